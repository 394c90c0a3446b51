/*
 * Offers menu: an "all offers" header row followed by offer categories read from the database.
 * Every tap, including the header, opens the third-level list in offer mode, with the row id as
 * categoryID and the same offers title. initHeader builds the header before the adapter is set,
 * because older Android versions require addHeaderView to come before setAdapter.
 */
package com.brinelor.cityguide.ui.activities.lists;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelor.cityguide.R;
import com.brinelor.cityguide.data.QueryManager;
import com.brinelor.cityguide.ui.activities.utils.OTCannesSecondHomeListActivity;
import com.brinelor.cityguide.ui.adapters.CategoryAdapter;
import com.brinelor.cityguide.utils.UtilsOTCannes;
import com.ralrilix.framework.utils.PzLog;

public class OfferListActivity extends OTCannesSecondHomeListActivity {
	private CategoryAdapter mAdapter;
	private Cursor mCursor;
	private TextView mAllTV;
	private ImageView mIcon;
	/**
	 * Header row built by initHeader from the same item layout as the category rows; mAllTV and
	 * mIcon are its text and logo views.
	 */
	private View mHeader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_home);

		setTitle(R.string.home_item_offer);
		setPicture(R.drawable.pic_plan);
		initList();
	}

	private void initList() {

		// create Cursor
		mCursor = QueryManager.getInstance().getAllPlaceCategoriesOffer();
		startManagingCursor(mCursor);

		// create adapter
		mAdapter = new CategoryAdapter(this, R.layout.home_item, mCursor);

		// Custom header
		initHeader();
		// The header takes position 0 and shifts the category rows down by one, which is why the
		// click handler uses the row id rather than the position.
		getListView().addHeaderView(mHeader, null, true);

		// set adapter for list
		getListView().setAdapter(mAdapter);
		getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				PzLog.d("ListPosition: " + position + " id: " + id);

				Intent intent = new Intent(OfferListActivity.this, ThirdLevelListActivity.class);

				intent.putExtra("mode", UtilsOTCannes.MENU_OFFER);
				// Category rows send the adapter's item id. The header row reports -1, the id that
				// HeaderViewListAdapter gives headers, so tapping it sends categoryID -1.
				intent.putExtra("categoryID", (int) id);
				intent.putExtra("title", getString(R.string.home_item_offer));
				startActivity(intent);
			}
		});
	}

	public void initHeader() {

		// The list is passed as the parent so its layout params apply, while attachToRoot is
		// false; addHeaderView then attaches the view.
		mHeader = LayoutInflater.from(this).inflate(R.layout.home_item, getListView(), false);
		mAllTV = (TextView) mHeader.findViewById(R.id.text);
		mIcon = (ImageView) mHeader.findViewById(R.id.logo);
		mAllTV.setText(R.string.offer_all);
		mIcon.setImageResource(R.drawable.picto_button);
	}

	/*
	 * Loads the categories in the background.
	 */
	private class MyAsyncTaskLoader extends AsyncTaskLoader<Cursor> {
		public MyAsyncTaskLoader(Context context) {
			super(context);
			// Starts the background load as soon as the loader is constructed.
			onForceLoad();
		}

		@Override
		public Cursor loadInBackground() {
			mCursor = QueryManager.getInstance().getAllPlaceCategoriesGuide();
			return mCursor;
		}

		@Override
		public void deliverResult(Cursor c) {
			// Swaps the loaded cursor into the adapter and registers it with the activity so the
			// activity lifecycle manages it.
			mAdapter.changeCursor(c);
			mAdapter.notifyDataSetChanged();
			startManagingCursor(mCursor);
		}
	}
}
