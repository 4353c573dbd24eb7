/*
 * Shows the preference screen built from R.xml.preferences. It listens for changes only between
 * onResume and onPause, so registration and removal stay paired and a paused screen receives no
 * callbacks. Only the alarm sound key triggers work here: it rebuilds the voice alarm through
 * PlaySoundService, using a short-lived database helper. Other keys are ignored by this listener.
 */
package com.talnenia.catclockvote;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.talnenia.catclockvote.data.ClockProfileDbHelper;
import com.talnenia.catclockvote.helper.PlaySoundService;

/**
 * Background change interval and the alarm sound switch, kept in the default SharedPreferences.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //noinspection deprecation
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    protected void onResume() {
        // Registration comes after super.onResume, and its removal in onPause mirrors it. Without
        // the removal, the listener would keep the activity reachable from the preferences after
        // it leaves the screen.
        super.onResume();
        //noinspection deprecation
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //noinspection deprecation
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Switching the alarm sound off cancels the pending alarm at once; on sets it again.
        if (getString(R.string.alert_pref_key).equals(key)) {
            // A fresh helper is opened for this one call and closed as soon as setUpVoiceAlarm
            // returns, so no database connection outlives the change.
            ClockProfileDbHelper dbHelper = new ClockProfileDbHelper(this);
            PlaySoundService.setUpVoiceAlarm(getApplicationContext(), dbHelper);
            dbHelper.close();
        }
    }
}
