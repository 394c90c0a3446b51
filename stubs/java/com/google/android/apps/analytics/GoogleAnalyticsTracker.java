// Stand-in for the Google Analytics for Android (v1) tracker: logs and queues page views; no network.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Session tracker; page views are queued until dispatch.
 */
public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private final List<String> mQueue = new ArrayList<String>();
	private boolean mDebug;
	private String mAccountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void setDebug(boolean debug) {
		mDebug = debug;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		// Ignores dispatchPeriod; unlike the library, only an explicit dispatch() sends.
		mAccountId = accountId;
	}

	public void trackPageView(String pageUrl) {
		mQueue.add(pageUrl);
	}

	/** Sends (logs) the queued page views; false when there were none. */
	public boolean dispatch() {
		if (mQueue.isEmpty()) {
			return false;
		}
		if (mDebug) {
			Log.d("GoogleAnalyticsTracker", mAccountId + " " + mQueue);
		}
		mQueue.clear();
		return true;
	}

	public void stopSession() {
		mAccountId = null;
	}
}
