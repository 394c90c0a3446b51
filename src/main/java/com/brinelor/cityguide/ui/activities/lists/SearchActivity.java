/*
 * Lets the user search either events or places by typing into a text field, and shows the matches
 * in a list where tapping a row opens that item's detail screen. The mode is read once from the
 * launching intent's boolean extra. It then decides the title, the separator color, which query
 * runs and which detail screen opens. Each text change either runs a new query and installs a
 * fresh adapter, or drops the adapter when the text is too short.
 */
package com.brinelor.cityguide.ui.activities.lists;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinelor.cityguide.R;
import com.brinelor.cityguide.data.QueryManager;
import com.brinelor.cityguide.ui.activities.EventDetailsActivity;
import com.brinelor.cityguide.ui.activities.PlaceDetailsActivity;
import com.brinelor.cityguide.ui.activities.utils.OTCannesListActivity;
import com.brinelor.cityguide.ui.adapters.ThirdListAdapter;
import com.brinelor.cityguide.utils.UtilsOTCannes;
import com.ralrilix.framework.utils.PzLog;

public class SearchActivity extends OTCannesListActivity {

	/**
	 * These ints go to the menu-color lookup and the list adapter; the intent extra itself is a
	 * boolean, not one of these values.
	 */
	public static final int MODE_EVENTS = 0;
	public static final int MODE_GUIDE = 1;

	public static final String MODE_EVENT_KEY = "mode";

	protected ListView mListView;
	protected CursorAdapter mAdapter;
	protected EditText searchET;
	private boolean mModeEvent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_2);

		// A missing extra defaults to place search.
		mModeEvent = getIntent().getBooleanExtra(MODE_EVENT_KEY, false);

		if (mModeEvent)
			setTitle(getString(R.string.search_title_event));
		else
			setTitle(getString(R.string.search_title_guide));

		// Must run after mModeEvent is set, because the color is chosen from it.
		setSeparatorColor();

		OnItemClickListener clickListener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
				// The row id comes from the cursor's "_id" column; event details receive it as
				// "poi_id" and place details as "place_id".
				int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
				if (mModeEvent) {
					Intent eventDetailsIntent = new Intent(SearchActivity.this, EventDetailsActivity.class);
					eventDetailsIntent.putExtra("poi_id", rowId);
					startActivity(eventDetailsIntent);
				} else {
					Intent placeDetailsIntent = new Intent(SearchActivity.this, PlaceDetailsActivity.class);
					placeDetailsIntent.putExtra("place_id", rowId);
					startActivity(placeDetailsIntent);
				}
			}
		};

		mListView = (ListView) findViewById(android.R.id.list);
		// A zero (transparent) cache color hint lets the layout background show through while the
		// list scrolls.
		mListView.setCacheColorHint(0);
		mListView.setOnItemClickListener(clickListener);

		searchET = (EditText) findViewById(R.id.search_field);
		searchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires on every keystroke, so each edit past two characters runs a complete new
				// query.
				search(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// Searches only once at least three characters are typed
	private void search(CharSequence s) {
		if (s.length() > 2) {
			SearchActivity.this.doMySearch(s.toString());
		} else {
			clearList();
		}
	}

	private void setSeparatorColor() {
		ImageView sep = (ImageView) findViewById(R.id.category_separator);
		sep.setBackgroundColor(UtilsOTCannes.getMenuColor(this, mModeEvent?MODE_EVENTS:MODE_GUIDE));
	}

	private void clearList() {
		PzLog.e("clearList");
		mAdapter = null;
		// A null adapter leaves the list view showing no rows.
		mListView.setAdapter(mAdapter);
	}

	private void doMySearch(String query) {
		PzLog.e("do search "+query);
		CursorAdapter cursorAdapter;
		Cursor cursor;
		if (mModeEvent) {
			cursor = QueryManager.getInstance().searchEvent(query);
			// Both branches build the same adapter type and differ only in the query and the mode
			// constant passed.
			cursorAdapter = new ThirdListAdapter(this, R.layout.third_level_item, cursor, MODE_EVENTS, -1);
		} else {
			cursor = QueryManager.getInstance().searchPlace(query);
			cursorAdapter = new ThirdListAdapter(this, R.layout.third_level_item, cursor, MODE_GUIDE, -1);
		}

		// Lets the activity handle the cursor's lifecycle along with its own.
		startManagingCursor(cursor);
		mAdapter = cursorAdapter;
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
}
