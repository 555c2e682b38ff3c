/*
 * Feeds a list of directories to a list view, one row per File with a name and an icon. A null
 * entry stands for the parent-directory row and shows the parent label with an up arrow. Every
 * other entry shows the folder name with a folder icon.
 */
package com.ixritix.chooser.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvirio.screenrecorder.R;

import java.io.File;
import java.util.List;

final class DirectoryAdapter extends ArrayAdapter<File> {
	public DirectoryAdapter(DirectoryChooser chooser, Context context, List<File> files) {
		// The layout id is 0 because getView inflates its own row, and the chooser argument is not
		// kept.
		super(context, 0, files);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call without reusing convertView. Passing a null parent
		// means the layout's root parameters are not applied.
		convertView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.directory_list_item, null);
		TextView textView = convertView.findViewById(R.id.directory_name);
		ImageView imageView = convertView.findViewById(R.id.directory_icon);
		File file = getItem(position);
		if (file == null) {
			textView.setText(R.string.directory_selector_dialog_parent);
			imageView.setImageResource(R.drawable.ic_arrow_upward_black_24dp);
		} else {
			textView.setText(file.getName());
			imageView.setImageResource(R.drawable.ic_folder_black_24dp);
		}
		return convertView;
	}
}
