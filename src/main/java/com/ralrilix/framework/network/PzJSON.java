package com.ralrilix.framework.network;

import android.content.Context;

import com.ralrilix.framework.utils.PzAndroidSystem;
import com.ralrilix.framework.utils.PzLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches JSON documents from the web services.
 */
public class PzJSON {

	/**
	 * Downloads the body at url with the pz headers; null on any failure, including an HTTP
	 * status of 300 or more. Must run off the UI thread.
	 */
	public static String getDistantJSON(String url, Context context) {
		try {
			// A new client is created for every call, so no connection is shared between requests.
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			// Every request carries the app version, the locale and the device id as pz headers.
			httpget.addHeader("pz-version", PzAndroidSystem.getApplicationVersion(context));
			httpget.addHeader("pz-lang", PzAndroidSystem.getLocale().toString());
			httpget.addHeader("pz-udid", PzAndroidSystem.getAndroidUdid(context));
			HttpResponse response = httpclient.execute(httpget);
			int status = response.getStatusLine().getStatusCode();
			if (status >= 300) {
				PzLog.e("getDistantJSON " + url + ": HTTP " + status);
				return null;
			}
			// UTF-8 is only the fallback. A charset named in the response's Content-Type takes
			// precedence.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			PzLog.e("getDistantJSON " + url + ": " + e);
			return null;
		}
	}
}
