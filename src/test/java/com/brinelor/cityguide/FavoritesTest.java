/*
 * Checks the favourites section, which sits at home row 5, with events at row 0 and places at row
 * 1 of its list. One test marks a show and a restaurant from their details screens, then finds
 * each in its favourites list, opens it from there and unmarks it, after which both lists are
 * empty again. The other test marks a place and an event through QueryManager, then sets the
 * stored update dates so that a second start's sync goes over them again, and checks that both
 * stay favourites. names reads any given column of the cursor rows a list holds, which is why
 * events are read by "name" and places by "NAME".
 */
package com.brinelor.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelor.cityguide.data.PreferencesManager;
import com.brinelor.cityguide.data.QueryManager;
import com.brinelor.cityguide.ui.activities.EventDetailsActivity;
import com.brinelor.cityguide.ui.activities.PlaceDetailsActivity;
import com.brinelor.cityguide.ui.activities.lists.EventsHomeActivity;
import com.brinelor.cityguide.ui.activities.lists.FavoritesHomeActivity;
import com.brinelor.cityguide.ui.activities.lists.GuideHomeActivity;
import com.brinelor.cityguide.ui.activities.lists.HomeActivity;
import com.brinelor.cityguide.ui.activities.lists.ThirdLevelListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/**
	 * Row positions in the favourites home list.
	 */
	private static final int EVENTS = 0, PLACES = 1;

	@Test
	public void markedPlaceAndEventAreListedOpenTheirDetailsAndLeaveWhenUnmarked() throws Exception {
		HomeActivity home = AppRun.start();
		AppRun.awaitSync();
		// Before anything is marked, each list has no rows and shows its own empty-view text.
		assertEmpty(favourites(home, EVENTS), "NO FAVORITE EVENTS YET");
		assertEmpty(favourites(home, PLACES), "NO FAVORITE PLACES YET");

		// the first show and the first restaurant, marked from their details
		EventsHomeActivity events = AppRun.open(EventsHomeActivity.class, AppRun.click(home, home.getListView(), 2));
		ThirdLevelListActivity shows = AppRun.open(ThirdLevelListActivity.class, AppRun.click(events, events.getListView(), 0));
		EventDetailsActivity event = AppRun.open(EventDetailsActivity.class, AppRun.click(shows, shows.getListView(), 0));
		assertTrue(event.findViewById(R.id.favorite_bt).performClick());
		GuideHomeActivity guide = AppRun.open(GuideHomeActivity.class, AppRun.click(home, home.getListView(), 3));
		ThirdLevelListActivity restaurants = AppRun.open(ThirdLevelListActivity.class, AppRun.click(guide, guide.getListView(), 0));
		// The name is read from the list first, so it can be compared with what the favourites
		// list shows later.
		String placeName = names(restaurants.getListView(), "NAME").get(0);
		PlaceDetailsActivity place = AppRun.open(PlaceDetailsActivity.class, AppRun.click(restaurants, restaurants.getListView(), 0));
		assertTrue(place.findViewById(R.id.favorite_bt).performClick());

		ThirdLevelListActivity myEvents = favourites(home, EVENTS);
		// Only the first show was marked, so only it is listed.
		assertEquals(Arrays.asList("Jazz on the Croisette"), names(myEvents.getListView(), "name"));
		event = AppRun.open(EventDetailsActivity.class, AppRun.click(myEvents, myEvents.getListView(), 0));
		assertEquals("JAZZ ON THE CROISETTE", ((TextView) event.findViewById(R.id.text_title)).getText().toString());
		ThirdLevelListActivity myPlaces = favourites(home, PLACES);
		assertEquals(Arrays.asList(placeName), names(myPlaces.getListView(), "NAME"));
		place = AppRun.open(PlaceDetailsActivity.class, AppRun.click(myPlaces, myPlaces.getListView(), 0));
		// The details title shows the name upper-cased.
		assertEquals(placeName.toUpperCase(), ((TextView) place.findViewById(R.id.text_title)).getText().toString());

		// unmarked from the details the lists opened, they leave
		assertTrue(event.findViewById(R.id.favorite_bt).performClick());
		assertTrue(place.findViewById(R.id.favorite_bt).performClick());
		assertEmpty(favourites(home, EVENTS), "NO FAVORITE EVENTS YET");
		assertEmpty(favourites(home, PLACES), "NO FAVORITE PLACES YET");
	}

	@Test
	public void favouritesOutlastAResyncOfTheirPlaceAndEvent() throws Exception {
		AppRun.start();
		AppRun.awaitSync();
		// The later asserts show that the call with true lands in the places list and the call
		// with false in the events list.
		QueryManager.getInstance().addToFavorite(101, true);
		QueryManager.getInstance().addToFavorite(201, false);
		// the server lists the place and the event again, as if changed since the last sync
		PreferencesManager.getInstance().addPreference("PLACE_UPDATE_DATE_en", String.class, "2014-05-27 00:00:00");
		PreferencesManager.getInstance().addPreference("AGENDA_UPDATE_DATE_en", String.class, "2014-05-27 00:00:00");
		// A second start runs the sync again after the dates were changed; the favourites must be
		// there once it is done.
		HomeActivity home = AppRun.start();
		AppRun.awaitSync();
		assertEquals(Arrays.asList("Jazz on the Croisette"), names(favourites(home, EVENTS).getListView(), "name"));
		assertEquals(Arrays.asList("Le Petit Port"), names(favourites(home, PLACES).getListView(), "NAME"));
	}

	private static ThirdLevelListActivity favourites(HomeActivity home, int row) {
		// Each call opens a new favourites home from the same home screen, so every read reflects
		// the current stored state.
		FavoritesHomeActivity favourites = AppRun.open(FavoritesHomeActivity.class, AppRun.click(home, home.getListView(), 5));
		return AppRun.open(ThirdLevelListActivity.class, AppRun.click(favourites, favourites.getListView(), row));
	}

	private static void assertEmpty(ThirdLevelListActivity list, String text) {
		// An empty list has no rows, so the column name is never looked up; "_id" only matters
		// when rows exist.
		assertEquals(Collections.emptyList(), names(list.getListView(), "_id"));
		TextView empty = (TextView) list.findViewById(android.R.id.empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(text, empty.getText().toString());
	}

	private static List<String> names(ListView list, String column) {
		List<String> names = new ArrayList<String>();
		// Footer views are excluded because they are not cursor rows.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			Cursor row = (Cursor) list.getItemAtPosition(i);
			names.add(row.getString(row.getColumnIndex(column)));
		}
		return names;
	}
}
