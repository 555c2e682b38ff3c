/*
 * OK button of the text-size dialog: parses the trimmed field as an integer and stores it, as a
 * string, under the banner text size key.
 */
package com.norvirio.screenrecorder.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.norvirio.screenrecorder.R;

final class TextSizeOkListener implements DialogInterface.OnClickListener {

	private BannerTextFragment fragment;
	private EditText textField;

	TextSizeOkListener(BannerTextFragment fragment, EditText textField) {
		this.fragment = fragment;
		this.textField = textField;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String text = textField.getText().toString().trim();

		int textSize = 0;
		try  
		{  
			textSize = Integer.parseInt(text);  
		}  
		catch(Exception e)  
		{
			// Any parse failure, such as an empty field, stores the default size instead, e.g. ""
			// falls back to R.string.pref_def_banner_text_size.
			textSize = Integer.parseInt(fragment.getActivity().getString(R.string.pref_def_banner_text_size));
		}

		fragment.appPrefs.put(R.string.pref_key_banner_text_size, String.valueOf(textSize));
		fragment.appPrefs.save();
	}
}
