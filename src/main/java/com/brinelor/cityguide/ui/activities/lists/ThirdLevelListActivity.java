/*
 * Shows one cursor-backed list whose content depends on a mode read from the launching intent:
 * places of a category, tours, offers, favorite places or events, or events of a named category.
 * onCreate reads the extras and calls initList, which binds a ThirdListAdapter and calls loadDatas
 * with no filter. loadDatas queries QueryManager, hands the cursor to the adapter and, on
 * unfiltered loads, builds the filter arrays once. The filter dialogs store the checked flags and
 * the date index in fields, turn them into a selection through getFilterSelection, and reload
 * through loadDatas. Item clicks read the row at the clicked position from mCursor to open the
 * matching detail screen.
 */
package com.brinelor.cityguide.ui.activities.lists;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelor.cityguide.R;
import com.brinelor.cityguide.data.QueryManager;
import com.brinelor.cityguide.ui.activities.EventDetailsActivity;
import com.brinelor.cityguide.ui.activities.OfferDetailActivity;
import com.brinelor.cityguide.ui.activities.PlaceDetailsActivity;
import com.brinelor.cityguide.ui.activities.SimpleMapActivity;
import com.brinelor.cityguide.ui.activities.utils.OTCannesListActivity;
import com.brinelor.cityguide.ui.adapters.FilterMultiChoiceAdapter;
import com.brinelor.cityguide.ui.adapters.FilterSingleChoiceAdapter;
import com.brinelor.cityguide.ui.adapters.ThirdListAdapter;
import com.brinelor.cityguide.utils.UtilsFonts;
import com.brinelor.cityguide.utils.UtilsOTCannes;
import com.ralrilix.framework.utils.PzDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class ThirdLevelListActivity extends OTCannesListActivity {

	// values for the dialog
	private static final int DIALOG_DATE = 0;
	/**
	 * Together with DIALOG_DATE, this is the id that onCreateDialog switches on, and each OK
	 * handler dismisses its own dialog by the same id.
	 */
	private static final int DIALOG_THEME = 1;

	/**
	 * Index of the chosen entry in events_filter_date_array; 0 means no date filter, since
	 * loadDatas only asks getDatesFilterSelection for a range when it is non-zero, and that method
	 * returns two nulls for 0.
	 */
	private int mIdFilterDateChecked = 0;
	public static final String KEY_MODE = "mode";
	public static final String KEY_CATEGORY_ID = "categoryID";
	public static final String KEY_CATEGORY_NAME = "categoryName";
	public static final String KEY_TITLE = "title";
	private ThirdListAdapter mAdapter;
	private Cursor mCursor;

	private TextView mEmptyText;

	private int mCategoryID; // category's places IDs (mMode == 1)

	private String mTitle;
	// 0 events, 1 places, 2 tours, 3 favorite places, 4 favorite events, 5 offers
	private int mMode;

	// used for filters subcategories or theme depending on the mode
	private String[] mArraySubCategoriesNames;
	/**
	 * Filled only by initPlacesFilter, so it stays null in event mode, where
	 * getFilterSelection(false) reads names instead of ids.
	 */
	private int[] mArraySubCategoriesIds;
	/**
	 * Parallel to the names array: index i tells whether entry i is selected. The theme dialog
	 * replaces this array with the adapter's statuses on OK.
	 */
	private boolean[] mArraySubCategoriesChecked;

	// event filter
	private String mCategoryName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_third_level);
		super.onCreate(savedInstanceState);

		// custom font
		mEmptyText = (TextView) findViewById(android.R.id.empty);
		mEmptyText.setTypeface(UtilsFonts.getInstance().getCustomFont());

		Bundle bundle = getIntent().getExtras();
		// retreive the mode, then the category name (events) or the category ID
		mMode = bundle.getInt(KEY_MODE);
		if (mMode == UtilsOTCannes.MENU_EVENTS) { // events
			mCategoryName = bundle.getString(KEY_CATEGORY_NAME);
		} else {
			// -1 when the extra is absent; loadDatas reads -1 as all tours or all offers rather
			// than one category.
			mCategoryID = bundle.getInt(KEY_CATEGORY_ID, -1);
		}

		// set the separator color
		setSeparatorColor();

		// retreive the title
		mTitle = bundle.getString(KEY_TITLE);
		setTitle(mTitle);

		initList();
	}

	/**
	 * Set the separator color from the app config depending on the state
	 * 
	 * 
	 */
	private void setSeparatorColor() {
		ImageView separator = (ImageView) findViewById(R.id.category_separator);
		// The color depends on mMode, so onCreate must read the mode before calling this.
		separator.setBackgroundColor(UtilsOTCannes.getMenuColor(ThirdLevelListActivity.this, mMode));
	}

	/**
	 * Init the list
	 * 
	 * 
	 */
	private void initList() {
		// The adapter starts with no cursor; loadDatas supplies one right after, so mCursor is set
		// before any click can reach the listener below.
		mAdapter = new ThirdListAdapter(ThirdLevelListActivity.this, R.layout.third_level_item, null, mMode,
				mCategoryID);
		getListView().setAdapter(mAdapter);

		// init datas with no filter
		loadDatas(null);

		// the "map" button is not shown for events and favorite events
		if (mMode != UtilsOTCannes.MENU_EVENTS && mMode != UtilsOTCannes.MENU_EVENT_FAVORITES) {
			// the "map" button is the last of the footer
			Button mapBT = (Button) findViewById(R.id.mapBT);
			mapBT.setVisibility(View.VISIBLE);
		} else if (mMode == UtilsOTCannes.MENU_EVENTS) {
			// filter date button is the last button for events
			Button filterDateBT = (Button) findViewById(R.id.filterDateBT);
			filterDateBT.setVisibility(View.VISIBLE);

			Button filterBT = (Button) findViewById(R.id.filterBT);
			// In event mode this button opens the theme dialog, so it gets the theme icon here;
			// initEventsFilter later sets its text and shows it.
			filterBT.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_theme_filter, 0, 0);
		}

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every branch first moves mCursor to the clicked position and starts nothing if
				// that fails. Positions match because the adapter was handed this same cursor.
				switch (mMode) {
				case UtilsOTCannes.MENU_TOURS: // tours
					// With -1 the rows come from getAllTours, so a click opens that tour's places;
					// otherwise the rows are places and open their detail in tours mode.
					if (mCategoryID == -1) { // all tours
						// go to places of this category
						Intent i = new Intent(ThirdLevelListActivity.this, TourPlacesListActivity.class);
						if (mCursor.moveToPosition(position)) {
							i.putExtra("tourID", mCursor.getInt(mCursor.getColumnIndex("_id")));
							i.putExtra("title", mCursor.getString(mCursor.getColumnIndex("NAME")));
							startActivity(i);
						}
					} else {
						// place detail with "tour parcours" button at the
						// bottom
						Intent i = new Intent(ThirdLevelListActivity.this, PlaceDetailsActivity.class);
						if (mCursor.moveToPosition(position)) {
							i.putExtra("place_id",
									mCursor.getInt(mCursor.getColumnIndex("_id")));
							i.putExtra("mode", UtilsOTCannes.MENU_TOURS);
							startActivity(i);
						}
					}
					break;
				case UtilsOTCannes.MENU_GUIDE: // places
					// go to the place detail of the selected item
					Intent i = new Intent(ThirdLevelListActivity.this, PlaceDetailsActivity.class);
					if (mCursor.moveToPosition(position)) {
						i.putExtra("place_id", mCursor.getInt(mCursor.getColumnIndex("_id")));
						startActivity(i);
					}
					break;
				case UtilsOTCannes.MENU_PLACE_FAVORITES: // favorite places
					// go to the place detail of the selected item
					Intent intent = new Intent(ThirdLevelListActivity.this, PlaceDetailsActivity.class);
					if (mCursor.moveToPosition(position)) {
						intent.putExtra("place_id",
								mCursor.getInt(mCursor.getColumnIndex("_id")));
						intent.putExtra("mode", UtilsOTCannes.MENU_PLACE_FAVORITES);
						startActivity(intent);
					}
					break;
				case UtilsOTCannes.MENU_EVENTS: // events
					// go to the event detail
					Intent intentEvent = new Intent(ThirdLevelListActivity.this, EventDetailsActivity.class);
					if (mCursor.moveToPosition(position)) {
						intentEvent.putExtra("poi_id",
								mCursor.getInt(mCursor.getColumnIndex("_id")));
						startActivity(intentEvent);
					}
					break;
				case UtilsOTCannes.MENU_EVENT_FAVORITES: // favorite events
					// go to the event detail
					Intent intentFavoriteEvent = new Intent(ThirdLevelListActivity.this, EventDetailsActivity.class);
					if (mCursor.moveToPosition(position)) {
						intentFavoriteEvent.putExtra("mode", UtilsOTCannes.MENU_EVENT_FAVORITES);
						intentFavoriteEvent.putExtra("poi_id",
								mCursor.getInt(mCursor.getColumnIndex("_id")));
						startActivity(intentFavoriteEvent);
					}
					break;
				case UtilsOTCannes.MENU_OFFER: // offers
					Intent intentOffer = new Intent(ThirdLevelListActivity.this, OfferDetailActivity.class);
					if (mCursor.moveToPosition(position)) {
						// The offer screen gets the row id and the current mode under these full
						// string keys.
						intentOffer.putExtra("com.brinelor.cityguide.ui.activities.utils.OfferDetailActivity.KEY_OFFER",
								mCursor.getInt(mCursor.getColumnIndex("_id")));
						intentOffer.putExtra("com.brinelor.cityguide.ui.activities.utils.OfferDetailActivity.KEY_MODE",
								mMode);
						startActivity(intentOffer);
					}
					break;
				default:
					break;
				}
			}

		});
	}

	/**
	 * Init the places filter with the sub categories of the category
	 */
	private void initPlacesFilter() {
		// Runs only on the first unfiltered load; later reloads with no filter keep the existing
		// checked flags.
		if (mArraySubCategoriesIds == null) {
			Cursor subCatCursor = QueryManager.getInstance().getSubCategoriesFilter(mCategoryID);
			if (subCatCursor != null && subCatCursor.moveToFirst()) {
				// All three arrays take the cursor's row count, so index i refers to the same
				// subcategory in each.
				mArraySubCategoriesIds = new int[subCatCursor.getCount()];
				mArraySubCategoriesChecked = new boolean[subCatCursor.getCount()];
				mArraySubCategoriesNames = new String[subCatCursor.getCount()];
				int i = 0;
				do {
					mArraySubCategoriesIds[i] = subCatCursor.getInt(subCatCursor.getColumnIndex("_id"));
					mArraySubCategoriesChecked[i] = false;
					mArraySubCategoriesNames[i] = subCatCursor.getString(subCatCursor.getColumnIndex("NAME"));
					i++;
				} while (subCatCursor.moveToNext());
			}
			subCatCursor.close();

			// The filter button stays hidden when the category has no subcategories.
			if (mArraySubCategoriesNames != null && mArraySubCategoriesNames.length > 0) {
				Button filterBT = (Button) findViewById(R.id.filterBT);
				filterBT.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Init the event filter depending on the datas
	 * 
	 * 
	 */
	private void initEventsFilter() {
		// Built once, from the first unfiltered event cursor, so the theme list reflects the
		// events shown at that time; a later date-only reload does not rebuild it.
		if (mArraySubCategoriesNames == null) {
			HashMap<String, String> subCategoriesFilter = new HashMap<String, String>();
			// Walks the list's own cursor and leaves it past the last row; the click handler moves
			// it with moveToPosition before reading.
			if (mCursor != null && mCursor.moveToFirst()) {

				int themeColIndex = mCursor.getColumnIndex("theme");
				do {
					String theme = mCursor.getString(themeColIndex);
					// skip empty themes; the map keeps each theme only once
					if (theme != null && !theme.equals("")) {
						subCategoriesFilter.put(theme, theme);
					}
				} while (mCursor.moveToNext());

			}

			// we put the distinct themes in the arrays for later use by the
			// filter
			int sizeArray = subCategoriesFilter.size();
			mArraySubCategoriesChecked = new boolean[sizeArray];
			mArraySubCategoriesNames = new String[sizeArray];
			int x = 0;
			for (String key : subCategoriesFilter.keySet()) {
				mArraySubCategoriesNames[x] = key;
				mArraySubCategoriesChecked[x++] = false;
			}

			// init the event filter
			if (mArraySubCategoriesNames.length > 0) {
				Button filterBT = (Button) findViewById(R.id.filterBT);
				filterBT.setText(R.string.events_filter_theme);
				filterBT.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Get the String selection for ids of sub category (places) or quoted
	 * theme names (events)
	 * 
	 * @return the selection in parentheses, or null when all or none are checked
	 */
	public String getFilterSelection(boolean isPlace) {
		// Example in place mode: ids {4,7,9} with flags {false,true,true} build "(7,9," and the
		// trailing comma is dropped to give "(7,9)". In event mode a checked theme Kid's becomes
		// ('Kid''s').
		String str = "(";
		boolean noneChecked = true;
		boolean allChecked = true;
		// isPlace selects ids from mArraySubCategoriesIds; otherwise theme names are used, which
		// need quoting.
		if (isPlace) {
			for (int i = 0; i < mArraySubCategoriesChecked.length; i++) {
				if (mArraySubCategoriesChecked[i]) {
					str += mArraySubCategoriesIds[i] + ",";
					noneChecked = false;
				} else {
					allChecked = false;
				}
			}
		} else {
			for (int i = 0; i < mArraySubCategoriesChecked.length; i++) {
				if (mArraySubCategoriesChecked[i]) {
					// quotes are doubled to keep the SQL literal valid
					str += "'" + mArraySubCategoriesNames[i].replace("'", "''") + "',";
					noneChecked = false;
				} else {
					allChecked = false;
				}
			}
		}
		// With empty arrays both flags stay true, so the result is null too. A null result makes
		// loadDatas run the unfiltered query, which shows the full category again.
		if (allChecked) {
			// all elements checked: no filter
			str = null;
		} else if (noneChecked) {
			// no element checked: no filter
			str = null;
		} else if (str.length() == 1) {
			str += ")";
		} else if (str.length() > 1) {
			// Drops the trailing comma left by the loop before closing the parenthesis.
			str = str.substring(0, str.length() - 1);
			str += ")";
		}

		return str;
	}

	/**
	 * Filter theme for event
	 * 
	 * @param v
	 */
	public void onFilterClick(View v) {
		// Shared by places and events; the OK handler picks which selection to build from mMode.
		showDialog(DIALOG_THEME);
	}

	/**
	 * create the dialog
	 */
	@Override
	protected Dialog onCreateDialog(int which) {
		// showDialog calls this only the first time an id is shown. The adapters are built then,
		// and later shows reuse the same dialog and its adapter state.
		Dialog dialog = null;

		switch (which) {
		case DIALOG_DATE:
			dialog = new Dialog(this);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.list_layout);

			ListView listDate = (ListView) dialog.findViewById(R.id.filter_list);
			final FilterSingleChoiceAdapter dateAdapter = new FilterSingleChoiceAdapter(ThirdLevelListActivity.this,
					this.getResources().getStringArray(R.array.events_filter_date_array), mIdFilterDateChecked);
			listDate.setAdapter(dateAdapter);
			Button dateOkButton = (Button) dialog.findViewById(R.id.ok_button);
			dateOkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The date choice is stored first and the current theme selection is rebuilt,
					// so loadDatas applies both filters together.
					mIdFilterDateChecked = dateAdapter.getSelectedItemID();
					String filter = null;
					if (mMode == UtilsOTCannes.MENU_EVENTS) {
						filter = getFilterSelection(false);
					} else {
						filter = getFilterSelection(true);
					}
					loadDatas(filter);
					dismissDialog(DIALOG_DATE);
				}
			});
			// Not cancelable, so the dialog closes through its OK button, which updates the fields
			// and reloads.
			dialog.setCancelable(false);
			dialog.show();
			break;
		case DIALOG_THEME:

			dialog = new Dialog(this);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.list_layout);

			ListView list = (ListView) dialog.findViewById(R.id.filter_list);
			final FilterMultiChoiceAdapter adapter = new FilterMultiChoiceAdapter(ThirdLevelListActivity.this,
					mArraySubCategoriesNames, mArraySubCategoriesChecked);
			list.setAdapter(adapter);
			Button okButton = (Button) dialog.findViewById(R.id.ok_button);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Replaces the checked flags with the adapter's; the names array is unchanged,
					// so indices still line up.
					mArraySubCategoriesChecked = adapter.getCheckedStatuses();
					String filter = null;
					if (mMode == UtilsOTCannes.MENU_EVENTS) {
						filter = getFilterSelection(false);
					} else {
						filter = getFilterSelection(true);
					}
					loadDatas(filter);
					dismissDialog(DIALOG_THEME);
				}
			});

			dialog.setCancelable(false);
			dialog.show();

			break;
		}

		return dialog;
	}

	public void onFilterDateClick(View v) {
		showDialog(DIALOG_DATE);
	}

	private String[] getDatesFilterSelection() {

		Date d = new Date();
		// Both formats use the default locale and the device time zone.
		SimpleDateFormat currentdateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String today = currentdateFormat.format(d);
		String startDateStr = "";
		String endDateStr = "";
		// Slot 0 is the range start and slot 1 the end, both as yyyy-MM-dd HH:mm:ss; they stay
		// null for index 0 or any index without a case.
		String[] results = new String[2];

		Calendar calendar = new GregorianCalendar();
		SimpleDateFormat simpleDateFormatTmp = new SimpleDateFormat("yyyy-MM-dd");
		switch (mIdFilterDateChecked) {
		case 1: // today
			startDateStr = simpleDateFormatTmp.format(calendar.getTime());
			results[0] = startDateStr + " 00:00:00";
			results[1] = startDateStr + " 23:59:59";
			break;
		case 2: // tomorrow
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			startDateStr = simpleDateFormatTmp.format(calendar.getTime());
			results[0] = startDateStr + " 00:00:00";
			results[1] = startDateStr + " 23:59:59";
			break;
		case 3: // this week
			Calendar thisWeek = PzDate.getFirstDayOfCurrentWeek(calendar);
			startDateStr = simpleDateFormatTmp.format(thisWeek.getTime());
			thisWeek.add(Calendar.DAY_OF_YEAR, 6);
			endDateStr = simpleDateFormatTmp.format(thisWeek.getTime());

			// This week starts from today rather than from the week's first day, so past days are
			// left out; the end is six days after that first day.
			results[0] = today + " 00:00:00";
			results[1] = endDateStr + " 23:59:59";
			break;
		case 4: // next week
			// One week is added before taking the first day, so the range covers the whole
			// following week, as returned by PzDate plus six days.
			calendar.add(Calendar.WEEK_OF_YEAR, 1);
			Calendar nextWeek = PzDate.getFirstDayOfCurrentWeek(calendar);
			startDateStr = simpleDateFormatTmp.format(nextWeek.getTime());
			nextWeek.add(Calendar.DAY_OF_YEAR, 6);
			endDateStr = simpleDateFormatTmp.format(nextWeek.getTime());

			results[0] = startDateStr + " 00:00:00";
			results[1] = endDateStr + " 23:59:59";
			break;

		case 5: // this month
			// Example: on the 15th of a 30-day month the range runs from the 15th at 00:00:00 to
			// the 30th at 23:59:59, because the start uses today rather than the first day.
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			startDateStr = simpleDateFormatTmp.format(calendar.getTime());
			// last day of the month
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			endDateStr = simpleDateFormatTmp.format(calendar.getTime());

			results[0] = today + " 00:00:00";
			results[1] = endDateStr + " 23:59:59";
			break;
		case 6: // next month
			// The month is advanced before the day is reset. Calendar clamps the day when adding,
			// so the 31st moves to the last day of a shorter next month and is then set to the
			// 1st.
			calendar.add(Calendar.MONTH, 1);
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			startDateStr = simpleDateFormatTmp.format(calendar.getTime());
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			endDateStr = simpleDateFormatTmp.format(calendar.getTime());

			results[0] = startDateStr + " 00:00:00";
			results[1] = endDateStr + " 23:59:59";
			break;
		default:
			break;
		}
		return results;
	}

	/**
	 * Load the list depending on the mode
	 * 
	 * 
	 */
	private void loadDatas(String filtersIds) {

		// Each mode picks its query; after the switch the adapter gets whatever mCursor now holds.
		switch (mMode) {
		case UtilsOTCannes.MENU_TOURS: // tours
			if (mCategoryID == -1) { // all tours
				// The footer buttons are hidden for all tours, favorites and offers.
				mCursor = QueryManager.getInstance().getAllTours();
				((LinearLayout) findViewById(R.id.bottom_layout)).setVisibility(View.GONE);
			} else {
				mCursor = QueryManager.getInstance().getPlacesFromCategory(mCategoryID, "NAME");
			}
			break;
		case UtilsOTCannes.MENU_GUIDE: // places
			// category places
			if (filtersIds != null) {
				// A non-null filter comes from getFilterSelection(true) as a parenthesized list of
				// subcategory ids.
				mCursor = QueryManager.getInstance().getPlacesFromSubCategories(filtersIds, "NAME");
			} else {
				mCursor = QueryManager.getInstance().getPlacesFromCategory(mCategoryID, "NAME");
				// Called after the query; it only does work on the first unfiltered load.
				initPlacesFilter();
			}
			break;
		case UtilsOTCannes.MENU_PLACE_FAVORITES: // favorite places
			mCursor = QueryManager.getInstance().getPlaceFavorites();
			((LinearLayout) findViewById(R.id.bottom_layout)).setVisibility(View.GONE);
			mEmptyText.setText(getString(R.string.favorites_places_empty).toUpperCase(Locale.getDefault()));
			break;
		case UtilsOTCannes.MENU_EVENT_FAVORITES: // favorite events
			mCursor = QueryManager.getInstance().getEventFavorites();
			((LinearLayout) findViewById(R.id.bottom_layout)).setVisibility(View.GONE);
			mEmptyText.setText(getString(R.string.favorites_events_empty).toUpperCase(Locale.getDefault()));
			break;
		case UtilsOTCannes.MENU_OFFER: // offers
			if (mCategoryID == -1) { // all offers
				mCursor = QueryManager.getInstance().getAllOffer();
			} else {
				mCursor = QueryManager.getInstance().getAllOfferByCategoryId(mCategoryID);
			}
			((LinearLayout) findViewById(R.id.bottom_layout)).setVisibility(View.GONE);
			break;
		case UtilsOTCannes.MENU_EVENTS: // events
			// category events
			if (filtersIds != null && mIdFilterDateChecked == 0) {
				mCursor = QueryManager.getInstance().getEventsFromTypeAndTheme(mCategoryName, filtersIds);
			} else if (filtersIds != null && mIdFilterDateChecked != 0) {
				String dates[] = getDatesFilterSelection();
				mCursor = QueryManager.getInstance().getEventsFromTypeAndThemeAndDate(mCategoryName, filtersIds,
						dates[0], dates[1]);
			} else if (filtersIds == null && mIdFilterDateChecked == 0) {
				mCursor = QueryManager.getInstance().getEventsFromType(mCategoryName);
				// initEventsFilter reads mCursor, so it must follow the query that sets it.
				initEventsFilter();
			} else if (filtersIds == null && mIdFilterDateChecked != 0) {
				String dates[] = getDatesFilterSelection();
				mCursor = QueryManager.getInstance().getEventsFromTypeAndDate(mCategoryName, dates[0], dates[1]);
				initEventsFilter();
			}
			break;
		default:
			break;
		}
		mAdapter.changeCursor(mCursor);
		mAdapter.notifyDataSetChanged();
		// startManagingCursor ties the cursor to the activity lifecycle.
		startManagingCursor(mCursor);

	}

	/**
	 * Map click
	 * 
	 * @param v
	 */
	public void onMapClick(View v) {
		Intent i = new Intent(this, SimpleMapActivity.class);
		i.putExtra("mode", SimpleMapActivity.MODE_FEATURES_CATEGORY_LOCATE);
		// The category id, or -1 when none was passed, goes under the poiID key.
		i.putExtra("poiID", mCategoryID);
		i.putExtra("title", mTitle);
		startActivity(i);
	}

}
