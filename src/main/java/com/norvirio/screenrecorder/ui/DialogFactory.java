/*
 * Builds the app's dialogs without showing them; callers call show. The output-directory dialog
 * pairs two radio buttons that its row listeners keep mutually exclusive, preselects one from the
 * stored storage index, and gives the internal button to OutputDirectoryOkListener, which on OK
 * opens a directory chooser or, for the SD card, the warning dialog built here. The warning cannot
 * be cancelled and closes through SdCardConfirmListener, which records the SD-card choice. Both
 * buttons of the rate dialog finish the activity.
 */
package com.norvirio.screenrecorder.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.core.RecordingSettings;

public class DialogFactory {
    public static final String TAG = "l";

    public static Dialog createOutputDirectoryDialog(Activity activity)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Get the layout inflater
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View contentView = inflater.inflate(R.layout.dialog_output_directory, null);
        builder.setView(contentView);

        // Message display
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(R.string.output_directory);

        RadioButton rbInternal = contentView.findViewById(R.id.rbInternal);
        RadioButton rbExternal = contentView.findViewById(R.id.rbExternalSDCard);

        LinearLayout layoutInternal = contentView.findViewById(R.id.layoutInternal);
        // Clicks anywhere on the row switch the selection; each listener sets both buttons so
        // exactly one stays checked.
        layoutInternal.setOnClickListener(new InternalStorageClickListener(rbInternal, rbExternal));

        LinearLayout layoutExternal = contentView.findViewById(R.id.layoutExternalSDCard);
        layoutExternal.setOnClickListener(new ExternalStorageClickListener(rbInternal, rbExternal));

        RecordingSettings recordingSettings = new RecordingSettings(activity);
        // Index 0 selects internal storage; any other value selects the SD card.
        int storageIndex = recordingSettings.getOutputStorageIndex();
        Log.d(TAG, "storageIndex = " + storageIndex);
        if(storageIndex == 0)
        {
            rbInternal.setChecked(true);
            rbExternal.setChecked(false);
        }
        else
        {
            rbInternal.setChecked(false);
            rbExternal.setChecked(true);
        }

        builder.setNegativeButton(R.string.cancel, new OutputDirectoryCancelListener());
        // The OK listener reads the internal button's state when OK is pressed, so the choice is
        // whatever is checked at that moment.
        builder.setPositiveButton(R.string.okay, new OutputDirectoryOkListener(activity, rbInternal));

        return builder.create();
    }

    /**
     * Warning shown before the SD card is used. It has no negative button and cannot be cancelled
     * by back or outside taps, so agreeing is the only way out.
     */
    public static AlertDialog createWarningDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View contentView = inflater.inflate(R.layout.dialog_simple_text_view_uninstalled_lollipop, null);
        builder.setView(contentView);

        // Message display
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(R.string.warning);
        ((TextView) contentView.findViewById(R.id.tv_android_id)).setText(R.string.sd_card_selected_warning);

        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        // Called on the created dialog before it is shown, which requestWindowFeature needs in
        // order to take effect.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Passes this exact dialog instance so the listener can dismiss it.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.agree), new SdCardConfirmListener(context, alertDialog));

        return alertDialog;
    }

    /**
     * Rate prompt that cannot be cancelled; both buttons finish the activity, Rate Now after
     * trying to open the app's market page.
     */
    public static AlertDialog createRateDialog(Activity activity)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View contentView = inflater.inflate(R.layout.dialog_simple_text_view_uninstalled_lollipop, null);
        builder.setView(contentView);

        // Message display
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(R.string.love_screen_recorder);
        ((TextView) contentView.findViewById(R.id.tv_android_id)).setText(R.string.rate_us_to_make_the_app_better);

        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        builder.setPositiveButton(R.string.rate_now, new RateNowListener(activity));
        builder.setNegativeButton(R.string.share_dlg_later, new RateLaterListener(activity));

        return builder.create();
    }
}
