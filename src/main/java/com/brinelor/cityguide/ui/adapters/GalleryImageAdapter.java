/*
 * Feeds a Gallery with thumbnails, one for each entry in the urls array. getView builds a fresh
 * ImageView on each call and sizes it from the gallery dimension resources. It then asks AQuery to
 * load the image with caching, showing a shared placeholder bitmap first.
 */
package com.brinelor.cityguide.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.brinelor.cityguide.R;

/**
 * Adapter to use when displaying multiple images in a gallery
 */
public class GalleryImageAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mImageUrls;

	/**
	 * Decoded once in the constructor and reused as the placeholder for every item while its image
	 * loads.
	 */
	private Bitmap preset;

	public GalleryImageAdapter(Context c, String[] urls) {
		mContext = c;
		mImageUrls = urls;
		preset = BitmapFactory.decodeResource(c.getResources(), R.drawable.miniature_shadow);
	}

	@Override
	public int getCount() {
		return mImageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the url entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Create a new ImageView for each item referenced by the Adapter
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call allocates a new view and a new AQuery.
		ImageView i = new ImageView(mContext);
		i.setScaleType(ImageView.ScaleType.CENTER_CROP);
		AQuery aq = new AQuery(i);
		
		// Define size and padding for the image
		i.setLayoutParams(new Gallery.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.gallery_item_width), mContext.getResources().getDimensionPixelSize(R.dimen.gallery_item_heigth)));
		i.setPadding(0, 0, 0, 5);
		// Each entry is appended to a fixed thumbnail prefix, so the array holds name suffixes
		// rather than full URLs. Memory and file caching are both on, R.drawable.transparent is
		// the fallback, and the image fades in once loaded.
		aq.id(i).image(
				"http://images.example/thumbnails/iphone_place_detail_preview_town"
						+ mImageUrls[position], true, true, 0, R.drawable.transparent, preset, AQuery.FADE_IN);

		return i;
	}
}
