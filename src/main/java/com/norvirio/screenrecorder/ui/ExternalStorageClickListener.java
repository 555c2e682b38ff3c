/*
 * Row click handler for the SD-card option in the output-directory dialog; it checks the external
 * radio button and unchecks the internal one, keeping exactly one selected.
 */
package com.norvirio.screenrecorder.ui;

import android.view.View;
import android.widget.RadioButton;

final class ExternalStorageClickListener implements View.OnClickListener {

    private RadioButton rbInternal;
    private RadioButton rbExternal;

    ExternalStorageClickListener(RadioButton rbInternal, RadioButton rbExternal) {
        this.rbInternal = rbInternal;
        this.rbExternal = rbExternal;
    }

    @Override
    public final void onClick(View v) {
        rbInternal.setChecked(false);
        rbExternal.setChecked(true);
    }
}
