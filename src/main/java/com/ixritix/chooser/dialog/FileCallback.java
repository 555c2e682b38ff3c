/*
 * Callback interface that receives a chosen File through its single method, onDirectorySelected.
 */
package com.ixritix.chooser.dialog;

import java.io.File;

public interface FileCallback {
	void onDirectorySelected(File file);
}
