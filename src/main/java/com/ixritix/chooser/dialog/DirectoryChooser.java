/*
 * Shows a dialog that walks the folder tree. show builds the list and the dialog, openDirectory
 * refills the list for one folder and retitles the dialog, a tap on a row calls openDirectory
 * again, and OK passes the folder currently shown to the callback. The current folder lives in
 * directory, which every navigation overwrites, so OK reports the last folder opened, never a
 * tapped row.
 */
package com.ixritix.chooser.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvirio.screenrecorder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder picker. It lists the subfolders of the current folder, after a parent entry when there
 * is a parent; a tap opens the folder, and OK hands the current folder to the callback.
 */
public final class DirectoryChooser implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
    private final Context context;
    private final FileComparator comparator;
    private final DirectoryAdapter adapter;
    private File directory;
    /**
     * Must be set before the user can press OK, since onClick calls it without a check.
     */
    private FileCallback callback;
    private AlertDialog dialog;

    DirectoryChooser(Context context, File directory, int sortType, int sortDirection) {
        this.context = context;
        this.directory = directory;
        this.comparator = new FileComparator(this, sortType, sortDirection);
        this.adapter = new DirectoryAdapter(this, context, new ArrayList<File>());
    }

    public final void setFileCallback(FileCallback callback) {
        this.callback = callback;
    }

    public final void show() {
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        dialog = new AlertDialog.Builder(context)
                .setTitle(directory.getAbsolutePath())
                .setView(listView)
                .setPositiveButton(R.string.okay, this)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // Runs after create, because openDirectory sets the title on dialog.
        openDirectory(directory);
        dialog.show();
    }

    // The list is the parent entry (null) when there is a parent, then the sorted subfolders.
    private void openDirectory(File dir) {
        directory = dir;
        List<File> entries = new ArrayList<File>();
        // listFiles gives null when the folder cannot be read, which leaves only the parent entry
        // in the list.
        File[] folders = dir.listFiles(new DirectoryFilter(this));
        if (folders != null) {
            Arrays.sort(folders, comparator);
            entries.addAll(Arrays.asList(folders));
        }
        if (dir.getParentFile() != null) {
            // Inserted after sorting so the parent row stays first; a root folder has no parent
            // and gets no such row.
            entries.add(0, null);
        }
        adapter.clear();
        adapter.addAll(entries);
        dialog.setTitle(dir.getAbsolutePath());
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File item = adapter.getItem(position);
        openDirectory(item == null ? directory.getParentFile() : item);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        callback.onDirectorySelected(directory);
    }
}
