/*
 * Row click handler for the internal-storage option in the output-directory dialog; it checks the
 * internal radio button and unchecks the external one, keeping exactly one selected.
 */
package com.norvirio.screenrecorder.ui;

import android.view.View;
import android.widget.RadioButton;

final class InternalStorageClickListener implements View.OnClickListener {

    private RadioButton rbInternal;
    private RadioButton rbExternal;

    InternalStorageClickListener(RadioButton rbInternal, RadioButton rbExternal) {
        this.rbInternal = rbInternal;
        this.rbExternal = rbExternal;
    }

    @Override
    public final void onClick(View v) {
        rbInternal.setChecked(true);
        rbExternal.setChecked(false);
    }
}
