/*
 * Filename filter that accepts names ending in ".mp4". The match is case-sensitive, so "clip.MP4"
 * is rejected.
 */
package com.norvirio.screenrecorder.ui;

import java.io.File;
import java.io.FilenameFilter;

final class Mp4FileFilter implements FilenameFilter {
  Mp4FileFilter(MainActivity activity) {
  }

  @Override
  public final boolean accept(File dir, String name) {
    return name.endsWith(".mp4");
  }
}
