/*
 * Launches external activities through ACTION_VIEW intents. Map lookups are built as geo URIs from
 * coordinates and a label, and web pages are opened only when the URL passes URLUtil's validity
 * check. Each method calls startActivity on the given Context.
 */
package com.ralrilix.framework.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.ralrilix.framework.R;
import com.ralrilix.framework.view.PzDialog;

public class PzIntent {

	public static void showOnGoogleMaps(Context context, double latitude, double longitude, String address) {
		// Spaces in the label become '+', so latitude 48.85, longitude 2.35 and "Main St" give
		// geo:0,0?q=48.85,2.35(Main+St). A null address throws here.
		String geoUri = "geo:0,0?q=" + latitude + "," + longitude + "(" + address.replace(' ', '+') + ")";
		context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri)));
	}

	public static void showOnGoogleMaps(Context context, String latitude, String longitude, String address) {
		String geoUri = "geo:0,0?q=" + latitude + "," + longitude + "(" + address.replace(' ', '+') + ")";
		context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri)));
	}

	public static void showInBrowser(Context context, String url) {
		try {
			// An invalid URL returns without any feedback. Only a missing handler activity leads
			// to the information dialog.
			if (URLUtil.isValidUrl(url)) {
				final Uri uri = Uri.parse(url);
				final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		} catch (final ActivityNotFoundException e) {
			PzDialog.showInformationDialog(context, R.string.intent_no_browser, 0);
		}
	}
}
