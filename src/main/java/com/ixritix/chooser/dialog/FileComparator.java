/*
 * Orders files for the chooser list by name, or by last-modified time when the sort type is 1. The
 * result is then multiplied by the sort direction. For example, with names "a" and "b" and
 * direction -1, the name comparison is negative, the product is positive, and so "b" sorts first.
 */
package com.ixritix.chooser.dialog;

import java.io.File;
import java.util.Comparator;

final class FileComparator implements Comparator {
	FileComparator(DirectoryChooser chooser, int sortType, int sortDirection) {
		this.sortType = sortType;
		this.sortDirection = sortDirection;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		File first = (File) o1;
		File second = (File) o2;
		// If either file is null, 1 is returned whichever side the null is on.
		if (first != null && second != null) {

			int direction = this.sortDirection;
			int result;
			switch (sortType) {
				case 1:
					result = Long.valueOf(first.lastModified()).compareTo(second.lastModified());
					break;
				default:
					result = first.getName().compareTo(second.getName());
					break;
			}
			return direction * result;

		}
		return 1;
	}

	private int sortType;
	private int sortDirection;
}
