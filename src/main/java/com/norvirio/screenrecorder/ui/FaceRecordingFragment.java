/*
 * Shows the face-recording settings screen, bound to a named shared-preferences file, and keeps
 * its summaries in step with the stored values. onActivityCreated points the preference manager at
 * that file, inflates the screen, looks up the face size and transparency preferences and
 * registers the fragment as the file's change listener; onDestroy unregisters it. Each stored
 * change refreshes both summaries and, when face recording is on and the camera preview service is
 * running, restarts that service. A click on the transparency preference opens a slider dialog
 * whose TransparencyChangeListener writes the slider value into the shared transparency field, and
 * the dialog's OK listener receives the fragment that holds it.
 */
package com.norvirio.screenrecorder.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompatFix;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.core.CameraPreviewService;
import com.norvirio.screenrecorder.utils.AppPreferences;
import com.norvirio.screenrecorder.utils.AppUtils;
import com.norvirio.screenrecorder.utils.ChangeLog;

public class FaceRecordingFragment extends PreferenceFragmentCompatFix
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
{

    /**
     * Package-private so TransparencyChangeListener logs under the same tag.
     */
    static final String logTag = "y";

    // instance values
    private Context context = null;


    // preferences
    private Preference transparencyPref;
    /**
     * Both preferences are looked up in onActivityCreated; updateSummaries dereferences them, so
     * it may only run after that lookup.
     */
    private ListPreference faceSizePref;

    /**
     * Created in onActivityCreated, so the click and change callbacks depend on that call having
     * run first.
     */
    AppPreferences prefs;
    /**
     * Shared with TransparencyChangeListener: it holds the stored percentage after updateSummaries
     * or when the dialog opens, and each slider move then overwrites it.
     */
    int transparency = 0;


    // ===== Lifecycle events

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
    }


    @Override
    public void onDestroy()
    {
        Log.d( "Rowan", "Banner fragment destroy" );
        // Pairs with the registration in onActivityCreated so the preferences file stops calling
        // back into a destroyed fragment.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener( this );
        super.onDestroy();
    }

    private void updateSummaries()
    {

        // face size summary
        String value = faceSizePref.getValue();
        // The stored value must be one of the list's entry values, since findIndexOfValue gives -1
        // otherwise and that is out of range for the names array. The names array is read by the
        // same index, so its display names must be in the same order as the entry values.
        int index = faceSizePref.findIndexOfValue( value );
        CharSequence[] names = context.getResources().getTextArray( R.array.pref_names_face_size );
        faceSizePref.setSummary( names[index] );

        transparency = prefs.getStringAsInt( R.string.pref_key_recording_face_transparency, R.string.pref_def_recording_face_transparency );
        // For a stored value of 40 the summary reads "40 Percent".
        String strTransparency = transparency + " Percent";
        transparencyPref.setSummary( strTransparency );
    }


    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        String pref = preference.getKey();

        // keys
        String changeLogKey = getResources().getString( R.string.pref_key_change_log );
        String transparencyKey = getResources().getString( R.string.pref_key_recording_face_transparency );
        String dragTextKey = getResources().getString( R.string.pref_key_banner_text_drag_the_text_when_recording );

        // change log
        if (pref.equals( changeLogKey ))
        {
            ChangeLog cl = new ChangeLog( context );
            cl.showChangeLog( true );
            // Every branch returns false, so the preference's own click handling still runs after
            // this listener.
            return false;
        }

        if (pref.equals( transparencyKey ))
        {

            AlertDialog.Builder builder = new AlertDialog.Builder( context );
            // The dialog layout is inflated without a parent and handed to the builder, which uses
            // it as the dialog's content.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            View dialogView = inflater.inflate( R.layout.dialog_face_transparency, null );
            builder.setView( dialogView );
            TextView title = dialogView.findViewById( R.id.tv_title );
            title.setText( "Transparency" );

            final TextView txtSeekBar = dialogView.findViewById( R.id.txtSeekBar );
            title.setText( "Transparency" );

            SeekBar seekBarMain = dialogView.findViewById( R.id.seekBarMain );

            // Re-read from storage so the slider opens at the saved value rather than whatever an
            // earlier dialog left in the field.
            transparency = prefs.getStringAsInt( R.string.pref_key_recording_face_transparency, R.string.pref_def_recording_face_transparency );
            Log.d( logTag, "transparencyPercent = " + transparency );
            // Set before the listener is attached, so this initial progress does not pass through
            // TransparencyChangeListener.
            seekBarMain.setProgress( transparency );
            txtSeekBar.setText( String.valueOf( transparency ) );

            // The listener gets the fragment and the value label; each move updates both the
            // shared field and the label text.
            seekBarMain.setOnSeekBarChangeListener( new TransparencyChangeListener( FaceRecordingFragment.this, txtSeekBar ) );

            // The OK listener receives the fragment, whose transparency field by then holds the
            // slider's last position.
            builder.setPositiveButton( R.string.okay, new FaceTransparencyClickListener( FaceRecordingFragment.this ) );
            builder.setNegativeButton( R.string.cancel, new NoOpClickListener( FaceRecordingFragment.this ) );
            AlertDialog dialog = builder.create();
            // A touch outside the dialog does not dismiss it; it closes through its buttons.
            dialog.setCanceledOnTouchOutside( false );
            dialog.show();
            return false;
        }


        if (pref.equals( dragTextKey ))
        {

        }

        return false;
    }

    // ===== PreferenceFragment

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated( savedInstanceState );

        prefs = new AppPreferences( getActivity() );

        // set preferences
        PreferenceManager pm = getPreferenceManager();
        // Set before addPreferencesFromResource so the inflated preferences read and write this
        // named private file, and so getSharedPreferences below returns the same file the listener
        // is registered on.
        pm.setSharedPreferencesName( "com.norvirio.screenrecorder.prefs.default" );
        pm.setSharedPreferencesMode( Context.MODE_PRIVATE );
        addPreferencesFromResource( R.xml.face_recording );

        // load
        context = getActivity();

        // The cast holds only if the preference with this key in the XML is a ListPreference.
        faceSizePref = (ListPreference) getPreferenceScreen().findPreference( getResources().getString( R.string.pref_key_recording_face_size ) );

        transparencyPref = getPreferenceScreen().findPreference( getResources().getString( R.string.pref_key_recording_face_transparency ) );
        // Of the preferences looked up here, only the transparency one gets this fragment as its
        // click listener.
        transparencyPref.setOnPreferenceClickListener( this );

        // register listeners
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener( this );

        // update summaries
        updateSummaries();

    }

    // ===== Preference's onSharedPreferenceChanged

    /**
     * Something has changed!
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // is this fragment even active?
        if (!isAdded())
            return;

        // update summaries
        updateSummaries();


        // Any key change in the file reaches here, so a running preview service is restarted on
        // every change while face recording is enabled.
        if(prefs.getBoolean( R.string.pref_key_recording_face , R.bool.pref_def_recording_face ))
        {
            if( AppUtils.isServiceRunning(this.context ,  CameraPreviewService.class.getName() ) )
            {
                Log.d( "Rowan" , "tao khoi dong lai" );
                CameraPreviewService.restart( this.context );
            }
        }

    }




}
