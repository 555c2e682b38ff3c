/*
 * Plain int constants in a class that cannot be instantiated, not an enum.
 */
package com.norvirio.screenrecorder.utils;

/**
 * The kind of HTML list the change log is inside while it is built.
 */
final class ListType {
    static final int NONE = 0;
    static final int ORDERED = 1;
    static final int UNORDERED = 2;

    private ListType() {
    }
}
