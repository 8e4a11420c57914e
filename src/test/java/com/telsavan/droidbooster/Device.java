package com.telsavan.droidbooster;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

import host.DeviceActivityManager;
import host.DevicePackageManager;

import static org.robolectric.Shadows.shadowOf;

/** The device state the tests and the start set up, and the host's part of running the app. */
public class Device {
    /** A junk folder of the bundled junk data, of an app that is not installed. */
    public static final String JUNK_FOLDER = "WhatsApp/.Shared";
    /** The device's id (every device has one; Robolectric leaves it unset). */
    public static final String ANDROID_ID = "3f2a9c81d47be650";

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone with 2 GB memory (1 GB free) and 16 GB storage (4 GB free): installs three apps (10, 20, 30 MB) with caches, runs them, and leaves junk behind. */
    public static void setUp() throws Exception {
        DevicePackageManager.cacheSizes.clear();
        DevicePackageManager.codeSizes.clear();
        DevicePackageManager.unanswered.clear();
        DeviceActivityManager.killed.clear();
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        String[] apps = {"com.example.mail", "com.example.maps", "com.example.music"};
        for (int i = 0; i < apps.length; i++) {
            install(apps[i], "App " + (i + 1));
            DevicePackageManager.cacheSizes.put(apps[i], (i + 1) * 100L * 1024 * 1024);
            DevicePackageManager.codeSizes.put(apps[i], (i + 1) * 10L * 1024 * 1024);
            DeviceActivityManager.addProcess(am, apps[i], 100 + i, (i + 1) * 150 * 1024);
        }
        DeviceActivityManager.addProcess(am, context().getPackageName(), android.os.Process.myPid(), 30 * 1024);
        DeviceActivityManager.setMemory(am, 2048L * 1024 * 1024, 1024L * 1024 * 1024);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        junkFile(JUNK_FOLDER, 3 * 1024 * 1024);
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + ".apk";
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    /** Installs an app with a launcher activity, so getLaunchIntentForPackage finds it. */
    public static void installWithLauncher(String packageName, String label) throws Exception {
        install(packageName, label);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Delivers a system broadcast to the manifest receivers the package manager resolves for it, as the
     * system does. Robolectric registers manifest receivers by their actions only, so a broadcast with
     * data (PACKAGE_ADDED's package: uri) would miss them through sendBroadcast.
     */
    public static void systemBroadcast(Intent intent) throws Exception {
        for (ResolveInfo info : context().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(context(), intent);
        }
    }

    /** A file of the given size in the junk folder that the bundled junk data gives for the app. */
    public static File junkFile(String folder, long size) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, "junk.bin");
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.setLength(size);
        raf.close();
        return file;
    }

    /** Lets the main looper run while the app's pool threads work, until done or the time is up. */
    public static void runUntil(Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            looper.idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (done != null && done.call()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    public static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static String screenTexts(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Runs the main looper for the given number of 100 ms frames, drawing the window after each as the display does
     * (Robolectric draws nothing), so view animations that advance in draw (the drawer's slide) run to their end.
     */
    public static void runFrames(Activity activity, int frames) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < frames; i++) {
            looper.idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
        looper.idle();
    }

    public static void png(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/" + name + ".png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
