/*
 * Supplies a Gallery-style coverflow with one ImageView per URL in the given list, reusing a
 * recycled view when one is offered. Each view is handed to the image downloader with the
 * placeholder resource and CENTER_INSIDE scaling, then given fixed 230 by 230 gallery layout
 * params. getScale gives a size factor that halves with each step away from the centre.
 */
package com.ralrilix.framework.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ralrilix.framework.network.PzImageDownloader;

import java.util.List;

public class PzCoverflowImageAdapter extends BaseAdapter {
	/**
	 * Holds whichever ImageView getView built or reused last; every call overwrites it.
	 */
	ImageView currentIV;
	private Context mContext;
	private PzImageDownloader imageDownloader;
	private List<String> images;

	public PzCoverflowImageAdapter(Context c, List<String> list, int placeholderRes) {
		mContext = c;
		placeHolderRes = placeholderRes;
		images = list;
		imageDownloader = new PzImageDownloader();
	}

	public int getCount() {
		return images.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	int mGalleryItemBackground;
	private int placeHolderRes;
	BitmapDrawable drawable;

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			currentIV = new ImageView(mContext);
		} else {
			currentIV = (ImageView) convertView;
		}

		imageDownloader.download(mContext, images.get(position), currentIV,
				placeHolderRes, placeHolderRes, placeHolderRes,
				ImageView.ScaleType.CENTER_INSIDE);

		currentIV.setLayoutParams(new Gallery.LayoutParams(230, 230));
		return currentIV;
	}

	/**
	 * Example: offset 0 gives 1, offset 1 or -1 gives 0.5, offset 3 gives 0.125; focused does not
	 * change the result.
	 */
	public float getScale(boolean focused, int offset) {
		/* Formula: 1 / (2 ^ |offset|) */
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}
}
