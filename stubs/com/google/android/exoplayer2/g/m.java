// Stand-in for the media player library's track selector base class (not served on Maven Central
// under these names): only used as a type here.
package com.google.android.exoplayer2.g;

public abstract class m {
}
