package com.ralrilix.framework.utils;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Form validation helpers.
 */
public class PzForm {

	/**
	 * Check multiples View and their TextField, and see if they are empty or not.
	 * 
	 * @param pViews A list View to check
	 * @return <code>True</code> if at least one of the views has an empty text
	 */
	public static boolean hasEmptyField(View... pViews) {
		boolean res = false;
		if (pViews != null) {
			for (View view : pViews) {

				// EditText and Button both extend TextView, so this branch handles them and the
				// two below never run.
				if (view instanceof TextView) {
					TextView tView = (TextView) view;
					// TextUtils.isEmpty treats null and zero-length text as empty; whitespace
					// counts as text.
					if (TextUtils.isEmpty(tView.getText())) {
						res = true;
						break;
					}
				} else if (view instanceof Button) {
					Button tView = (Button) view;
					if (TextUtils.isEmpty(tView.getText())) {
						res = true;
						break;
					}
				} else if (view instanceof EditText) {
					EditText tView = (EditText) view;
					if (TextUtils.isEmpty(tView.getText())) {
						res = true;
						break;
					}
				}
			}
		}
		return res;

	}

	/**
	 * Check if given a string is a valid email or not.
	 * 
	 * @param pEmail Text to check
	 * @return <code>True</code> if valid, <code>false</code> otherwise or if null
	 */
	public final static boolean isValidEmail(final CharSequence pEmail) {
		boolean res = false;

		try {
			// A null input makes matcher throw, which is caught and read as invalid.
			res = Patterns.EMAIL_ADDRESS.matcher(pEmail).matches();
		} catch (NullPointerException e) {
			res = false;
		}

		return res;
	}
}
