package com.ralrilix.framework.platform.util;

import android.content.Context;
import android.os.Bundle;

import com.ralrilix.framework.R;

/**
 * SMS share provider; share currently does nothing with the Bundle.
 */
public class PzSocialSMS extends PzSocialProvider {

	public static final String TO = "to";
	public static final String SUBJECT = "subject";
	public static final String CONTENT = "content";
	public static final String IMAGE = "image";
	public static final String ATTACHMENT = "attachment";

	protected int resChooserTitle = R.string.share_framework;

	public PzSocialSMS() {
		// Assigns this provider's ID and name in PROVIDER_ID and PROVIDER_NAME of the base
		// class.
		PROVIDER_ID = PzSocialUtils.PROVIDER_SMS;
		PROVIDER_NAME = "SMS";
	}

	@Override
	public void share(Context context, Bundle args) {
	}

}
