package com.ralrilix.framework.platform.util;

import android.content.Context;
import android.os.Bundle;

/**
 * Base for share providers; PzSocialUtils looks up each subclass by the ID returned from
 * getProviderID.
 */
public abstract class PzSocialProvider {
	
	/**
	 * Set by each subclass's constructor, one ID and name per provider.
	 */
	protected int PROVIDER_ID = 0;
	protected String PROVIDER_NAME = "";
	
	public int getProviderID() {
		return PROVIDER_ID;
	}
	
	public String getProviderName() {
		return PROVIDER_NAME;
	}
	
	public abstract void share(Context context, Bundle args);

}
