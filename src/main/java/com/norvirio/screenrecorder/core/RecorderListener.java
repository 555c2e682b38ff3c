/*
 * Callback interface that a caller implements to learn that recording has stopped.
 */
package com.norvirio.screenrecorder.core;

public interface RecorderListener {
	
	public void onStopped();

}
