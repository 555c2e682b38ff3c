/*
 * Collects settings for a DirectoryChooser and passes them to its constructor in build. The
 * defaults are the external storage root, sort type 0 and direction 1. Each setter returns the
 * builder, so calls can be chained, and build can be called more than once.
 */
package com.ixritix.chooser.dialog;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class DirectoryChooserBuilder {

	private Context context;

	private File directory;

	/**
	 * In FileComparator, 1 sorts by modification time and any other value sorts by name.
	 */
	private int sortType;

	/**
	 * Multiplies each comparison result: 1 keeps the order and -1 reverses it.
	 */
	private int sortDirection;

	public DirectoryChooserBuilder(Context context) {
		this.directory = Environment.getExternalStorageDirectory();
		this.sortType = 0;
		this.sortDirection = 1;
		this.context = context;
	}

	public final DirectoryChooser build() {
		return new DirectoryChooser(this.context, this.directory, this.sortType, this.sortDirection);
	}

	public final DirectoryChooserBuilder setSortType(int sortType) {
		this.sortType = sortType;
		return this;
	}

	public final DirectoryChooserBuilder setDirectory(File directory) {
		this.directory = directory;
		return this;
	}

	public final DirectoryChooserBuilder setSortDirection(int sortDirection) {
		this.sortDirection = sortDirection;
		return this;
	}
}
