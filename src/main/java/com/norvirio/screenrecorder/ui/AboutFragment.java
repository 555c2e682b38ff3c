/*
 * Builds the About preference screen and wires its change-log and privacy-policy entries to click
 * handlers. It also keeps the floating tool hidden while the screen is in front. The preferences
 * are loaded in onActivityCreated, and onCreatePreferences is left empty. On destroy, the floating
 * tool is restarted or stopped according to the stored minimal-interface setting.
 */
package com.norvirio.screenrecorder.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompatFix;
import android.support.v7.preference.PreferenceManager;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.ui.minimalinterface.ShowFloatTool;
import com.norvirio.screenrecorder.utils.AppPreferences;
import com.norvirio.screenrecorder.utils.ChangeLog;

public class AboutFragment extends PreferenceFragmentCompatFix
                   implements  SharedPreferences.OnSharedPreferenceChangeListener,   Preference.OnPreferenceClickListener {

    private static final String TAG = AboutFragment.class.getSimpleName();
    /**
     * Set to the hosting activity in onActivityCreated, and the float-tool calls and click
     * handlers use it, so they rely on that method having run first.
     */
    private Context context = null;
    private AppPreferences prefs;
    private Preference changeLogPref;
    private Preference privacyPolicyPref;
    private Preference aboutPref;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prefs = new AppPreferences(getActivity());
        PreferenceManager manager = getPreferenceManager();
        // The shared-preferences name and mode are set before the XML is inflated, so the inflated
        // preferences read and write that named file.
        manager.setSharedPreferencesName("com.norvirio.screenrecorder.prefs.default");
        manager.setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.about);
        context = getActivity();

        // findPreference returns null when the key is absent from R.xml.about, so each key looked
        // up here must exist in that resource or the next call throws.
        changeLogPref = findPreference(getResources().getString(R.string.pref_key_change_log));
        changeLogPref.setOnPreferenceClickListener(this);
        privacyPolicyPref = findPreference(getResources().getString(R.string.pref_key_privacy_policy));
        privacyPolicyPref.setOnPreferenceClickListener(this);

        aboutPref = findPreference(getResources().getString(R.string.pref_key_about));
        // The about entry shows a fixed summary string rather than a value looked up at run time.
        aboutPref.setSummary("6.0.0");
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The setting is read at destroy time, so a change made elsewhere while this screen was
        // open still decides whether the floating tool comes back.
        if (prefs.getBoolean(R.string.pref_key_minimal_interface, R.bool.pref_def_minimal_interface)) {
            ShowFloatTool.startFloatTool(context);
        }
        else {
            ShowFloatTool.stopFloatTool(context);
        }

    }


    /**
     * Compares the clicked key with the two resource keys, and any other key does nothing.
     * Returning false leaves the click not marked as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String entry = preference.getKey();
        String changeLog = getResources().getString(R.string.pref_key_change_log);
        String privacyPolicy = getResources().getString(R.string.pref_key_privacy_policy);
        if (entry.equals(changeLog)) {
            ChangeLog cl = new ChangeLog(context);
            cl.showChangeLog(true);

        }
        else if (entry.equals(privacyPolicy)) {
            Intent intent = new Intent(context, PrivacyPolicyActivity.class);
            // Uses request code 500, the same code the other screens in this package pass, and no
            // result is handled in this fragment.
            startActivityForResult(intent, 500);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden each time the screen returns to the front, and onDestroy decides whether it is
        // shown again.
        ShowFloatTool.stopFloatTool(context);

    }

    @Override
    public void onSharedPreferenceChanged(
            final SharedPreferences sharedPreferences, final String key) {
        // Returns early for callbacks that arrive after the fragment is detached, and no key is
        // acted on otherwise.
        if (!isAdded()) {
            return;
        }
    }
}
