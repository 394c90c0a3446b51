/*
 * Loads remote images into ImageViews through three tiers: an access-ordered map of up to 24
 * bitmaps per instance, a static map of soft references that takes entries evicted from it, and
 * PNG files under a static directory. download tries memory, then disc, and only then starts a
 * BitmapDownloaderTask. While that task runs, the view shows a placeholder drawable that holds a
 * weak link to the task, so later calls and the finished task can tell whether the view still
 * wants that URL. A finished download is written to disc and to memory on the background thread
 * before it is shown. Every download call pushes back a 24-second timer that clears both memory
 * tiers, while downloadAsync only prefetches to disc.
 */
package com.ralrilix.framework.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ralrilix.framework.utils.PzLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;

public class PzImageDownloader {

	/**
	 * When a put makes the map hold more than this many entries, the least recently used one moves
	 * to the soft cache. Both maps start with room for 12 entries.
	 */
	private static final int HARD_CACHE_CAPACITY = 24;
	/**
	 * Milliseconds, so memory is cleared 24 seconds after the last download call.
	 */
	private static final int DELAY_BEFORE_PURGE = 24000;

	/**
	 * Shared by every instance. While it is still null, new File(null, name) resolves the name
	 * against the process working directory.
	 */
	public static File saveDirectory = null;

	/**
	 * Prefetches a URL to disc only. It decodes any existing file just to test whether it is
	 * there, and it touches neither the memory caches nor the purge timer.
	 */
	public void downloadAsync(Context context, String url) {

		if (url == null || url.equals("")) {
			return;
		}
		
		// only download if not already saved on disc
		Bitmap bitmap = getBitmapFromDisc(context, url);

		if (bitmap == null) {
			ImageDownloaderTask task = new ImageDownloaderTask(context);
			task.execute(url);
		}
	}

