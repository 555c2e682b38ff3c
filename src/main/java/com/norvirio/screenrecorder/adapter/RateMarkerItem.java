/*
 * Entry in the adapter's header list; while one is held, the rate card shows at position 0.
 */
package com.norvirio.screenrecorder.adapter;

public final class RateMarkerItem {
    public RateMarkerItem(boolean b) {
    }
}
