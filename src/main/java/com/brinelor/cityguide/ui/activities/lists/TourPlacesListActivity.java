/*
 * Shows the places of one tour in a list backed by a database cursor. The tour is given by the
 * tourID and title intent extras. onCreate reads the extras, shows the map button, colours the
 * separator and sets the title, then initList builds the adapter and loads the cursor. mCursor is
 * shared by the adapter and the click handler, so a tapped row's position reads the place id from
 * the same rows the list shows. Tapping a row opens the place details, and the map button opens a
 * map of the whole tour.
 */
package com.brinelor.cityguide.ui.activities.lists;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelor.cityguide.R;
import com.brinelor.cityguide.data.QueryManager;
import com.brinelor.cityguide.ui.activities.PlaceDetailsActivity;
import com.brinelor.cityguide.ui.activities.SimpleMapActivity;
import com.brinelor.cityguide.ui.adapters.TourPlacesListAdapter;
import com.brinelor.cityguide.utils.UtilsOTCannes;

import java.util.Locale;

public class TourPlacesListActivity extends ListActivity {

	/**
	 * Intent extra keys a caller uses to pass the tour id and the title to display.
	 */
	public static final String KEY_ID = "tourID";
	public static final String KEY_TITLE = "title";
	
	private int mTourID;
	private String mTourName;
	
	private Cursor mCursor;
	private TourPlacesListAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tours);
		super.onCreate(savedInstanceState);
		
		Bundle intentBundle = getIntent().getExtras();
		// If the tourID extra is missing, mTourID falls back to -1, and that value then goes to
		// both the query and the map screen.
		mTourID = intentBundle.getInt(KEY_ID, -1);
		
		mTourName = intentBundle.getString(KEY_TITLE);
		
		findViewById(R.id.map_bt).setVisibility(View.VISIBLE);
		
		setSeparatorColor();
		// Resolves to the String overload below, so the tour name is shown upper-cased in the
		// title view.
		setTitle(mTourName);
		
		initList();
	}
	
	private void setSeparatorColor() {
		ImageView separator = (ImageView) findViewById(R.id.category_separator);
		separator.setBackgroundColor(UtilsOTCannes.getMenuColor(this, UtilsOTCannes.MENU_TOURS));
	}

	/**
	 * The adapter is created with a null cursor and loadDatas then swaps in the query result, so
	 * loadDatas must run after the adapter exists.
	 */
	private void initList() {
		// Instanciation of adapter
		mAdapter = new TourPlacesListAdapter(this, R.layout.tour_places_item, null, UtilsOTCannes.MENU_TOURS, mTourID);
		getListView().setAdapter(mAdapter);
	
		loadDatas();
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				
				Intent intent = new Intent(TourPlacesListActivity.this, PlaceDetailsActivity.class);

				// Get the cursor, positioned to the corresponding row in the result set
				Cursor cursor = mCursor;
				// List positions index cursor rows directly; if the move fails the tap is ignored.
				// The row's _id column becomes the place_id extra.
				if (cursor.moveToPosition(position)) {
					intent.putExtra("place_id", cursor.getInt(cursor.getColumnIndex("_id")));
					intent.putExtra("mode", UtilsOTCannes.MENU_TOURS);
					startActivity(intent);
				}
			}
		});
	}
	
	public void onMapClick(View v) {
		Intent intent = new Intent(this, SimpleMapActivity.class);
		intent.putExtra("mode", SimpleMapActivity.MODE_FEATURES_TOUR_LOCATE);
		// The map screen receives the tour id under poiID, together with a tour-locate mode, so it
		// can show the tour as a whole.
		intent.putExtra("poiID", mTourID);
		intent.putExtra("title", mTourName);
		startActivity(intent);
	}

	private void loadDatas() {
		mCursor = QueryManager.getInstance().getPlacesForTour(mTourID);
		// The new cursor replaces the adapter's data, and startManagingCursor ties its lifecycle
		// to this activity.
		mAdapter.changeCursor(mCursor);
		mAdapter.notifyDataSetChanged();
		startManagingCursor(mCursor);
	}
	
	public void onHomeClick(View v) {
		Intent intent = new Intent(this, HomeActivity.class);
		// CLEAR_TOP finishes the activities above an existing HomeActivity in the task instead of
		// stacking a new copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void setTitle(int stringID) {
		super.setTitle(stringID);
		TextView titleTV = (TextView) findViewById(R.id.text_title); // Recover activities' title

		titleTV.setSelected(true);
		titleTV.setText(stringID);
	}

	public void setTitle(String title) {
		super.setTitle(title);
		TextView titleTV = (TextView) findViewById(R.id.text_title); // Recover activities' title

		titleTV.setSelected(true);
		// Upper-casing uses the default locale, so the displayed title follows the device language
		// rules.
		titleTV.setText(title.toUpperCase(Locale.getDefault()));
	}
	
	public void onSearchClick(View v) {
		onSearchRequested();
	}
	
}
