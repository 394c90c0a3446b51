package com.ralrilix.framework.platform.util;

import android.content.Context;
import android.os.Bundle;

/**
 * Base for share providers; PzSocialUtils looks up each subclass by the ID returned from
 * getProviderID.
 */
public abstract class PzSocialProvider {
	
	/**
	 * These are static, so the value is whatever the most recently constructed subclass assigned.
	 */
	protected static int PROVIDER_ID = 0;
	protected static String PROVIDER_NAME = "";
	
	public int getProviderID() {
		return PROVIDER_ID;
	}
	
	public String getProviderName() {
		return PROVIDER_NAME;
	}
	
	public abstract void share(Context context, Bundle args);

}
