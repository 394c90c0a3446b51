/*
 * Share provider for mail: it registers under PzSocialUtils.PROVIDER_MAIL and, on share, passes
 * the bundle's recipient, subject and content strings and the chooser title resource to
 * PzMail.sendMail.
 */
package com.ralrilix.framework.platform.util;

import android.content.Context;
import android.os.Bundle;

import com.ralrilix.framework.R;
import com.ralrilix.framework.utils.PzMail;

public class PzSocialMail extends PzSocialProvider {

	public static final String TO = "to";
	public static final String SUBJECT = "subject";
	public static final String CONTENT = "content";
	public static final String IMAGE = "image";
	public static final String ATTACHMENT = "attachment";

	protected int resChooserTitle = R.string.share_framework;

	public PzSocialMail() {
		PROVIDER_ID = PzSocialUtils.PROVIDER_MAIL;
		PROVIDER_NAME = "Mail";
	}

	@Override
	public void share(Context context, Bundle args) {
		// Keys missing from the bundle come back as null from getString and are passed on
		// unchanged.
		PzMail.sendMail(context, args.getString(TO), args.getString(SUBJECT), args.getString(CONTENT), resChooserTitle);
	}

}
