/*
 * Shows a yes/no dialog asking whether to delete the file whose path arrives in the
 * recorder.FILE_PATH intent extra. The positive button, the negative button and the dialog's
 * dismissal are each handed to a listener built with this activity. If the extra is missing,
 * filePath is null and the message shows the word null.
 */
package com.norvirio.screenrecorder.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class DeleteFileFromNotificationActivity extends AppCompatActivity {
    Context activity;
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        filePath = getIntent().getStringExtra("recorder.FILE_PATH");
        Log.d("Alex", "filePath = " + filePath);
        new AlertDialog.Builder(activity)
                .setTitle("Delete video")
                .setMessage("Are you sure you want to delete " + filePath + " ?")
                .setPositiveButton(android.R.string.yes, new DeleteFileConfirmListener(this))
                .setNegativeButton(android.R.string.no, new DeleteFileCancelListener(this))
                .setOnDismissListener(new FinishOnDismissListener(this))
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
