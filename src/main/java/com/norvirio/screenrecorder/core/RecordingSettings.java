/*
 * Holds a snapshot of the user's recording preferences, loaded once in the constructor from
 * AppPreferences with resource defaults, plus helpers that resolve where recordings are saved.
 * Fields are public and mutable, so a caller such as RecorderService can change a value for one
 * session; nothing in this class writes values back. getOutputPath picks the SD or internal
 * directory key, falls back to a default path and creates the folder. getOutputStorageIndex
 * reports the stored storage choice as 0 or 1.
 */
package com.norvirio.screenrecorder.core;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.utils.AppPreferences;
import com.norvirio.screenrecorder.utils.ChangeLog;

import java.io.File;
import java.io.Serializable;

public final class RecordingSettings implements Serializable {

	  /**
	   * Context used for the storage directory lookups in getOutputPath.
	   */
	  private Context context;

	  private AppPreferences prefs;

	  public boolean bannerText;

	  public int bannerTextColor;

	  public int bannerTextPositionX;

	  public int bannerTextPositionY;

	  public String bannerTextString;

	  public int bannerTextSize;

	  public boolean bannerTextDraggable;

	  public boolean faceAnimationDrag;

	  public boolean faceFrontCamera;

	  public int faceSize;

	  public int faceTransparency;

	  public int facePositionY;

	  public int facePositionX;

	  public boolean faceDragWhenRecording;

	  public boolean internalMediaPlayer;

	  public boolean minimalInterface;

	  public boolean minimalInterfaceVertical;

	  public boolean minimalInterfaceExitWhenRecording;

	  public int minimalInterfaceY;

	  public int minimalInterfaceX;

	  public int recordingDelay;

	  public boolean recordingFace;

	  public boolean recordingNotification;

	  public boolean recordSound;

	  public boolean stopOnSleep;

	  public boolean stopOnShake;

	  public boolean stopTouchClock;

	  public boolean touchPoint;

	  /**
	   * Read from a string preference. RecorderService turns it into the encoder bitrate as this
	   * value × 512000.
	   */
	  public int videoBitrateMb;

	  public int videoFrameRate;

	  /**
	   * Index into the video width and height resource arrays. In RecorderService, 0 also caps the
	   * size.
	   */
	  public int videoQuality;

	  /**
	   * As RecorderService reads it: 0 follows the device orientation, 1 is portrait and 2 is
	   * landscape.
	   */
	  public int videoOrientation;

