/*
 * Guide menu: lists place categories from the database and opens the third-level list in guide
 * mode for the tapped category, passing its id and its upper-cased name as the title. The search
 * and map buttons are shown. The map button opens the map in its locate mode, and search opens the
 * search screen with mode false. mCursor is shared by list setup, the click handler and the
 * background loader class, which can replace it and swap the new cursor into the adapter.
 */
package com.brinelor.cityguide.ui.activities.lists;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.brinelor.cityguide.R;
import com.brinelor.cityguide.data.QueryManager;
import com.brinelor.cityguide.ui.activities.SimpleMapActivity;
import com.brinelor.cityguide.ui.activities.utils.OTCannesSecondHomeListActivity;
import com.brinelor.cityguide.ui.adapters.CategoryAdapter;
import com.brinelor.cityguide.utils.UtilsOTCannes;

import java.util.Locale;

public class GuideHomeActivity extends OTCannesSecondHomeListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_home);

		setTitle(R.string.home_item_guide);
		setPicture(R.drawable.pic_guide);
		((ImageButton) findViewById(R.id.search_bt)).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.plan)).setVisibility(View.VISIBLE);
		initList();
	}

	/**
	 * Adapter over the category cursor; the loader's deliverResult swaps new cursors into it.
	 */
	private CategoryAdapter mAdapter;
	/**
	 * Read by the click handler to find the tapped row, so it has to be the cursor the adapter is
	 * showing for positions to line up.
	 */
	private Cursor mCursor;

	/*
	 * Loads the guide categories in the background.
	 */
	private class MyAsyncTaskLoader extends AsyncTaskLoader<Cursor> {
		public MyAsyncTaskLoader(Context context) {
			super(context);
			// Starts the background load as soon as the loader is constructed.
			onForceLoad();
		}

		@Override
		public Cursor loadInBackground() {
			// Also replaces the shared mCursor, so from then on the click handler reads the new
			// cursor.
			mCursor = QueryManager.getInstance().getAllPlaceCategoriesGuide();
			return mCursor;
		}

		@Override
		public void deliverResult(Cursor c) {
			// Swaps the loaded cursor into the adapter, then registers it with the activity so the
			// activity lifecycle manages it.
			mAdapter.changeCursor(c);
			mAdapter.notifyDataSetChanged();
			startManagingCursor(mCursor);
		}
	}

	private void initList() {
		// create Cursor
		mCursor = QueryManager.getInstance().getAllPlaceCategoriesGuide();
		startManagingCursor(mCursor);

		// create adapter
		mAdapter = new CategoryAdapter(this, R.layout.home_item, mCursor);

		// set adapter for list
		getListView().setAdapter(mAdapter);

		// Process click item
		getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GuideHomeActivity.this, ThirdLevelListActivity.class);
				// There is no header here, so list position equals cursor row (position 2 reads
				// row 2); if moveToPosition fails, nothing is started.
				if (mCursor.moveToPosition(position)) {
					intent.putExtra("mode", UtilsOTCannes.MENU_GUIDE);
					intent.putExtra("categoryID", mCursor.getInt(mCursor.getColumnIndex("_id")));
					intent.putExtra("title", mCursor.getString(mCursor.getColumnIndex("NAME")).toUpperCase(Locale.getDefault()));

					startActivity(intent);
				}
			}
		});
	}

	public void onMapClick(View v) {
		Intent intent = new Intent(this, SimpleMapActivity.class);
		intent.putExtra("mode", SimpleMapActivity.MODE_FEATURES_LOCATE);
		intent.putExtra("title", getString(R.string.details_locate));
		startActivity(intent);
	}

	// Search button clicked.
	public void onSearchClick(View v) {
		final Intent i = new Intent(this, SearchActivity.class);
		i.putExtra("mode", false);
		startActivity(i);
	}
}
