// Stand-in for the media player library's track-selection factory interface (not served on Maven
// Central under these names): only used as a type here.
package com.google.android.exoplayer2.g;

public interface k {
}
