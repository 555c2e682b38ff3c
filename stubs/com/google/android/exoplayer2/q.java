// Stand-in for the media player library's load-control interface (not served on Maven Central
// under these names): only used as a type here.
package com.google.android.exoplayer2;

public interface q {
}
