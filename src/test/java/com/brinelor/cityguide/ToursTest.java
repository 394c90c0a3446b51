/*
 * Walks the tours screens: home row 4 opens a three-row menu, the walking tours list opens a
 * tour's ordered stops, a stop opens its place in the tours colour, the map button starts a map
 * for the tour, and a guided tour row opens a place directly. Each screen after home is built from
 * the intent the previous click produced, so the extras checked on those intents are what the next
 * activity receives.
 */
package com.brinelor.cityguide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelor.cityguide.ui.activities.PlaceDetailsActivity;
import com.brinelor.cityguide.ui.activities.SimpleMapActivity;
import com.brinelor.cityguide.ui.activities.lists.HomeActivity;
import com.brinelor.cityguide.ui.activities.lists.ThirdLevelListActivity;
import com.brinelor.cityguide.ui.activities.lists.TourPlacesListActivity;
import com.brinelor.cityguide.ui.activities.lists.ToursHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToursTest {

	@Test
	public void walkingTourListsItsPlacesInOrderAndGuidedToursListCategoryNine() throws Exception {
		HomeActivity home = AppRun.start();
		AppRun.awaitSync();
		ToursHomeActivity tours = AppRun.open(ToursHomeActivity.class, AppRun.click(home, home.getListView(), 4));

		// The rows pass the literal 2130837709, which must still be picto_button.
		ListView menu = tours.getListView();
		// getChildCount counts the rows laid out, so three means every menu row is on screen.
		assertEquals(3, menu.getChildCount());
		for (int i = 0; i < 3; i++) {
			ImageView logo = (ImageView) menu.getChildAt(i).findViewById(R.id.logo);
			// getCreatedFromResId gives the resource the drawable was loaded from, which is
			// compared with the generated id.
			assertEquals(R.drawable.picto_button, shadowOf(logo.getDrawable()).getCreatedFromResId());
		}

		ThirdLevelListActivity walking = AppRun.open(ThirdLevelListActivity.class, AppRun.click(tours, menu, 0));
		// The bottom bar stays hidden on the walking tours list.
		assertEquals(View.GONE, walking.findViewById(R.id.bottom_layout).getVisibility());
		assertEquals("HISTORIC CANNES", AppRun.text(walking.getListView(), 0, R.id.text1));
		assertEquals("1h30", AppRun.text(walking.getListView(), 0, R.id.text2));
		assertEquals("ALONG THE CROISETTE", AppRun.text(walking.getListView(), 1, R.id.text1));
		assertEquals(2, AppRun.rows(walking.getListView()));

		Intent tourIntent = AppRun.click(walking, walking.getListView(), 0);
		// The first row is tour 1, the same id the map intent carries later as poiID.
		assertEquals(1, tourIntent.getIntExtra("tourID", -1));
		TourPlacesListActivity tour = AppRun.open(TourPlacesListActivity.class, tourIntent);
		assertEquals("HISTORIC CANNES", ((TextView) tour.findViewById(R.id.text_title)).getText().toString());
		ListView stops = tour.getListView();
		String[] names = { "PALAIS DES FESTIVALS", "LA CROISETTE", "LE SUQUET", "MUSÉE DE LA CASTRE" };
		assertEquals(names.length, stops.getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], AppRun.text(stops, i, R.id.text1));
			// Stops are numbered from 1, so row i shows i + 1.
			assertEquals(String.valueOf(i + 1), AppRun.text(stops, i, R.id.position));
		}
		// The second line of a stop row holds its address.
		assertEquals("Place de la Castre", AppRun.text(stops, 2, R.id.text2));

		Intent placeIntent = AppRun.click(tour, stops, 2);
		// The third stop opens place 107.
		assertEquals(107, placeIntent.getIntExtra("place_id", -1));
		PlaceDetailsActivity place = AppRun.open(PlaceDetailsActivity.class, placeIntent);
		assertEquals("LE SUQUET", ((TextView) place.findViewById(R.id.text_title)).getText().toString());
		// A place opened from a tour uses the tours menu colour for its separator.
		assertEquals(place.getResources().getColor(R.color.menu_tours),
				((ColorDrawable) place.findViewById(R.id.category_separator).getBackground()).getColor());

		// The tour screen is still open, and its map button starts a map in mode 3 for tour 1.
		tour.findViewById(R.id.map_bt).performClick();
		Intent map = AppRun.started(tour);
		assertEquals(SimpleMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(3, map.getIntExtra("mode", -1));
		assertEquals(1, map.getIntExtra("poiID", -1));

		ThirdLevelListActivity guided = AppRun.open(ThirdLevelListActivity.class, AppRun.click(tours, menu, 1));
		// The guided tours list holds a single tour.
		assertEquals(1, AppRun.rows(guided.getListView()));
		assertEquals("LE SUQUET BY NIGHT", AppRun.text(guided.getListView(), 0, R.id.text1));
		Intent guidedPlace = AppRun.click(guided, guided.getListView(), 0);
		assertEquals(PlaceDetailsActivity.class.getName(), guidedPlace.getComponent().getClassName());
		assertEquals(113, guidedPlace.getIntExtra("place_id", -1));
		// A guided tour row goes straight to a place in mode 2, not to a list of stops.
		assertEquals(2, guidedPlace.getIntExtra("mode", -1));
	}
}
