/*
 * Receives row clicks and long clicks from the adapter's row listeners, keyed by adapter position.
 */
package com.norvirio.screenrecorder.adapter;

public interface ItemActionListener {
    void onItemClicked(int index);
    boolean onItemLongClicked(int index);
}
