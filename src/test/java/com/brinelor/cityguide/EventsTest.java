/*
 * Tests the events section, reached from home row 2 into the events home and then into a group
 * list and an event's details. The tests check the rows the list shows, the details texts,
 * favourite marking as reported by toasts, and the calendar Intent built for a reminder. They also
 * check the theme and date filter dialogs, search by name, and how edits made directly in the
 * AGENDA table of otcannes_en.db show up. eventsHome and group do the navigation, choose drives
 * one filter dialog, and names reads the "name" column of each cursor row the list holds.
 */
package com.brinelor.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelor.cityguide.ui.activities.EventDetailsActivity;
import com.brinelor.cityguide.ui.activities.lists.EventsHomeActivity;
import com.brinelor.cityguide.ui.activities.lists.HomeActivity;
import com.brinelor.cityguide.ui.activities.lists.SearchActivity;
import com.brinelor.cityguide.ui.activities.lists.ThirdLevelListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	@Test
	public void showsListEventDetailsFavouriteAndReminder() throws Exception {
		ThirdLevelListActivity shows = group(0);
		assertEquals(Arrays.asList("Jazz on the Croisette", "Romeo and Juliet", "Winter ballet"), names(shows.getListView()));

		// AppRun.click returns the Intent the row click started, and the test keeps it so it can
		// open the same event twice.
		Intent open = AppRun.click(shows, shows.getListView(), 1);
		EventDetailsActivity details = AppRun.open(EventDetailsActivity.class, open);
		assertEquals("ROMEO AND JULIET", text(details, R.id.text_title));
		assertEquals("Spectacle | Theatre", text(details, R.id.categoryTV));
		// Even when the start and end fall on the same day, the text is the "From ... to ..."
		// range; only a missing end gives the "On ..." form.
		assertEquals("From Friday 05 November 2027 to Friday 05 November 2027", text(details, R.id.dateTV));
		assertEquals("Palais des Festivals", text(details, R.id.placeTV));

		assertTrue(details.findViewById(R.id.favorite_bt).performClick());
		assertEquals("Event added to your favorites", ShadowToast.getTextOfLatestToast());
		// A second details screen built from the same Intent already sees the favourite the first
		// one stored, so its button now removes it and gives the removal toast.
		EventDetailsActivity again = AppRun.open(EventDetailsActivity.class, open);
		assertTrue(again.findViewById(R.id.favorite_bt).performClick());
		assertEquals("Event removed from your favorites", ShadowToast.getTextOfLatestToast());

		// The save button of the first details screen starts a calendar edit Intent that carries
		// the event's title and times as extras.
		assertTrue(details.findViewById(R.id.saveBT).performClick());
		Intent reminder = AppRun.started(details);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals(Intent.ACTION_EDIT, reminder.getAction());
		assertEquals("vnd.android.cursor.item/event", reminder.getType());
		assertEquals("Romeo and Juliet", reminder.getStringExtra("title"));
		// The expected millis are parsed with the JVM's default time zone. The event runs from
		// 20:30 to 22:30, which is two hours.
		assertEquals(format.parse("2027-11-05 20:30:00").getTime(), reminder.getLongExtra("beginTime", 0));
		assertEquals(format.parse("2027-11-05 22:30:00").getTime(), reminder.getLongExtra("endTime", 0));
	}

	@Test
	public void themeAndDateFiltersNarrowTheListAndCombine() throws Exception {
		ThirdLevelListActivity shows = group(0);
		ListView list = shows.getListView();
		List<String> all = names(list);
		assertEquals(3, all.size());

		// the shows lie on single evenings of 2027-2028, so "Today" holds none of them
		choose(shows, R.id.filterBT, "Theatre");
		// Checking "Theatre" leaves only the one theatre show.
		assertEquals(Arrays.asList("Romeo and Juliet"), names(list));
		// Adding "Today" on top of the theme filter empties the list, so the two filters combine.
		choose(shows, R.id.filterDateBT, "Today");
		assertEquals(0, names(list).size());
		// "All dates" drops the date filter while the theme filter stays in force.
		choose(shows, R.id.filterDateBT, "All dates");
		assertEquals(Arrays.asList("Romeo and Juliet"), names(list));
		choose(shows, R.id.filterDateBT, "Today");
		// choose toggles the row it finds, so this second pass unchecks "Theatre". The list stays
		// empty because "Today" is still selected.
		choose(shows, R.id.filterBT, "Theatre");
		assertEquals(0, names(list).size());
		choose(shows, R.id.filterDateBT, "All dates");
		// With both filters cleared the full list returns in its first order.
		assertEquals(all, names(list));
	}

	@Test
	public void aDateFilterRowReusedForAnotherDateIsTheOneChosen() throws Exception {
		ThirdLevelListActivity shows = group(0);
		assertTrue(shows.findViewById(R.id.filterDateBT).performClick());
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView filters = (ListView) dialog.findViewById(R.id.filter_list);
		// the list reuses the row of "All dates" (checked) for "Today" when it scrolls
		View today = filters.getAdapter().getView(1, filters.getAdapter().getView(0, null, filters), filters);
		assertFalse(((CheckedTextView) today.findViewById(R.id.filter_checked_item)).isChecked());
		// Clicking the reused row must select "Today", as the empty list after OK proves.
		assertTrue(today.performClick());
		assertTrue(dialog.findViewById(R.id.ok_button).performClick());
		assertEquals(0, names(shows.getListView()).size());
	}

	@Test
	public void searchFindsAnEventByNameAndAnOpenEndShowsOneDate() throws Exception {
		EventsHomeActivity events = eventsHome();
		assertTrue(events.findViewById(R.id.search_bt).performClick());
		SearchActivity search = AppRun.open(SearchActivity.class, AppRun.started(events));
		((EditText) search.findViewById(R.id.search_field)).setText("Permanent");
		ListView list = search.getListView();
		assertEquals(Arrays.asList("Permanent collection"), names(list));

		EventDetailsActivity details = AppRun.open(EventDetailsActivity.class, AppRun.click(search, list, 0));
		// The date text is the single "On ..." form rather than a range.
		assertEquals("On Friday 15 January 2027", text(details, R.id.dateTV));
	}

	@Test
	public void searchLeavesOutAnInactiveEvent() throws Exception {
		EventsHomeActivity events = eventsHome();
		// Opens the app's own database file by its path, so the update is in place before the
		// search reads the table.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(events.getDatabasePath("otcannes_en.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE AGENDA SET STATUS = 0 WHERE _id = 211"); // Permanent collection
		db.close();
		assertTrue(events.findViewById(R.id.search_bt).performClick());
		SearchActivity search = AppRun.open(SearchActivity.class, AppRun.started(events));
		((EditText) search.findViewById(R.id.search_field)).setText("Permanent");
		assertEquals(0, names(search.getListView()).size());
	}

	@Test
	public void anEventWithoutEndTimeShowsItsStartDate() throws Exception {
		EventsHomeActivity events = eventsHome();
		// a null end_time in the service's answer is stored as the text "null"
		SQLiteDatabase db = SQLiteDatabase.openDatabase(events.getDatabasePath("otcannes_en.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE AGENDA SET end_time = 'null' WHERE name = 'Romeo and Juliet'");
		db.close();
		// The group list is opened after the update, so its rows are read from the edited table.
		ThirdLevelListActivity shows = AppRun.open(ThirdLevelListActivity.class, AppRun.click(events, events.getListView(), 0));
		// The list row's second line and the details screen must both fall back to the start date.
		assertEquals("On Friday 05 November 2027", AppRun.text(shows.getListView(), 1, R.id.text2));
		EventDetailsActivity details = AppRun.open(EventDetailsActivity.class, AppRun.click(shows, shows.getListView(), 1));
		assertEquals("On Friday 05 November 2027", text(details, R.id.dateTV));
	}

	private static EventsHomeActivity eventsHome() throws Exception {
		HomeActivity home = AppRun.start();
		AppRun.awaitSync();
		// Home row 2 is the events entry.
		return AppRun.open(EventsHomeActivity.class, AppRun.click(home, home.getListView(), 2));
	}

	private static ThirdLevelListActivity group(int row) throws Exception {
		EventsHomeActivity events = eventsHome();
		// The row is an index into the events home list; row 0 is the group holding the three
		// shows.
		return AppRun.open(ThirdLevelListActivity.class, AppRun.click(events, events.getListView(), row));
	}

	/** Opens a filter dialog from its button, toggles the row with the given text and confirms. */
	private static void choose(ThirdLevelListActivity activity, int button, String row) {
		// The filter button must be visible before it is clicked, so a hidden button fails here
		// rather than at the dialog lookup.
		assertEquals(View.VISIBLE, activity.findViewById(button).getVisibility());
		assertTrue(activity.findViewById(button).performClick());
		// The dialog is the one the button click just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView filters = (ListView) dialog.findViewById(R.id.filter_list);
		ListAdapter adapter = filters.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// getView with a null convertView builds a fresh row for each position. Every row
			// whose text equals the label is clicked, so two rows with the same label would both
			// toggle.
			View view = adapter.getView(i, null, filters);
			if (((CheckedTextView) view.findViewById(R.id.filter_checked_item)).getText().toString().equals(row)) {
				view.performClick();
			}
		}
		// The selection only applies once OK is pressed.
		assertTrue(dialog.findViewById(R.id.ok_button).performClick());
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// getCount includes footer views, so they are subtracted; every position below that holds
		// a Cursor.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			// The item is the adapter's cursor moved to position i, so it is read straight away
			// before the next move.
			Cursor row = (Cursor) list.getItemAtPosition(i);
			names.add(row.getString(row.getColumnIndex("name")));
		}
		return names;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
