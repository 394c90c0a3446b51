// Stand-in for the AT Internet (Xiti) tag library: keeps the site it was set up for; no network.
package com.at;

import android.content.Context;
import android.util.Log;

/**
 * The Xiti tagger set up for one site.
 */
public class ATTag {

	private static ATTag sInstance;

	private final String mSubdomain;
	private final String mSiteId;

	private ATTag(String subdomain, String siteId) {
		mSubdomain = subdomain;
		mSiteId = siteId;
	}

	/** Sets up the tagger for the site; ATParams.xt_sendTag sends to it. */
	public static ATTag init(Context context, String subdomain, String siteId) {
		sInstance = new ATTag(subdomain, siteId);
		Log.d("ATTag", "init " + subdomain + " site " + siteId);
		return sInstance;
	}

	static ATTag getInstance() {
		return sInstance;
	}

	@Override
	public String toString() {
		return mSubdomain + "/" + mSiteId;
	}
}
