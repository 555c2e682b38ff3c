/*
 * Builds the settings screen from R.xml.setting over a private preference store and keeps list
 * summaries and switch states in step with the stored values. Clicks on several preferences lead
 * to permission prompts, the system write-settings screen, a directory chooser or other
 * activities. onActivityCreated must run first, because it creates settingsUtil and
 * recorderConfig, sets context and looks up every preference field the other methods use. Later
 * changes to the store call onSharedPreferenceChanged, which recomputes the summaries and the
 * video size labels. Permission and settings results come back through onRequestPermissionsResult,
 * and onActivityResult forwards code 801 there.
 */
package com.norvirio.screenrecorder.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompatFix;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.ixritix.chooser.dialog.DirectoryChooser;
import com.ixritix.chooser.dialog.DirectoryChooserBuilder;
import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.core.RecordingSettings;
import com.norvirio.screenrecorder.ui.minimalinterface.ShowFloatTool;
import com.norvirio.screenrecorder.utils.AppPreferences;
import com.norvirio.screenrecorder.utils.ChangeLog;

import java.io.File;
import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompatFix implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    /**
     * Log tag; package-private so that DirectorySelectedListener logs under it too.
     */
    static final String TAG = "as";

    /**
     * Package-private so that DirectorySelectedListener can save the chosen directory; it is
     * created in onActivityCreated.
     */
    AppPreferences settingsUtil;
    private RecordingSettings recorderConfig;
    private Context context = null;
    private Preference outputDirPref;

    /**
     * Orientation resolved by updateVideoSizeEntries: a stored "0" is replaced by "1" or "2"
     * according to the current configuration.
     */
    private String orientationValue;
    private SwitchPreferenceCompat facePref;
    private SwitchPreferenceCompat soundPref;
    private SwitchPreferenceCompat touchPointPref;
    private SwitchPreferenceCompat bannerTextPref;
    private ListPreference videoQualityPref;
    private ListPreference qualityMbPref;
    private ListPreference orientationPref;
    private ListPreference frameRatePref;
    private ListPreference recordingDelayPref;
    private Preference adsPref;

    /**
     * Left empty because the hierarchy is inflated in onActivityCreated, after the preference
     * store name and mode are set.
     */
    @Override
    public void onCreatePreferences( final Bundle savedInstanceState, final String rootKey ) {
    }


    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy( ) {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated( final Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);
        settingsUtil = new AppPreferences(getActivity());
        recorderConfig = new RecordingSettings(getActivity());
        // The store name and private mode must be set before addPreferencesFromResource, so that
        // the inflated preferences read and write that store rather than the default one.
        final PreferenceManager manager = getPreferenceManager();
        manager.setSharedPreferencesName("com.norvirio.screenrecorder.prefs.default");
        manager.setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.setting);
        // context must be set before the update methods below, which read resources through it.
        context = getActivity();
        videoQualityPref = (ListPreference) getPreferenceScreen().findPreference(getResources().getString(
                R.string.pref_key_video_quality));
        orientationPref = (ListPreference) getPreferenceScreen().findPreference(getResources().getString(
                R.string.pref_key_video_orientation));
        qualityMbPref = (ListPreference) getPreferenceScreen().findPreference(getResources().getString(
                R.string.pref_key_video_quality_mb));
        frameRatePref = (ListPreference) getPreferenceScreen().findPreference(getResources().getString(
                R.string.pref_key_video_quality_frame_rate));
        recordingDelayPref = (ListPreference) getPreferenceScreen().findPreference(getResources().getString(
                R.string.pref_key_recording_delay));
        getPreferenceScreen().findPreference(getResources().getString(R.string.pref_key_banner_text_position));

        outputDirPref = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_key_output_directory));
        // These lookups feed onPreferenceClick; each assumes its key exists in R.xml.setting,
        // because a missing key leaves a null that the next call dereferences.
        outputDirPref.setOnPreferenceClickListener(this);
        soundPref = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(getResources().getString(
                R.string.pref_key_record_sound));
        soundPref.setOnPreferenceClickListener(this);
        touchPointPref = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(getResources().getString(
                R.string.pref_key_recording_touch_point));
        touchPointPref.setOnPreferenceClickListener(this);
        facePref = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(getResources().getString(
                R.string.pref_key_recording_face));
        facePref.setOnPreferenceClickListener(this);
        bannerTextPref = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(getResources().getString(
                R.string.pref_key_banner_text));
        bannerTextPref.setOnPreferenceClickListener(this);
        findPreference(getResources().getString(R.string.pref_key_internal_media_player));
        findPreference(getResources().getString(R.string.pref_key_minimal_interface));
        adsPref = findPreference(getResources().getString(R.string.pref_key_ads));
        adsPref.setOnPreferenceClickListener(this);
        // From here on, each change to this store triggers onSharedPreferenceChanged, which
        // refreshes the summaries and size labels.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        updateVideoSizeEntries();
        updatePreferenceSummaries();
        updateOutputDirSummary();
        // When the saved touch-point option is off, the system show_touches value is set to 0 so
        // taps are not drawn; writing system settings can throw when the app lacks that access,
        // and the exception is caught and printed.
        try {
            if (!recorderConfig.touchPoint) {
                Settings.System.putInt(getActivity().getContentResolver(), "show_touches", 0);
                touchPointPref.setChecked(false);
            } else {
                touchPointPref.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the labels for the video size list. Entry 0 is the auto label carrying the screen
     * size, fitted to the orientation and capped. The other entries pair the width and height
     * arrays in orientation order.
     */
    private void updateVideoSizeEntries( ) {
        String label;
        final CharSequence[] widths = context.getResources().getTextArray(R.array.video_width_array_value);
        final CharSequence[] heights = context.getResources().getTextArray(R.array.video_height_array_value);
        final CharSequence[] labels = new CharSequence[widths.length];
        // getScreenSize is called twice, once for each axis; after the swap below, width holds the
        // shorter side and height the longer.
        int width = ChangeLog.getScreenSize(context).x;
        int height = ChangeLog.getScreenSize(context).y;
        if (width > height) {
            final int temp = height;
            height = width;
            width = temp;
        }
        orientationValue = settingsUtil.getString(R.string.pref_key_video_orientation, R.string.pref_def_video_orientation);
        // "0" follows the current configuration: portrait maps to "1", anything else to "2".
        if (orientationValue.equals("0")) {
            orientationValue = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ? "2" : "1";
        }
        // Portrait caps the size at 720 by 1280: a 1080x1920 screen becomes 720x1280, while a
        // 600x1024 screen keeps its size.
        if (orientationValue.equals("1")) {
            if (width > height) {
                final int temp2 = height;
                height = width;
                width = temp2;
            }
            if (width > 720) {
                width = 720;
            }
            if (height > 1280) {
                height = 1280;
            }
        } else if (orientationValue.equals("2")) {
            // Landscape puts the longer side first and caps it at 1280 by 720, so 1080x1920
            // becomes 1920x1080 and then 1280x720; any other orientation value leaves the screen
            // size uncapped.
            if (width < height) {
                final int temp3 = height;
                height = width;
                width = temp3;
            }
            if (width > 1280) {
                width = 1280;
            }
            if (height > 720) {
                height = 720;
            }
        }
        labels[0] = getResources().getString(R.string.auto) + " (" + width + "x" + height + ")";
        int i = 1;
        // Rows from index 1 follow the resource arrays: portrait shows width x height, landscape
        // shows height x width, and any other orientation value gets the text -1.
        while (i < widths.length) {
            if (orientationValue.equals("1")) {
                label = widths[i].toString() + " x " + heights[i].toString();
            } else {
                label = "-1";
                if (orientationValue.equals("2")) {
                    label = heights[i].toString() + " x " + widths[i].toString();
                }
            }
            labels[i] = label;
            i++;
        }
        videoQualityPref.setEntries(labels);
        // The stored video quality value is used as an index into labels, so it must parse as a
        // number from 0 to one less than the width array length.
        videoQualityPref.setSummary(labels[Integer.parseInt(videoQualityPref.getValue())]);
    }

    /**
     * Copies stored values into the UI: list summaries from their entry arrays, switch states for
     * banner text and face recording, and the output directory summary.
     */
    private void updatePreferenceSummaries( ) {
        // The stored orientation value is itself the index into R.array.video_orientation, while
        // the other lists look up their position among their entry values.
        final int orientationIndex = Integer.parseInt(orientationPref.getValue());
        final CharSequence[] orientationArray = context.getResources().getTextArray(R.array.video_orientation);
        orientationPref.setSummary(orientationArray[orientationIndex]);
        final String qualityValue = qualityMbPref.getValue();
        // findIndexOfValue gives -1 for a value that is not among the entry values, and indexing
        // the summary array with it would throw; the same holds for frame rate and delay below.
        final int qualityMbPosition = qualityMbPref.findIndexOfValue(qualityValue);
        final CharSequence[] qualityMbArray = context.getResources().getTextArray(R.array.video_quality_mb);
        qualityMbPref.setSummary(qualityMbArray[qualityMbPosition]);
        final String frameRateValue = frameRatePref.getValue();
        final int frameRatePosition = frameRatePref.findIndexOfValue(frameRateValue);
        final CharSequence[] frameRateArray = context.getResources().getTextArray(R.array.video_quality_frame_rate);
        frameRatePref.setSummary(frameRateArray[frameRatePosition]);
        final String delayValue = recordingDelayPref.getValue();
        final int delayPosition = recordingDelayPref.findIndexOfValue(delayValue);
        final CharSequence[] delayArray = context.getResources().getTextArray(R.array.recording_delay);
        recordingDelayPref.setSummary(delayArray[delayPosition]);
        final boolean bannerText = settingsUtil.getBoolean(R.string.pref_key_banner_text, R.bool.pref_def_banner_text);
        bannerTextPref.setChecked(bannerText);
        final boolean recordingFace = settingsUtil.getBoolean(R.string.pref_key_recording_face, R.bool.pref_def_recording_face);
        facePref.setChecked(recordingFace);
        updateOutputDirSummary();
    }

    /**
     * Sets the output directory summary to the path that a newly built RecordingSettings reports.
     */
    private void updateOutputDirSummary( ) {
        settingsUtil.getInt(R.string.pref_key_output_directory_locate, 0).intValue();
        final RecordingSettings mRecorderConfig = new RecordingSettings(context);
        String outputPath = mRecorderConfig.getOutputPath();
        outputDirPref.setSummary(outputPath);
    }

    @Override
    public void onRequestPermissionsResult( final int requestCode, final String[] permissions, final int[] grantResults ) {
        switch (requestCode) {
            // Code 800 is the one requestRecordAudioPermission uses.
            case 800:
                // An empty grant array, which is what an interrupted request delivers, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    soundPref.setChecked(true);
                } else {
                    final boolean showRational = shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);

                    if (!showRational) {
                        // user denied flagging NEVER ASK AGAIN: direct to the app settings
                        Snackbar.make(getListView(), R.string.app_permission_denied,
                                Snackbar.LENGTH_LONG).setAction(R.string.action_settings, new OpenAppSettingsClickListener(this))
                                .show();
                        // Returning here skips unchecking soundPref, unlike the other denial
                        // branch.
                        return;
                    } else {
                        // user did not check NEVER ASK AGAIN: explain and offer to ask again
                        Snackbar.make(getListView(), "Recorder Sound needs access to your record audio permission for work",
                                     Snackbar.LENGTH_LONG)
                                .setAction(R.string.okay, new RetryPermissionClickListener(this)).show();
                        soundPref.setChecked(false);
                    }
                }
                break;
            // Code 801 is the write-settings screen, handed on by onActivityResult.
            case 801:
                // Settings.System.canWrite exists from API 23; below that, the switch is left
                // unchanged here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(getActivity())) {
                        touchPointPref.setChecked(true);
                    } else {
                        touchPointPref.setChecked(false);
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the write-settings request is forwarded, with empty arrays; case 801 reads canWrite
        // and ignores the arrays.
        if (requestCode == 801) {
            onRequestPermissionsResult(requestCode, new String[0], new int[0]);
        }
    }

    /**
     * Returns true when RECORD_AUDIO is already granted. Otherwise it requests the permission on
     * the activity with code 800 and returns false, and the answer is delivered to the activity's
     * onRequestPermissionsResult.
     */
    public boolean requestRecordAudioPermission( ) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.RECORD_AUDIO },
                                              800
            );
            return false;
        }
        return true;
    }

    /**
     * Handles clicks on the preferences that were given this listener in onActivityCreated; every
     * path returns false, so the framework treats the click as not consumed.
     */
    @Override
    public boolean onPreferenceClick( final Preference preference ) {
        final String key = preference.getKey();
        final String pKeyAds = getResources().getString(R.string.pref_key_ads);
        getResources().getString(R.string.pref_key_privacy_policy);
        final String pKeyBannerText = getResources().getString(R.string.pref_key_banner_text);
        final String pKeyFace = getResources().getString(R.string.pref_key_recording_face);
        final String pKeySound = getResources().getString(R.string.pref_key_record_sound);
        final String pKeyTouch = getResources().getString(R.string.pref_key_recording_touch_point);
        final String pKeyDirOutput = getResources().getString(R.string.pref_key_output_directory);
        // Branches that set intent fall through to the shared startActivityForResult with request
        // code 500; the other branches return early.
        Intent intent = null;
        if (key.equals(pKeyBannerText)) {
             // Inverts the switch's checked state as it stands when this runs, then opens
             // BannerTextActivity.
             if (bannerTextPref.isChecked()) {
                bannerTextPref.setChecked(false);
            }else {
                bannerTextPref.setChecked(true);
            }
            intent = new Intent(getActivity(), BannerTextActivity.class);
        }
          else if (key.equals(pKeySound)) {
            // Only starts the permission request; soundPref changes when the result reaches
            // onRequestPermissionsResult.
            requestRecordAudioPermission();
            return false;
        }  else if (key.equals(pKeyTouch)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Without write-settings access, the switch is unchecked and the system page for
                // this package opens with code 801; onActivityResult then rechecks canWrite.
                if (!Settings.System.canWrite(getActivity())) {
                    touchPointPref.setChecked(false);
                    final Intent writeSettingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    writeSettingsIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    writeSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(writeSettingsIntent, 801);
                    return false;
                }

            }
            // With access, or below API 23, nothing more is done here.
            return false;
        }


        else if (key.equals(pKeyFace)) {
            // Same inversion as for banner text, after which FaceRecordingActivity opens.
            if (facePref.isChecked()) {
                facePref.setChecked(false);
            }else {
                facePref.setChecked(true);
            }
           intent = new Intent(getActivity(), FaceRecordingActivity.class);
        }else if ( key.equals(pKeyDirOutput) ) {

            // When there is more than one external files directory, for example internal storage
            // plus a removable card, the dialog built by DialogFactory.createOutputDirectoryDialog
            // is shown instead of the chooser.
            if (ContextCompat.getExternalFilesDirs(context, null).length > 1) {
                DialogFactory.createOutputDirectoryDialog(getActivity()).show();
                return false;
            }else {

                // The chooser starts from the saved internal directory, with ChangeLog's recording
                // directory as the fallback passed to getStringOrDefault, and the directory is
                // created if missing so that the chooser opens on an existing folder.
                final String outputDir = settingsUtil.getStringOrDefault(
                        R.string.pref_key_output_internal_directory,
                        ChangeLog.getRecordingDirectory().getAbsolutePath()
                );
                File dir = new File(outputDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                final DirectoryChooser directoryChooser =
                        new DirectoryChooserBuilder(context)
                                .setDirectory(new File(outputDir))
                                .setSortType(0)
                                .setSortDirection(1).build();

                // The picked directory is stored by DirectorySelectedListener.
                directoryChooser.setFileCallback(new DirectorySelectedListener(this));

                directoryChooser.show();
                return false;
            }
        } else if (key.equals(pKeyAds)) {
            // Opens a store details page only when some activity can handle the intent; when
            // queryIntentActivities finds none, nothing starts.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.ammy.applock"));
            final List<ResolveInfo> appList = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (appList.size() <= 0) {
                return false;
            }
        } else {
            return false;
        }
        startActivityForResult(intent, 500);
        return false;
    }

    @Override
    public void onResume( ) {
        // Each return to this screen stops the floating tool through ShowFloatTool.
        super.onResume();
        ShowFloatTool.stopFloatTool(context);
    }

    @Override
    public void onSharedPreferenceChanged( final SharedPreferences sharedPreferences, final String key ) {
        // isAdded guards against changes that arrive while the fragment is detached, when
        // getResources and the preference lookups would fail.
        if (isAdded()) {
            updatePreferenceSummaries();
            updateVideoSizeEntries();
        }
    }

}
