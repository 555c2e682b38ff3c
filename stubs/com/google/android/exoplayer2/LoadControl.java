// Stand-in for the media player library's load-control interface (not served on Maven Central):
// only used as a type here.
package com.google.android.exoplayer2;

public interface LoadControl {
}
