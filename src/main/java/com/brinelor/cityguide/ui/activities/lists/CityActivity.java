/*
 * Shows a city screen with a swipeable strip of city photos above a list of pages read from the
 * database. onCreate builds the photo pager first and then the list. The pager's page-change
 * listener keeps a dot indicator in step with the photo on screen. The list carries a video row as
 * its header, so list position 0 opens the video screen and every other position opens a details
 * screen for the page row under it. Photos and thumbnails are fetched from stored paths appended
 * to a fixed media host.
 */
package com.brinelor.cityguide.ui.activities.lists;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.brinelor.cityguide.R;
import com.brinelor.cityguide.data.QueryManager;
import com.brinelor.cityguide.ui.activities.CityDetailsActivity;
import com.brinelor.cityguide.ui.activities.VideoActivity;
import com.brinelor.cityguide.ui.activities.utils.OTCannesListActivity;
import com.ralrilix.framework.adapter.PzPagedAdapter;
import com.ralrilix.framework.adapter.PzSimpleCursorAdapter;
import com.ralrilix.framework.adapter.PzViewBinder;
import com.ralrilix.framework.view.PzPageIndicator;
import com.ralrilix.framework.view.PzPagedView;
import com.ralrilix.framework.view.PzPagedView.OnPagedViewChangeListener;

import java.util.List;
import java.util.Locale;

public class CityActivity extends OTCannesListActivity {

