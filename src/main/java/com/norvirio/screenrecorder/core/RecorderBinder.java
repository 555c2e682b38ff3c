/*
 * Binder returned from RecorderService.onBind. Its constructor keeps nothing from the service.
 */
package com.norvirio.screenrecorder.core;

import android.os.Binder;

public final class RecorderBinder extends Binder {
	public RecorderBinder(RecorderService recorderService) {
	}
}
