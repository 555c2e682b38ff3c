/*
 * Shows the banner-text preference screen and edits its text size through a small numeric dialog.
 * onActivityCreated loads the screen into a named private preferences file, routes clicks on the
 * size preference to onPreferenceClick, and registers for preference changes; onDestroy
 * unregisters that listener, so the two stay paired. The dialog's helper classes read appPrefs,
 * context and inputMethodManager directly from this fragment. Any change restarts the banner
 * service if the banner is switched on and the service is already running.
 */
package com.norvirio.screenrecorder.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompatFix;
import android.support.v7.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.core.BannerTextService;
import com.norvirio.screenrecorder.utils.AppPreferences;
import com.norvirio.screenrecorder.utils.AppUtils;
import com.norvirio.screenrecorder.utils.ChangeLog;

public class BannerTextFragment extends PreferenceFragmentCompatFix implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private static final String TAG = BannerTextFragment.class.getSimpleName();

    /**
     * Package-visible so TextSizeOkListener can store the chosen size through it; set in
     * onActivityCreated.
     */
    AppPreferences appPrefs;

    /**
     * Null until onActivityCreated runs; ShowSoftInputRunnable checks it for null, and the dialog
     * code casts it to Activity.
     */
    Context context = null;
    InputMethodManager inputMethodManager;

    private Preference textSizePreference;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        appPrefs = new AppPreferences(getActivity());

        PreferenceManager prefMgr = getPreferenceManager();
        // The name and mode are set before the screen is inflated so its preferences read and
        // write this named private file.
        prefMgr.setSharedPreferencesName("com.norvirio.screenrecorder.prefs.default");
        prefMgr.setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.banner_text);

        context = getActivity();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        textSizePreference = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_key_banner_text_size));
        textSizePreference.setOnPreferenceClickListener(this);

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
    public void onDestroy()
    {
        Log.d("Tester", "Banner fragment destroy");
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Handles clicks on the change-log and text-size preferences; any other key does nothing.
     * Returning false leaves the click to the framework's default handling as well.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {

        final String key = preference.getKey();

        String pref_change_log = getResources().getString(R.string.pref_key_change_log);
        String pref_key_banner_text_size = getResources().getString(R.string.pref_key_banner_text_size);

        if (key.equals(pref_change_log)) {
            new ChangeLog(context).showChangeLog(true);
        }
        else if (key.equals(pref_key_banner_text_size)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_create_rename, null);
            builder.setView(contentView);
            // Read first so the field can open with the current size, e.g. a stored "18" appears
            // fully selected.
            String originalValue = appPrefs.getString(R.string.pref_key_banner_text_size, R.string.pref_def_banner_text_size);
            // Message display
            ((TextView) contentView.findViewById(R.id.tv_title)).setText("Text size");
            final EditText editText = contentView.findViewById(R.id.edt_name);

            // delay keyboard show
            new Handler().postDelayed(new ShowKeyboardRunnable(this, editText), 300);

            // OK parses and saves the entry; Cancel does nothing beyond the dialog's own
            // dismissal.
            builder.setPositiveButton(R.string.okay, new TextSizeOkListener(this, editText));
            builder.setNegativeButton(R.string.cancel, new TextSizeCancelListener(this));

            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            // The numeric input type plus a two-character LengthFilter keep typed entries to at
            // most two digits, 0 to 99, though the field can still be emptied.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

            int maxLength = 2;
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(maxLength);
            editText.setFilters(fArray);
            editText.setText(String.valueOf(originalValue));

            // Selecting the whole value lets the first keystroke replace it.
            editText.setSelection(0, String.valueOf(originalValue).length());
            // Added after setText, so the initial fill does not reach the watcher; it disables OK
            // whenever the field is empty.
            editText.addTextChangedListener(new TextSizeInputWatcher(this, editText, dialog));
            dialog.show();
        }
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Ignores changes that arrive while the fragment is not attached to its activity.
        if (!isAdded()) {
            return;
        }

        // Runs for every key, not only banner ones: with the banner enabled, a running service is
        // restarted.
        if(appPrefs.getBoolean(R.string.pref_key_banner_text, R.bool.pref_def_banner_text))
        {
            // Restart the banner service only when it is already running
            if(AppUtils.isServiceRunning(context, BannerTextService.class.getName()))
                BannerTextService.restart(context);
        }
    }
}
