// Stand-in for the media player library's default load control and player factory (not served on
// Maven Central under these names): a() builds a player that plays through a platform VideoView.
package com.google.android.exoplayer2;

import android.content.Context;

public class c_2 implements q {

    public c_2() {
    }

    public static v a(Context context, com.google.android.exoplayer2.g.m trackSelector, q loadControl) {
        return new v();
    }
}
