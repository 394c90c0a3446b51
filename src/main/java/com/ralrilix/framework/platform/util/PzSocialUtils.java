/*
 * Keeps one shared registry of share providers, keyed by provider ID, and routes share calls to
 * them. initialize must be given a non-null list before share, which throws until then. An unknown
 * ID is only logged, and a known one gets the context and bundle.
 */
package com.ralrilix.framework.platform.util;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.ralrilix.framework.utils.PzLog;

import java.util.List;

/**
 * Make social sharing operations easily
 *      
 */
public class PzSocialUtils {
	
	public static final int PROVIDER_MAIL = 0;
	public static final int PROVIDER_SMS = 1;
	public static final int PROVIDER_FACEBOOK = 2;
	public static final int PROVIDER_TWITTER = 3;
	
	public static final int ARG_SUBJECT = 0;
	public static final int ARG_CONTENT = 1;
	public static final int ARG_IMAGE = 2;
	public static final int ARG_ATTACHMENT = 3;
	
	private static PzSocialUtils instance = null;
	private SparseArray<PzSocialProvider> providers = null;

	private PzSocialUtils() {
	
	}
	
	public static PzSocialUtils getInstance() {
		if(instance == null) {
			instance = new PzSocialUtils();
		}
		return instance;
	}
	
	public void initialize(List<PzSocialProvider> providersList) {
		if(providersList != null) {
			// A non-null list replaces the whole map, while a null list keeps the old one. If two
			// providers share an ID, the later one in the list wins because put overwrites.
			providers = new SparseArray<PzSocialProvider>();
			for(PzSocialProvider provider : providersList) {
				providers.put(provider.getProviderID(), provider);
			}
		}
	}
	
	public void share(Context context, int providerID, Bundle args) {
		if(providers == null) {
			throw new IllegalStateException("PzSocialUtils: No social providers has been set");
		}
		PzSocialProvider provider = providers.get(providerID);
		if(provider == null) {
			PzLog.e("The provider with ID " + providerID + " does not exists");
		} else {
			provider.share(context, args);
		}
	}

}
