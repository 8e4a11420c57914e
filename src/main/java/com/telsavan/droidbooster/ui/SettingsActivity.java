package com.telsavan.droidbooster.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.telsavan.droidbooster.AlarmFunctions;
import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.service.BubbleManagerService;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Static snapshot of the theme mode, taken when the fragment is created. onBackPressed
     * compares the current value against it.
     */
    static boolean mIsPaid;
    GeneralPreferenceFragment generalPreferenceFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Add the fragment only on first creation. After recreation the fragment manager restores
        // it, and the field is pointed at the restored one so onBackPressed still checks the theme.
        if (savedInstanceState == null) {
            generalPreferenceFragment = new GeneralPreferenceFragment();
            getFragmentManager().beginTransaction().add(R.id.preferences, generalPreferenceFragment).commit();
        } else {
            generalPreferenceFragment = (GeneralPreferenceFragment) getFragmentManager().findFragmentById(R.id.preferences);
        }
    }

    /**
     * The switch's value after the change: newValue for the preference being changed, the stored
     * value for any other.
     */
    private boolean isSwitchOn(Preference changed, Object newValue, int keyResId, boolean defValue) {
        String key = getString(keyResId);
        if (key.equals(changed.getKey())) {
            return Boolean.TRUE.equals(newValue);
        }
        return getSharedPreferences(Config.PREFERENCE_NAME, Context.MODE_MULTI_PROCESS).getBoolean(key, defValue);
    }

    /**
     * Shows or hides the bubble and the notification widget when their
     * preferences change, and cancels the bubble when both are off.
     */
    private Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            // newValue must be non-null. The bind methods always pass an autoboxed Boolean.
            String stringValue = newValue.toString();
            Log.d("{SettingsActivity}", stringValue);

            // A change listener runs before the new value is persisted, so the preference being
            // changed is read from newValue and only the other one from storage. The defaults must
            // match those used when binding: true below Lollipop for the launcher, true for the
            // status bar.
            if (!isSwitchOn(preference, newValue, R.string.key_show_in_launcher,
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    && !isSwitchOn(preference, newValue, R.string.key_show_in_status_bar,
                    true)) {
                AlarmFunctions.cancelBubble(SettingsActivity.this);
            }

            // The theme mode key matches neither branch, so for it only the cancel check above
            // runs.
            if (getString(R.string.key_show_in_status_bar).equals(preference.getKey())) {

                Intent intent = new Intent(SettingsActivity.this, BubbleManagerService.class);
                if (newValue instanceof Boolean) {
                    String action;
                    if ((Boolean) newValue) {
                        action = BubbleManagerService.ACTION_SHOW_NOTIFICATION;
                        AlarmFunctions.scheduleNotificationWidgetAlarm(SettingsActivity.this);
                    } else {
                        action = BubbleManagerService.ACTION_HIDE_NOTIFICATION;
                    }
                    intent.setAction(action);
                    startService(intent);
                }

            }

            if (getString(R.string.key_show_in_launcher).equals(preference.getKey())) {

                Intent intent = new Intent(SettingsActivity.this, BubbleManagerService.class);
                if (newValue instanceof Boolean) {
                    String action;
                    if ((Boolean) newValue) {
                        action = BubbleManagerService.ACTION_SHOW_BUBBLE;
                        AlarmFunctions.scheduleBubbleAlarm(SettingsActivity.this);
                    } else {
                        action = BubbleManagerService.ACTION_HIDE_BUBBLE;
                        AlarmFunctions.cancelBubbleLauncher(SettingsActivity.this);
                    }
                    intent.setAction(action);
                    startService(intent);
                }

            }

            return true;
        }
    };

    /**
     * Attaches the listener to the launcher widget preference and applies
     * its current value at once.
     */
    private void bindWidgetPreferenceSummaryToValue(SharedPreferences sp, Preference preference) {
        preference.setOnPreferenceChangeListener(preferenceChangeListener);
        // This default must stay equal to the one used in GeneralPreferenceFragment.onCreate.
        // Otherwise the switch and the applied state disagree.
        preferenceChangeListener.onPreferenceChange(preference, sp.getBoolean(preference.getKey(), Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP));
    }

    /**
     * Attaches the listener to the status bar notification preference and
     * applies its current value at once.
     */
    private void bindNotificationsPreferenceSummaryToValue(SharedPreferences sp, Preference preference) {
        preference.setOnPreferenceChangeListener(preferenceChangeListener);
        preferenceChangeListener.onPreferenceChange(preference, sp.getBoolean(preference.getKey(), true));
    }

    /**
     * Attaches the listener to the paid theme preference and enables it
     * only for the pro version.
     */
    private void bindPaidPreferenceSummaryToValue(SharedPreferences sp, Preference preference) {
        preference.setOnPreferenceChangeListener(preferenceChangeListener);
        boolean paidMode = sp.getBoolean(preference.getKey(), false);
        preferenceChangeListener.onPreferenceChange(preference, paidMode);
        // Redraws the window after the current theme value has been applied.
        getWindow().getDecorView().invalidate();

        boolean enabled = KeeperApplication.get().isProVersion();
        // Disabled unless pro. The summary is replaced only when enabled, so the XML summary stays
        // otherwise.
        preference.setEnabled(enabled);
        if (enabled) preference.setSummary(getString(R.string.messageFeatureAvailable));
    }

    @Override
    public void onBackPressed() {
        if (generalPreferenceFragment != null) {
            generalPreferenceFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Name and mode must be set before addPreferencesFromResource. The switches then read
            // and write the same multi-process file as the listener.
            getPreferenceManager().setSharedPreferencesName(Config.PREFERENCE_NAME);
            getPreferenceManager().setSharedPreferencesMode(MODE_MULTI_PROCESS);
            addPreferencesFromResource(R.xml.pref_general);

            SwitchPreference prefShowWidget = (SwitchPreference) findPreference(getString(R.string.key_show_in_launcher));
            prefShowWidget.setChecked(getPreferenceManager().getSharedPreferences().getBoolean(getString(R.string.key_show_in_launcher), Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP));
            ((SettingsActivity) getActivity()).bindWidgetPreferenceSummaryToValue(getPreferenceManager().getSharedPreferences(), prefShowWidget);

            SwitchPreference prefShowNotif = (SwitchPreference) findPreference(getString(R.string.key_show_in_status_bar));
            ((SettingsActivity) getActivity()).bindNotificationsPreferenceSummaryToValue(getPreferenceManager().getSharedPreferences(), prefShowNotif);

            SwitchPreference prefPaidTheme = (SwitchPreference) findPreference(getString(R.string.key_theme_mode));
            ((SettingsActivity) getActivity()).bindPaidPreferenceSummaryToValue(getPreferenceManager().getSharedPreferences(), prefPaidTheme);

            // Read after the bind calls, so the snapshot is the value the screen opened with.
            mIsPaid = prefPaidTheme.getSharedPreferences().getBoolean(getString(R.string.key_theme_mode), false);
        }

        public void onBackPressed() {
            boolean paidMode = getPreferenceManager().getSharedPreferences().getBoolean(getString(R.string.key_theme_mode), false);
            // Result 2554 is set only when the theme mode changed while the screen was open. The
            // activity's super.onBackPressed still runs afterwards.
            if (mIsPaid != paidMode) {
                getActivity().setResult(2554);
                getActivity().finish();
            }
        }
    }
}
