package com.ralrilix.framework.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Helper methods to send mails through the installed mail apps.
 */
public class PzMail {

	/**
	 * Offers a chooser titled chooserTitleRes to send a mail; a null recipient is left for the user.
	 */
	public static void sendMail(Context context, String to, String subject, String body, int chooserTitleRes) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// message/rfc822 keeps the chooser to apps that handle mail rather than every share
		// target.
		intent.setType("message/rfc822");
		if (to != null)
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(intent, context.getText(chooserTitleRes)));
	}
}
