/*
 * Cancel button of the text-size dialog; it keeps nothing and does nothing, so no size is saved.
 */
package com.norvirio.screenrecorder.ui;

import android.content.DialogInterface;

final class TextSizeCancelListener implements DialogInterface.OnClickListener {

    TextSizeCancelListener(BannerTextFragment fragment) {

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
