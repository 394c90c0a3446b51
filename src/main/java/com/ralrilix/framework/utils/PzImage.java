package com.ralrilix.framework.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap loaders that sample large images down to cut memory use.
 */
public class PzImage {

	/**
	 * Load a scaled bitmap from resources
	 * 
	 * @param res Resources for the given context
	 * @param options Bitmap options
	 * @param resID Resource ID
	 * @param desiredWidth Width to scale the bitmap to
	 * @param desiredHeight Height to scale the bitmap to
	 * @return The corresponding bitmap or null if an exception occurred during loading
	 */
	public static Bitmap getScaledBitmapFromResources(Resources res, BitmapFactory.Options options, int resID, int desiredWidth, int desiredHeight) {
		Bitmap bitmap = null;

		// Calculate inSampleSize
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resID, options);
		options.inSampleSize = calculateInSampleSize(options, desiredWidth, desiredHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		try {
			bitmap = BitmapFactory.decodeResource(res, resID, options);
		} catch (Exception e) {
			PzLog.e("Can not process Bitmap from resource " + resID + " at " + desiredWidth + "x" + desiredHeight + ": "
					+ e.getMessage());
		}

		return bitmap;
	}

	/**
	 * Load a scaled bitmap from a file
	 * 
	 * @param options Bitmap options
	 * @param filename File from where to load the bitmap
	 * @param desiredWidth Width to scale the bitmap to
	 * @param desiredHeight Height to scale the bitmap to
	 * @return The corresponding bitmap or null if an exception occurred during loading
	 */
	public static Bitmap getScaledBitmapFromFile(BitmapFactory.Options options, String filename, int desiredWidth,
			int desiredHeight) {
		Bitmap bitmap = null;

		// Calculate inSampleSize
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inSampleSize = calculateInSampleSize(options, desiredWidth, desiredHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		try {
			bitmap = BitmapFactory.decodeFile(filename, options);
		} catch (Exception e) {
			PzLog.e("Can not process Bitmap from File " + filename + " at " + desiredWidth + "x" + desiredHeight + ": "
					+ e.getMessage());
		}

		return bitmap;
	}

	/**
	 * Load a scaled bitmap from assets
	 * 
	 * @param res Resources for the given context
	 * @param options Bitmap options
	 * @param filename File from where to load the bitmap
	 * @param desiredWidth Width to scale the bitmap to
	 * @param desiredHeight Height to scale the bitmap to
	 * @return The corresponding bitmap or null if an exception occurred during loading
	 */
	public static Bitmap getScaledBitmapFromAssets(Resources res, BitmapFactory.Options options, String filename,
			int desiredWidth, int desiredHeight) {
		Bitmap bitmap = null;

		InputStream inputStream = null;

		try {
			inputStream = res.getAssets().open(filename);
		} catch (IOException e) {
			PzLog.e("Can not process Bitmap from assets " + filename + " at " + desiredWidth + "x" + desiredHeight
					+ ": " + e.getMessage());
			return bitmap;
		}

		// Calculate inSampleSize
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputStream, null, options);
		options.inSampleSize = calculateInSampleSize(options, desiredWidth, desiredHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		try {
			// The bounds decode consumed the stream, so the asset is opened again.
			inputStream.close();
			inputStream = res.getAssets().open(filename);
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} catch (Exception e) {
			PzLog.e("Can not process Bitmap from assets " + filename + " at " + desiredWidth + "x" + desiredHeight
					+ ": " + e.getMessage());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}

		return bitmap;
	}

	/**
	 * Load a bitmap from assets
	 * 
	 * @param res Resources for the given context
	 * @param options Bitmap options
	 * @param filename File from where to load the bitmap
	 * @return The corresponding bitmap or null if an exception occurred during loading
	 */
	public static Bitmap getFullSizeBitmapFromAssets(Resources res, BitmapFactory.Options options, String filename) {
		Bitmap bitmap = null;

		InputStream inputStream = null;

		try {
			inputStream = res.getAssets().open(filename);
		} catch (IOException e) {
			PzLog.e("Can not process Bitmap from assets " + filename + " at full size: " + e.getMessage());
			return bitmap;
		}

		// Decode bitmap, retrying at half size when out of memory
		try {
			// OutOfMemoryError is an Error, not an Exception, so only this catch handles it.
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} catch (OutOfMemoryError e) {
			PzLog.e("Can not process Bitmap from assets " + filename + " at full size, resizing... : " + e.getMessage());
			// TODO what to do when the bitmap is simply too big ?
			try {
				options.inSampleSize = 2;
				// The failed decode consumed the stream, so the asset is opened again.
				inputStream.close();
				inputStream = res.getAssets().open(filename);
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			} catch (Exception e1) {
				PzLog.e("Can not process Bitmap from assets " + filename + " at full size with inSampleSize at 2 : "
						+ e.getMessage());
				bitmap = null;
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}

		return bitmap;
	}

	/**
	 * Calculate the factor to divide the input image with for Android Bitmap decoding.
	 * 
	 * @param options Bitmap options
	 * @param reqWidth Desired width
	 * @param reqHeight Desired height
	 * @return The sample factor
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Sample size stays 1 unless the image exceeds the target in either dimension.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}
}
