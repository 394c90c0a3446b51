/*
 * Opens an HTTP connection, refuses any status other than 200 and decodes the body stream into a
 * bitmap. The stream is closed after decoding and the connection is disconnected on every path,
 * returning null instead of throwing.
 */
package com.ralrilix.framework.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralrilix.framework.utils.PzLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images; used by PzImageDownloader off the UI thread.
 */
public class PzBitmapDownloader {

	/**
	 * Downloads and decodes the image at url; null on any failure.
	 */
	public static Bitmap downloadBitmap(Context context, String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Any other status, for example 404, is logged and gives null before the body is read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				PzLog.e("downloadBitmap " + url + ": HTTP " + connection.getResponseCode());
				return null;
			}
			InputStream is = connection.getInputStream();
			try {
				// decodeStream itself returns null when the bytes are not a decodable image.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			PzLog.e("downloadBitmap " + url + ": " + e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
