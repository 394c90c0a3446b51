/*
 * Keeps analytics settings in static fields that the enable and init methods fill in, and that
 * must be set before startTracking is called. startTracking throws if neither backend is enabled.
 * Otherwise it stores the page prefix and starts a Google Analytics session, a Xiti tag, or both.
 * trackPage prepends that prefix to the page code and sends the result to each enabled backend.
 * stopTracking dispatches pending Google Analytics hits and ends its session.
 */
package com.ralrilix.framework.stats;

import android.content.Context;

import com.at.ATParams;
import com.at.ATTag;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.ralrilix.framework.utils.PzLog;

public class PzAnalytics {

	private static boolean XITI_ENABLED = false;

	private static String XITI_SUBDOMAIN = null;
	private static String XITI_SITE_ID = null;

	private static boolean GOOGLE_ANALYTICS_ENABLED = false;

	private static String GOOGLE_ANALYTICS_UA = null;
	/**
	 * Used as the dispatch period passed to startNewSession when initGoogleAnalytics is never
	 * called.
	 */
	private static int GOOGLE_ANALYTICS_DISPATCH_TIMEOUT = 60;

	private static String ANALYTICS_PREFIX;

	private static ATParams atp;
	private static GoogleAnalyticsTracker tracker;

	/**
	 * Start to track analytics of the application.
	 */
	public static void startTracking(Context context, String pPrefix) {
		if (!GOOGLE_ANALYTICS_ENABLED && !XITI_ENABLED) {
			throw new IllegalStateException("No analytics information has been set");
		}

		ANALYTICS_PREFIX = pPrefix;

		if (GOOGLE_ANALYTICS_ENABLED) {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.setDebug(true);
			tracker.startNewSession(GOOGLE_ANALYTICS_UA, GOOGLE_ANALYTICS_DISPATCH_TIMEOUT, context);

			PzLog.d("Analytics: Google Analytics tracker started");
		}
		if (XITI_ENABLED) {

			ATTag.init(context, XITI_SUBDOMAIN, XITI_SITE_ID);

			PzLog.d("Analytics: Xiti tracker started");
		}
	}

	public static void enableGoogleAnalytics(boolean enable) {
		GOOGLE_ANALYTICS_ENABLED = enable;
	}

	public static void enableXiti(boolean enable) {
		XITI_ENABLED = enable;
	}

	public static void initGoogleAnalytics(String googleUA, int dispatchTimeout) {
		GOOGLE_ANALYTICS_UA = googleUA;
		GOOGLE_ANALYTICS_DISPATCH_TIMEOUT = dispatchTimeout;
	}

	public static void initXiti(String subdomain, String siteId) {
		XITI_SUBDOMAIN = subdomain;
		XITI_SITE_ID = siteId;
	}

	/**
	 * Stop to track analytics of the application.
	 */
	public static void stopTracking() {
		if (GOOGLE_ANALYTICS_ENABLED) {
			// The tracker stays null until startTracking runs with Google Analytics enabled, so
			// this guard skips stopping a session that was never started.
			if (tracker != null) {
				tracker.dispatch();
				tracker.stopSession();
			}
		}

		PzLog.d("Analytics: All trackers stopped");
	}

	/**
	 * Track a page load.
	 * 
	 * @param pageCode Page code relative to the analytics type
	 */
	public static void trackPage(String pageCode) {
		if (GOOGLE_ANALYTICS_ENABLED) {
			if (tracker != null) {
				// The prefix is joined directly to the code, with no separator added: prefix
				// "app/" and code "home" give "app/home".
				tracker.trackPageView(ANALYTICS_PREFIX + pageCode);
			}
		}

		if (XITI_ENABLED) {
			xitiDispatch(ANALYTICS_PREFIX + pageCode);
		}

		PzLog.d("Analytics: Track page " + ANALYTICS_PREFIX + pageCode);
	}

	private static void xitiDispatch(String page) {
		// A new ATParams is built for every page, so no page value is carried over from the
		// previous tag.
		atp = new ATParams();

		atp.setPage(page);

		atp.xt_sendTag();
	}
}
