/*
 * One list entry, either a recorded video (type 0) or a category entry (type 1), with an ordering
 * used for sorting.
 */
package com.norvirio.screenrecorder.adapter;

public final class VideoItem implements Comparable {
    String name;
    String path;
    long dateModified;
    long sizeBytes;
    public String duration;
    public String width;
    public String height;
    int type; //0: video file, 1: category entry

    public VideoItem(String name, String path, long dateModified, long sizeBytes, int duration) {
        this.name = name;
        this.path = path;
        this.dateModified = dateModified;
        this.sizeBytes = sizeBytes;
        type = 0;
    }

    /**
     * Builds a category entry with only the path set.
     */
    public VideoItem(String path, int type) {
        this.path = path;
        this.type = 1;
    }

    public final String getPath() {
        return path;
    }

    @Override
    public final int compareTo(Object object) {
        VideoItem item = (VideoItem) object;
        // The higher type sorts first, so category entries come before videos; then newer
        // dateModified comes first, so 2000 sorts before 1000.
        if (type != item.type) return (item.type - type);
        if (dateModified > item.dateModified) {
            return -1;
        }
        if (dateModified < item.dateModified) {
            return 1;
        }
        return 0;
    }
}
