// Stand-in for the media player library's default extractors factory (not served on Maven
// Central): the platform VideoView demuxes the file itself, so it holds nothing.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {

    public DefaultExtractorsFactory() {
    }
}
