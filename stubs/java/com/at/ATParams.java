// Stand-in for the AT Internet (Xiti) tag library: logs the page hit and keeps it; no network.
package com.at;

import android.util.Log;

/**
 * Parameters of one Xiti hit.
 */
public class ATParams {

	/** Page of the last hit sent. */
	public static String lastSentPage;

	private String mPage;

	public void setPage(String page) {
		mPage = page;
	}

	/** Sends the hit: logs it and keeps its page in lastSentPage. */
	public void xt_sendTag() {
		lastSentPage = mPage;
		Log.d("ATParams", "hit " + mPage + " to " + ATTag.getInstance());
	}
}
