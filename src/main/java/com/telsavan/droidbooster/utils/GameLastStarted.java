/*
 * Keeps the last four started game packages in the "prefGameBooster" preferences under fir, sec,
 * thi and fou, with fir the newest and "default" marking an empty slot. addNewGame is the entry
 * point: it sets context and sPref, which getList and the save methods read, then loads the stored
 * list and adds the package to it.
 */
package com.telsavan.droidbooster.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class GameLastStarted {

    private static final String TAG = GameLastStarted.class.getSimpleName();

    private SharedPreferences sPref;
    private Context context;

    public void addNewGame(Context context, String gamePackage) {
        this.context = context;
        sPref = context.getSharedPreferences("prefGameBooster", Context.MODE_PRIVATE);

        List<String> list = getList();
        addNewItem(list, gamePackage);
    }

    private List<String> getList() {
        List<String> list = new ArrayList<String>();

        sPref = getPref();
        String[] str = initArray();

        // Skipping "default" drops empty slots, so the list has between zero and four entries.
        for (String s : str) {
            if (!"default".equals(s))
                list.add(s);
        }
        return list;
    }

    private SharedPreferences getPref() {
        return context.getSharedPreferences("prefGameBooster", Context.MODE_PRIVATE);
    }

    private String[] initArray() {
        return new String[]{
                sPref.getString("fir", "default"),
                sPref.getString("sec", "default"),
                sPref.getString("thi", "default"),
                sPref.getString("fou", "default")
        };
    }

    private void addNewItem(List<String> packages, String item) {
        // A package that is already stored moves to the newest slot, fir, and the ones before it
        // move back one slot.
        if (packages.contains(item)) {
            packages.remove(item);
            packages.add(0, item);
            //save
            String[] keys = {"fir", "sec", "thi", "fou"};
            SharedPreferences.Editor sEditor = getPref().edit();
            // Only as many keys as the list has entries are written. Example: with A, B, C stored
            // and C started again, the list becomes C, A, B, written to fir, sec and thi, and fou
            // is left as it was.
            for (int i = 0; i < packages.size(); i++)
                sEditor.putString(keys[i], packages.get(i));
            // commit writes synchronously on the calling thread.
            sEditor.commit();
        } else {
            //if list is too long
            while (packages.size() >= 4) {
                packages.remove(3);
            }
            packages.add(item);
            //save
            saveNewItem(item);
        }

    }

    private void saveNewItem(String item) {
        sPref = getPref();
        SharedPreferences.Editor sEditor = sPref.edit();
        sEditor.putString("fou", sPref.getString("thi", "default"));
        sEditor.putString("thi", sPref.getString("sec", "default"));
        sEditor.putString("sec", sPref.getString("fir", "default"));
        sEditor.putString("fir", item);
        sEditor.commit();

    }
}