	private Cursor mCursor;
	public final static String URL_IMAGE_CITY = "/uploads/town/69c8aaa43908f4d4a017999af7da8a9783e00622.jpg";
	/**
	 * Dot indicator under the photo pager, assigned in initCityImages; setActivePage dereferences
	 * it, so it must not be called before initCityImages has run.
	 */
	private PzPageIndicator mPageIndicatorOther;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		aq = new AQuery(this);
		setTitle(R.string.home_item_city);
		initCityImages();
		initList();
	}

	private void initCityImages() {
		PzPagedView pagedView = (PzPagedView) findViewById(R.id.paged_view);
		// Set Listeners
		pagedView.setOnPageChangeListener(mOnPagedViewChangedListener);
		// Adapter
		CityImagesSwipeAdapter adapter = new CityImagesSwipeAdapter();
		pagedView.setAdapter(adapter);
		// Page Indicator Other
		mPageIndicatorOther = (PzPageIndicator) findViewById(R.id.page_indicator_other);
		// The dot count is taken once from the adapter, so it matches the image list fetched at
		// construction; an empty list gives zero dots.
		mPageIndicatorOther.setDotCount(adapter.getCount());
		// Marks the dot for the page the pager starts on, since the listener below only reacts to
		// page changes.
		setActivePage(pagedView.getCurrentPage());
	}

	private void setActivePage(int page) {
		mPageIndicatorOther.setActiveDot(page);
	}

	/**
	 * Pager adapter over the list of image paths fetched once in the constructor; getCount,
	 * getItem and getView all index that same list, so the page set stays fixed for the adapter's
	 * life.
	 */
	private class CityImagesSwipeAdapter extends PzPagedAdapter {

		private List<String> cityImages;

		public CityImagesSwipeAdapter() {
			cityImages = QueryManager.getInstance().getCityImages();
		}

		@Override
		public int getCount() {
			return cityImages.size();
		}

		@Override
		public Object getItem(int position) {
			return cityImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every page reports id 0, so pages are told apart by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Only a freshly inflated view gets a new holder tagged onto it; a recycled view keeps
			// its tagged holder, and only the image is rebound below.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.page_view_item, parent, false);

				ViewHolder viewHolder = new ViewHolder();

				viewHolder.imageIV = (ImageView) convertView.findViewById(R.id.image);

				convertView.setTag(viewHolder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			AQuery aq = new AQuery(convertView);

			// The URL is the media host followed by the stored path, so a path "/uploads/a.jpg" is
			// appended as is. The two true flags turn on AQuery's memory and file caching, target
			// width 0 means no downsampling, and R.drawable.transparent is shown if loading fails.
			aq.id(holder.imageIV).image("http://media.example" + cityImages.get(position), true, true, 0, R.drawable.transparent, null, -1);

			return convertView;
		}
	}

	static class ViewHolder {
		private ImageView imageIV;
	}

	/**
	 * Only page changes matter here; the start and stop tracking callbacks are left empty.
	 */
	private OnPagedViewChangeListener mOnPagedViewChangedListener = new OnPagedViewChangeListener() {

		@Override
		public void onStopTracking(PzPagedView pagedView) {

		}

		@Override
		public void onStartTracking(PzPagedView pagedView) {

		}

		@Override
		public void onPageChanged(PzPagedView pagedView, int previousPage, int newPage) {

			setActivePage(newPage);

		}
	};

	private void initList() {

		// create Cursor
		mCursor = QueryManager.getInstance().getAllPages();
		// Hands the cursor to the activity so its lifecycle manages it, which is why it is never
		// closed in this class.
		startManagingCursor(mCursor);

		// Inflated without a parent, so the layout params on the root of the XML are not applied
		// to the header.
		RelativeLayout videoHeader = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.city_video_item, null);

		// The header is added as selectable and takes list position 0, so the click handler treats
		// 0 as the video row and cursor rows start at position 1.
		getListView().addHeaderView(videoHeader, null, true);

		// NAME binds to the text view and IMAGE to the image view; MyViewBinder does the real work
		// for both columns.
		getListView().setAdapter(new PzSimpleCursorAdapter(this, R.layout.city_page_item, mCursor, new String[] { "NAME", "IMAGE" }, new int[] { R.id.text, R.id.image }, new MyViewBinder()));
		getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The first row is the video header
				if (position == 0) {
					Intent videoIntent = new Intent(CityActivity.this, VideoActivity.class);
					startActivity(videoIntent);
				} else {
					Intent intent = new Intent(CityActivity.this, CityDetailsActivity.class);
					// With a header present, the list's adapter wraps the cursor adapter and
					// subtracts the header, so position 3 returns the cursor at row 2, whose _id
					// becomes the poi_id extra.
					Cursor c = (Cursor) getListView().getAdapter().getItem(position);
					intent.putExtra("poi_id", c.getInt(c.getColumnIndex("_id")));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Resolves the IMAGE and NAME column indexes for each cursor, then handles those two columns
	 * itself and returns false for any other column, leaving that one to the adapter.
	 */
	private class MyViewBinder extends PzViewBinder {

		protected int mImageIndex, mNameIndex;

		@Override
		protected void initColumnsIndexes(Cursor cursor) {
			mImageIndex = cursor.getColumnIndex("IMAGE");
			mNameIndex = cursor.getColumnIndex("NAME");
		}

		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

			super.setViewValue(view, cursor, columnIndex);

			if (columnIndex == mImageIndex) {
				try {
					String thumb = cursor.getString(mImageIndex);
					// A null value and the literal text "null" both skip the download, and the
					// image view is left as it was.
					if (thumb != null && !thumb.equals("null")) {
						// For a value "/x.jpg" the URL is the media host +
						// "/thumbnails/iphone_place_list_town/x.jpg". mImageDownloader comes from
						// PzViewBinder, and all three placeholders are the transparent drawable.
						mImageDownloader.download(view.getContext(), "http://media.example" + "/thumbnails/iphone_place_list_town" + thumb, (ImageView) view, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, ScaleType.CENTER_CROP);
					}
				} catch (IllegalStateException e) {

				} catch (Exception e) {

				}
				// Returns true even when the download was skipped or threw, so the adapter never
				// binds this column on its own.
				return true;
			}

			else if (columnIndex == mNameIndex) {

				try {
					final String name = cursor.getString(mNameIndex);
					// Names are upper-cased with the device locale, so "Old Port" shows as "OLD
					// PORT"; null and "null" leave the text unchanged.
					if (name != null && !name.equals("null")) {
						((TextView) view).setText(name.toUpperCase(Locale.getDefault()));
					}
				} catch (IllegalStateException e) {

				} catch (Exception e) {

				}
				return true;
			}

			return false;
		}
	}

}