  /**
   * Reads every field immediately, so preference changes made later are not seen by this instance.
   */
  public RecordingSettings(Context context)
  {
    this.context = context;
    this.prefs = new AppPreferences(context);
    // Numeric settings stored as strings are parsed by getStringAsInt, with a string resource as
    // the default.
    this.videoQuality = this.prefs.getStringAsInt(R.string.pref_key_video_quality, R.string.pref_def_video_quality);
    this.videoOrientation = this.prefs.getStringAsInt(R.string.pref_key_video_orientation, R.string.pref_def_video_orientation);
    this.videoBitrateMb = this.prefs.getStringAsInt(R.string.pref_key_video_quality_mb, R.string.pref_def_video_quality_mb);
    this.videoFrameRate = this.prefs.getStringAsInt(R.string.pref_key_video_quality_frame_rate, R.string.pref_def_video_quality_frame_rate);
    this.recordSound = this.prefs.getBoolean(R.string.pref_key_record_sound, R.bool.pref_def_record_sound);
    this.minimalInterface = this.prefs.getBoolean(R.string.pref_key_minimal_interface, R.bool.pref_def_minimal_interface);
    // The vertical flag falls back to the same default resource as minimalInterface.
    this.minimalInterfaceVertical = this.prefs.getBoolean(R.string.pref_key_minimal_interface_vertical, R.bool.pref_def_minimal_interface);
    this.minimalInterfaceExitWhenRecording = this.prefs.getBoolean(R.string.pref_key_minimal_interface_exit_when_recording, R.bool.pref_def_minimal_interface_exit_when_recording);
    this.minimalInterfaceX = this.prefs.getInt(R.string.pref_key_minimal_interface_x, 0);
    this.minimalInterfaceY = this.prefs.getInt(R.string.pref_key_minimal_interface_y, 0);
    this.stopOnShake = this.prefs.getBoolean(R.string.pref_key_recording_stop_on_shake, R.bool.pref_def_stop_on_shake);
    this.stopOnSleep = this.prefs.getBoolean(R.string.pref_key_recording_stop_on_sleep, R.bool.pref_def_stop_on_sleep);
    this.recordingDelay = this.prefs.getStringAsInt(R.string.pref_key_recording_delay, R.string.pref_def_recording_delay);
    this.recordingFace = this.prefs.getBoolean(R.string.pref_key_recording_face, R.bool.pref_def_recording_face);
    this.bannerText = this.prefs.getBoolean(R.string.pref_key_banner_text, R.bool.pref_def_banner_text);
    this.stopTouchClock = this.prefs.getBoolean(R.string.pref_key_recording_stop_touch_clock, R.bool.pref_def_stop_touch_clock);
    this.recordingNotification = this.prefs.getBoolean(R.string.pref_key_recording_notification, R.bool.pref_def_recording_notification);
    this.touchPoint = this.prefs.getBoolean(R.string.pref_key_recording_touch_point, R.bool.pref_def_touch_point);
    this.bannerTextString = this.prefs.getString(R.string.pref_key_banner_text_edit_text, R.string.banner_text_string);
    this.bannerTextSize = this.prefs.getStringAsInt(R.string.pref_key_banner_text_size, R.string.pref_def_banner_text_size);
    this.bannerTextColor = this.prefs.getInt(R.string.pref_key_banner_text_color2, -1892529);
    this.bannerTextDraggable = this.prefs.getBoolean(R.string.pref_key_banner_text_drag_the_text_when_recording, R.bool.pref_def_banner_text_dragable);
    // The banner position defaults to 0, 500 until BannerTextTouchListener saves a dropped
    // position under these keys.
    this.bannerTextPositionX = this.prefs.getInt(R.string.pref_key_banner_text_customize_position_x, 0);
    this.bannerTextPositionY = this.prefs.getInt(R.string.pref_key_banner_text_customize_position_y, 500);
    this.faceFrontCamera = this.prefs.getBoolean(R.string.pref_key_recording_face_is_front_camera, R.bool.pref_def_recording_face_is_front_camera);
    this.faceAnimationDrag = this.prefs.getBoolean(R.string.pref_key_recording_face_animation_drag, R.bool.pref_def_recording_face_animation_drag);
    this.faceSize = this.prefs.getStringAsInt(R.string.pref_key_recording_face_size, R.string.pref_def_recording_face_size);
    this.faceTransparency = this.prefs.getStringAsInt(R.string.pref_key_recording_face_transparency, R.string.pref_def_recording_face_transparency);
    // The face position defaults to -1 on both axes until CameraPreviewTouchListener stores a
    // dropped position under these keys.
    this.facePositionX = this.prefs.getInt(R.string.pref_key_recording_face_customize_position_x, -1);
    this.facePositionY = this.prefs.getInt(R.string.pref_key_recording_face_customize_position_y, -1);
    this.faceDragWhenRecording = this.prefs.getBoolean(R.string.pref_key_recording_face_drag_when_recording, R.bool.pref_def_recording_face_dragable);
    this.internalMediaPlayer = this.prefs.getBoolean(R.string.pref_key_internal_media_player, R.bool.pref_def_internal_media_player);
  }
  /**
   * Returns the configured directory path and creates the directory if needed. The path is
   * returned whether or not mkdirs succeeds.
   */
  public final String getOutputPath() {
    String defaultPath;
      int keyRes;
          // the SD card directory is used only when a second storage exists and it is selected
          if ((ContextCompat.getExternalFilesDirs(this.context, null).length > 1) && (this.prefs.getInt(R.string.pref_key_output_directory_locate, 0).intValue() != 0)) {
            keyRes = R.string.pref_key_output_sd_directory;
            defaultPath = ContextCompat.getExternalFilesDirs(this.context, null)[1].getAbsolutePath();
          } else {
            keyRes = R.string.pref_key_output_internal_directory;
            defaultPath = ChangeLog.getRecordingDirectory().getAbsolutePath();
          }
          // A path stored under the chosen key takes priority over defaultPath. With a second
          // storage selected, the default is that volume's app files folder at index 1.
          String path = this.prefs.getStringOrDefault(keyRes, defaultPath);
          File directory = new File(path);
          if (!directory.exists()) {
            directory.mkdirs();
          }
          return path;
          }
          /**
           * Maps the stored location to 0 for internal and 1 for any other value. Unlike
           * getOutputPath, it does not check whether a second storage exists.
           */
          public final int getOutputStorageIndex() {
    return this.prefs.getInt(R.string.pref_key_output_directory_locate, 0).intValue() == 0 ? 0 : 1;
  }
}
