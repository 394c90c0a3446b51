// Stand-in for the old Facebook Android SDK: a failure of the sign-in dialog.
package com.facebook.android;

/**
 * Error of a Facebook dialog.
 */
public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
