package com.ralrilix.framework.view;

import android.app.AlertDialog;
import android.content.Context;

import com.ralrilix.framework.R;

/**
 * Ready-made dialogs.
 */
public class PzDialog {

	/**
	 * Shows an "Information" dialog with the text messageRes and an OK button; iconRes is an
	 * optional drawable for the title, 0 for none.
	 */
	public static void showInformationDialog(Context context, int messageRes, int iconRes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.information);
		if (iconRes != 0)
			builder.setIcon(iconRes);
		// A null listener on OK simply dismisses the dialog.
		builder.setMessage(messageRes).setPositiveButton(R.string.ok, null);
		builder.create().show();
	}
}