	public void download(Context context, String url, ImageView imageView,
			int loadingImage, int preloadingImage, int errorImage, ScaleType scaleType) {

		if (scaleType != null)
			imageView.setScaleType(scaleType);

		if (url == null || url.endsWith("null")) {
			imageView.setImageResource(preloadingImage);
			return;
		}

		resetPurgeTimer();
		Bitmap bitmap = getBitmapFromCache(url);

		if (bitmap == null) {
			bitmap = getBitmapFromDisc(context,url);
			if (bitmap == null) {
				forceDownload(context, url, imageView, loadingImage, preloadingImage, errorImage, scaleType);
			} else {
				addBitmapToCache(url, bitmap);
				// Cancels a task still fetching another URL for this view, so the work stops; once
				// this bitmap replaces the placeholder, that task no longer matches the view
				// anyway.
				cancelPotentialDownload(url, imageView);
				imageView.setImageBitmap(bitmap);
			}
		} else {

			cancelPotentialDownload(url,imageView);
			imageView.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Sets the placeholder before execute(). If the AsyncTask executor rejects the task, the
	 * exception is swallowed and the view keeps showing the loading image.
	 */
	private void forceDownload(Context context, String url, ImageView imageView,
			int loadingImage, int preloadingImage, int errorImage,
			ScaleType scaleType) {
		try {
			if(url == null || url.equals("") || url.equals("null")) {
				return;
			}

			// Returns false when the view's current task already fetches this same URL, so no
			// duplicate task is started.
			if (cancelPotentialDownload(url, imageView)) {
				BitmapDownloaderTask task = new BitmapDownloaderTask(
						context, imageView, loadingImage, errorImage, scaleType);
				ImageDownloadedDrawable downloadedDrawable = new ImageDownloadedDrawable(
						context, task, loadingImage);
				if (scaleType != null)
					imageView.setScaleType(scaleType);
				imageView.setImageDrawable(downloadedDrawable);
				task.execute(url);
			}
		} catch (RejectedExecutionException e) {
		}		
	}

	/**
	 * Returns true when a new task may start. Any task for a different URL is cancelled first.
	 */
	private static boolean cancelPotentialDownload(String url,
			ImageView imageView) {
		BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask.url;
			// A task's url is set only inside doInBackground, so a task that has not started yet
			// reads as null and is cancelled even when it is for the same URL.
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapDownloaderTask.cancel(true);
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns null for a view showing an ordinary image, or when the weakly held task has been
	 * collected.
	 */
	private static BitmapDownloaderTask getBitmapDownloaderTask(
			ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
				return downloadedDrawable.getBitmapDownloaderTask();
			}
			if (drawable instanceof ImageDownloadedDrawable) {
				ImageDownloadedDrawable downloadedDrawable = (ImageDownloadedDrawable) drawable;
				return downloadedDrawable.getBitmapDownloaderTask();
			}
		}
		return null;
	}	

	class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private String url;
		private final WeakReference<ImageView> imageViewReference;
		private Context mContext;
		private int loadingImage;
		private int errorImage;
		private ScaleType scaleType;

		public BitmapDownloaderTask(Context context, ImageView imageView,
				int loadingImage, int errorImage, ScaleType scaleType) {
			mContext = context;
			imageViewReference = new WeakReference<ImageView>(imageView);
			this.loadingImage = loadingImage;
			this.errorImage = errorImage;
			this.scaleType = scaleType;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// If downloadBitmap returns null, compress fails inside saveBitmapOnDisc's try block
			// (logged, returns false), and addBitmapToCache ignores the null.
			url = params[0];
			Bitmap bitmap = PzBitmapDownloader.downloadBitmap(mContext,
					url);
			saveBitmapOnDisc(mContext, bitmap, url);
			// Add also in the cache
			addBitmapToCache(url, bitmap);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// By now a cancelled task's bitmap is already on disc and in memory. It is only kept
			// off the view.
			if (isCancelled()) {
				bitmap = null;
			}

			if (imageViewReference != null) {
				// If the view has been collected, get() returns null,
				// getBitmapDownloaderTask(null) returns null and the check below fails, so nothing
				// is touched.
				ImageView imageView = imageViewReference.get();
				BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

				// Only the task whose placeholder the view still shows may set its image. A
				// recycled view that moved on to another URL holds a different task.
				if (this == bitmapDownloaderTask) {
					if (scaleType != null)
						imageView.setScaleType(scaleType);

					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);						
					} else {
						imageView.setImageResource(errorImage);
					}
				}
			}
		}
	}

	/**
	 * A transparent placeholder that getBitmapDownloaderTask recognises by its weak link to a
	 * task.
	 */
	static class DownloadedDrawable extends ColorDrawable {
		private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

		public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
			super(Color.TRANSPARENT);
			bitmapDownloaderTaskReference = new WeakReference<BitmapDownloaderTask>(
					bitmapDownloaderTask);
		}

		public BitmapDownloaderTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}

	/**
	 * Shows the decoded loading image and lets the view be traced back to its task without keeping
	 * that task alive.
	 */
	static class ImageDownloadedDrawable extends BitmapDrawable {
		private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

		public ImageDownloadedDrawable(Context ctx,
				BitmapDownloaderTask bitmapDownloaderTask, int placeHolder) {
			super(BitmapFactory.decodeResource(ctx.getResources(), placeHolder));
			bitmapDownloaderTaskReference = new WeakReference<BitmapDownloaderTask>(
					bitmapDownloaderTask);
		}

		public BitmapDownloaderTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}

	// Cache Image
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY / 2);

	class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private String url;
		private Context mContext;

		public ImageDownloaderTask(Context context) {
			mContext = context;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];
			return PzBitmapDownloader.downloadBitmap(mContext,
					url);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {		
			// Runs on the UI thread. A null bitmap fails inside saveBitmapOnDisc and is logged
			// there.
			saveBitmapOnDisc(mContext, bitmap, url);
			PzLog.d("Image saved on disc: " + url);
			System.gc();
		}
	}

	/**
	 * Locks the map because both background tasks and UI-thread calls write to it.
	 */
	private void addBitmapToCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (hardBitmapCache) {
				hardBitmapCache.put(url, bitmap);
			}
		}
	}

	/**
	 * The third constructor argument true makes the map access-ordered, so get() moves an entry to
	 * the end. A 25th put gives size 25 > 24, and the eldest entry moves to the soft cache.
	 */
	private final HashMap<String, Bitmap> hardBitmapCache = new LinkedHashMap<String, Bitmap>(
			HARD_CACHE_CAPACITY / 2, 0.75f, true) {
		private static final long serialVersionUID = 2584435586833040855L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			if (size() > HARD_CACHE_CAPACITY) {
				sSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			} else
				return false;
		}
	};

	/**
	 * A hit in the hard map is re-inserted at the tail. A soft-cache hit is returned without going
	 * back into the hard map, and a soft reference the collector has cleared is dropped.
	 */
	private Bitmap getBitmapFromCache(String url) {
		synchronized (hardBitmapCache) {
			// First try the hard reference cache
			final Bitmap bitmap = hardBitmapCache.get(url);
			if (bitmap != null) {
				hardBitmapCache.remove(url);
				hardBitmapCache.put(url, bitmap);
				return bitmap;
			}
		}

		// Then try the soft reference cache
		SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
		if (bitmapReference != null) {
			final Bitmap bitmap = bitmapReference.get();
			if (bitmap != null) {
				return bitmap;
			} else {
				sSoftBitmapCache.remove(url);
			}
		}

		return null;
	}

	/**
	 * Also empties the static soft cache, which is shared by all instances.
	 */
	public void clearCache() {
		synchronized (hardBitmapCache) {
			hardBitmapCache.clear();
		}
		sSoftBitmapCache.clear();
		System.gc();
	}

	// Delayed purge to the cache
	private final Handler purgeHandler = new Handler();

	/**
	 * purgeHandler is bound to the Looper of the thread that builds this object, so the clear runs
	 * on that thread, and the object must be built on a thread that has a Looper.
	 */
	private final Runnable purger = new Runnable() {
		public void run() {
			clearCache();
		}
	};

	/**
	 * Allow a new delay before the automatic cache clear is done.
	 */
	private void resetPurgeTimer() {
		// Removing the pending purge before posting keeps one clear queued, 24 seconds after the
		// latest call.
		purgeHandler.removeCallbacks(purger);
		purgeHandler.postDelayed(purger, DELAY_BEFORE_PURGE);
	}	
	
	/**
	 * Cancels the delayed purge and clears as soon as the Handler's Looper runs the task.
	 */
	public void purgeTimer(){
		purgeHandler.removeCallbacks(purger);
		purgeHandler.post(purger);
	}

	// SAVE ON DISK
	public static void initSaveFolder(String folder) {
		// The folder is concatenated directly, so it needs a leading separator, e.g.
		// "/app/images".
		saveDirectory = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + folder);
		saveDirectory.mkdirs(); // Create subfolders recursively
	}

	public static boolean saveBitmapOnDisc(Context context, Bitmap bitmap, String key) {
		boolean result = false;
		FileOutputStream out = null;
		try {
			File file = new File(saveDirectory, key.replace('/', '_').replace(':', '_'));
			out = new FileOutputStream(file);
			result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			PzLog.d("Saved: " + key);
		} catch (Exception e) {
			PzLog.e("Not saved: " + key);
			PzLog.e(e.getMessage());
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				PzLog.e("Can't close stream for " + key);
			}
		}
		return result;
	}

	/**
	 * Uses the same name mapping as saveBitmapOnDisc. Returns null when the file is missing or
	 * cannot be decoded, and asks the decoder for a purgeable bitmap.
	 */
	public static Bitmap getBitmapFromDisc(Context context, String key) {
		Bitmap b = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		String newKey = key.replace('/', '_').replace(':', '_');
		
		FileInputStream in = null;
		try {

			File file = new File(saveDirectory, newKey);		
			in = new FileInputStream(file);
			b = BitmapFactory.decodeStream(in, null, opt);
			
		} catch (Exception e) {
			PzLog.e("Not found: " + newKey);
			PzLog.e(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				PzLog.e("PzImageDownloader","Can't close stream for " + key);
			}
		}
		return b;
	}

	/**
	 * Same lookup, but the caller supplies the decode options.
	 */
	public static Bitmap getBitmapFromDisc(Context context, String key,
			BitmapFactory.Options opt) {
		Bitmap b = null;
		String newKey = key.replace('/', '_').replace(':', '_');		
		FileInputStream in = null;
		try {
			File file = new File(saveDirectory, newKey);
			in = new FileInputStream(file);
			b = BitmapFactory.decodeStream(in, null, opt);
		} catch (Exception e) {
			PzLog.e("Not found: " + newKey);
			PzLog.e(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				PzLog.e("PzImageDownloader","Can't close stream for " + key);
			}
		}
		return b;
	}
}
