/*
 * Mirrors the transparency dialog's slider into FaceRecordingFragment: each progress change,
 * whether from the user or from code, is stored in the fragment's shared transparency field and
 * shown as plain digits in the dialog label.
 */
package com.norvirio.screenrecorder.ui;

import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

final class TransparencyChangeListener implements SeekBar.OnSeekBarChangeListener
{
    private FaceRecordingFragment owner;
    private TextView label;

    TransparencyChangeListener(FaceRecordingFragment fragment, TextView textView)
    {
        this.owner = fragment;
        this.label = textView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        Log.d(FaceRecordingFragment.logTag, "onProgressChanged = " + progress);
        // Only the field is updated here; nothing in this listener writes the value to storage.
        this.owner.transparency = progress;
        this.label.setText(String.valueOf(this.owner.transparency));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
