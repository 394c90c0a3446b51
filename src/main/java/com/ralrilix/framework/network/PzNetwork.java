package com.ralrilix.framework.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrilix.framework.utils.PzLog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state helpers.
 */
public class PzNetwork {

	/**
	 * True when the active network is connected; a state check only, no request is sent (needs
	 * ACCESS_NETWORK_STATE).
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means no network at all, for example in airplane mode.
		return info != null && info.isConnected();
	}

	/**
	 * Time in milliseconds for an HTTP HEAD request to url to answer, or -1 on failure. Blocking.
	 */
	public static long pingTime(String url, int timeoutMs) {
		HttpURLConnection connection = null;
		try {
			// The timing includes connecting as well as waiting for the answer. timeoutMs bounds
			// the connect and the read separately, so one call can block up to about twice
			// timeoutMs.
			long start = System.currentTimeMillis();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeoutMs);
			connection.setReadTimeout(timeoutMs);
			connection.setRequestMethod("HEAD");
			// Any status counts as an answer, even 404 or 500. Only an exception gives -1.
			connection.getResponseCode();
			return System.currentTimeMillis() - start;
		} catch (Exception e) {
			PzLog.e("pingTime " + url + ": " + e);
			return -1;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
