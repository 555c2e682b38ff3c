/*
 * Accepts only directories, so a file listing filtered by it drops plain files. The chooser
 * argument is unused.
 */
package com.ixritix.chooser.dialog;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
    DirectoryFilter(DirectoryChooser chooser) {
    }

    @Override
    public final boolean accept(File pathname) {
        return pathname.isDirectory();
    }
}
