/*
 * Tests the map screen, reached from three places: the guide's plan button, a walking tour, and a
 * place list or a single place. The assertions read the MapView's overlay list. Each
 * PlaceNumberedItemizedOverlay holds one marker, whose MyOverlayItem id names a place. Overlay 0
 * is the location overlay, and a tour adds its path overlay at index 1, under the markers. Drawing
 * is checked on a Robolectric canvas through its text description, with found pulling the marker
 * and path entries out in order. Taps are sent as touch events at a marker's projected pixel, and
 * the balloon is found as a visible child of the MapView.
 */
package com.brinelor.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelor.cityguide.map.MyOverlayItem;
import com.brinelor.cityguide.map.MyPathOverlay;
import com.brinelor.cityguide.map.PlaceNumberedItemizedOverlay;
import com.brinelor.cityguide.ui.activities.PlaceDetailsActivity;
import com.brinelor.cityguide.ui.activities.SimpleMapActivity;
import com.brinelor.cityguide.ui.activities.lists.GuideHomeActivity;
import com.brinelor.cityguide.ui.activities.lists.HomeActivity;
import com.brinelor.cityguide.ui.activities.lists.ThirdLevelListActivity;
import com.brinelor.cityguide.ui.activities.lists.TourPlacesListActivity;
import com.brinelor.cityguide.ui.activities.lists.ToursHomeActivity;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/** The guide's places off the map's excluded categories 9 and 10, by latitude, northmost first. */
	private static final List<Integer> GUIDE_PLACES = Arrays.asList(105, 118, 110, 109, 102, 104, 103, 115, 107, 101, 117, 106, 116, 119, 112, 108, 111);

	@Test
	public void guidePlanButtonOpensTheMapOfAllPlaces() throws Exception {
		SimpleMapActivity map = guideMap();

		MapView mapView = map.findViewById(R.id.mapview);
		// GeoPoint takes microdegrees, so 43554520 is 43.554520 degrees.
		assertEquals(new GeoPoint(43554520, 7008591), mapView.getMapCenter());
		assertEquals(13, mapView.getZoomLevel());
		assertEquals(View.VISIBLE, map.findViewById(R.id.filter_bt).getVisibility());
		// One marker overlay per guide place.
		assertEquals(GUIDE_PLACES.size(), places(mapView).size());
	}

	@Test
	public void guideMapHasOneMarkerPerPlaceAndKeepsOnlyTheCheckedCategories() throws Exception {
		SimpleMapActivity map = guideMap();
		MapView mapView = map.findViewById(R.id.mapview);
		// The order matters, since places follows the drawing order of the overlays.
		assertEquals(GUIDE_PLACES, places(mapView));

		View filters = map.findViewById(R.id.filterScrollView);
		// The category panel starts INVISIBLE, and filter_bt shows it.
		assertEquals(View.INVISIBLE, filters.getVisibility());
		assertTrue(map.findViewById(R.id.filter_bt).performClick());
		// unmissable (8) and restaurants (6) off: their places leave the map
		((CheckBox) filters.findViewById(R.id.unmissableCB)).setChecked(false);
		((CheckBox) filters.findViewById(R.id.restaurantCB)).setChecked(false);
		List<Integer> kept = new ArrayList<Integer>(GUIDE_PLACES);
		// The seven places of those two categories leave, and the rest keep their order.
		kept.removeAll(Arrays.asList(101, 102, 103, 106, 107, 108, 115));
		assertEquals(kept, places(mapView));
		// every box off: an empty map, the location overlay alone
		for (int id : new int[] { R.id.shoppingCB, R.id.accomodationsCB, R.id.welnessCB, R.id.sportsCB, R.id.gamesCB,
				R.id.beachCB, R.id.kidsCB, R.id.practicalCB, R.id.othersCB }) {
			((CheckBox) filters.findViewById(id)).setChecked(false);
		}
		// With every category off, only the location overlay is left.
		assertEquals(1, mapView.getOverlays().size());
		((CheckBox) filters.findViewById(R.id.beachCB)).setChecked(true);
		// The beach category alone holds place 111.
		assertEquals(Arrays.asList(111), places(mapView));
	}

	@Test
	public void tourMapDrawsItsPlacesInOrderJoinedByTheirPath() throws Exception {
		MapView mapView = tourMap().findViewById(R.id.mapview);
		// "Historic Cannes": places 106, 108, 107, 115; the path lies under the markers
		assertEquals(Arrays.asList(106, 108, 107, 115), places(mapView));
		// The path overlay sits at index 1, before every marker overlay, so it is drawn under
		// them.
		assertTrue(mapView.getOverlays().get(1) instanceof MyPathOverlay);
		assertEquals(17, mapView.getZoomLevel());

		// The bitmap matches the map view's size, and the shadow canvas records each draw call as
		// text.
		Canvas canvas = new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888));
		mapView.draw(canvas);
		String drawn = shadowOf(canvas).getDescription();
		List<String> markers = new ArrayList<String>();
		List<String> stops = new ArrayList<String>();
		for (Overlay overlay : mapView.getOverlays()) {
			if (overlay instanceof PlaceNumberedItemizedOverlay) {
				Point p = mapView.getProjection().toPixels(((PlaceNumberedItemizedOverlay) overlay).getItem(0).getPoint(), null);
				// Only the first marker overlay is expected with the start pin.
				markers.add((markers.isEmpty() ? "pin_carte_start" : "pin_carte") + " at (" + p.x + "," + p.y + ")");
				stops.add(p.x + ".0," + p.y + ".0");
			}
		}
		// The path returns to its first stop, so that point is expected once more at the end.
		stops.add(stops.get(0));
		// the first place has the start pin, the others the plain one, each drawn at its place
		assertEquals(markers, found(drawn, "drawable/(\\w+ at \\(-?\\d+,-?\\d+\\))"));
		// the path goes from place to place in tour order, then back to the start
		String path = drawn.substring(drawn.indexOf("Path ["), drawn.indexOf("]", drawn.indexOf("Path [")));
		// Points are recorded as floats, hence the ".0" added to each pixel value.
		assertEquals(stops, found(path, "Point\\((-?[\\d.]+,-?[\\d.]+),LINE_TO\\)"));
		// each marker carries its step number
		List<String> steps = new ArrayList<String>();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			steps.add(shadowOf(canvas).getDrawnTextEvent(i).text);
		}
		// containsAll is used because other text may be drawn as well.
		assertTrue(steps.toString(), steps.containsAll(Arrays.asList("1", "2", "3", "4")));
	}

	@Test
	public void tappingAMarkerThenItsBalloonOpensThatPlace() throws Exception {
		SimpleMapActivity map = tourMap();
		MapView mapView = map.findViewById(R.id.mapview);

		// The index counts marker overlays only, in drawing order, so 2 is the third tour place.
		tap(mapView, 2); // Le Suquet
		View suquet = balloon(mapView);
		assertEquals("Le Suquet", ((TextView) suquet.findViewById(R.id.balloon_item_title)).getText().toString());
		// The first balloon's view becomes GONE, so at most one balloon is visible.
		tap(mapView, 3); // Musée de la Castre: one balloon open at a time
		View balloon = balloon(mapView);
		assertEquals("Musée de la Castre", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals("Rue de la Castre", ((TextView) balloon.findViewById(R.id.balloon_item_snippet)).getText().toString());
		assertEquals(View.GONE, suquet.getVisibility());

		assertTrue(balloon.performClick());
		Intent details = AppRun.started(map);
		assertEquals(PlaceDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The balloon opens the place details for 115, the fourth tour place.
		assertEquals(115, details.getIntExtra("place_id", -1));
		// the close button hides the balloon
		assertTrue(balloon.findViewById(R.id.close_img_button).performClick());
		assertEquals(View.GONE, balloon.getVisibility());
	}

	@Test
	public void centreButtonMovesTheMapToTheUserPosition() throws Exception {
		SimpleMapActivity map = guideMap();
		MapView mapView = map.findViewById(R.id.mapview);
		View centre = map.findViewById(R.id.centerBT);
		// no fix yet: the map stays where it is
		assertTrue(centre.performClick());
		assertEquals(new GeoPoint(43554520, 7008591), mapView.getMapCenter());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(43.5528);
		here.setLongitude(7.0174);
		here.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// simulateLocation posts the fix, and idling the main looper delivers it before the button
		// is clicked.
		shadowOf(locations).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(centre.performClick());
		// 43.5528 and 7.0174 degrees become 43552800 and 7017400 microdegrees, and the zoom goes
		// to 17.
		assertEquals(new GeoPoint(43552800, 7017400), mapView.getMapCenter());
		assertEquals(17, mapView.getZoomLevel());
	}

	@Test
	public void placeListAndPlaceLocateButtonsMapTheirPlaces() throws Exception {
		HomeActivity home = AppRun.start();
		AppRun.awaitSync();
		GuideHomeActivity guide = AppRun.open(GuideHomeActivity.class, AppRun.click(home, home.getListView(), 3));
		ThirdLevelListActivity restaurants = AppRun.open(ThirdLevelListActivity.class, AppRun.click(guide, guide.getListView(), 0));
		assertTrue(restaurants.findViewById(R.id.mapBT).performClick());
		MapView categoryMap = AppRun.open(SimpleMapActivity.class, AppRun.started(restaurants)).findViewById(R.id.mapview);
		assertEquals(Arrays.asList(103, 101, 102), places(categoryMap));

		PlaceDetailsActivity place = AppRun.open(PlaceDetailsActivity.class, AppRun.click(restaurants, restaurants.getListView(), 1));
		assertTrue(place.findViewById(R.id.locateBT).performClick());
		MapView placeMap = AppRun.open(SimpleMapActivity.class, AppRun.started(place)).findViewById(R.id.mapview);
		assertEquals(Arrays.asList(101), places(placeMap));
		// centred on its marker (Le Petit Port, 43.5510, 7.0120)
		assertEquals(((PlaceNumberedItemizedOverlay) placeMap.getOverlays().get(1)).getItem(0).getPoint(), placeMap.getMapCenter());
		assertEquals(17, placeMap.getZoomLevel());
	}

	/** From the app's start to the guide's plan button and the map it opens. */
	private static SimpleMapActivity guideMap() throws Exception {
		HomeActivity home = AppRun.start();
		AppRun.awaitSync();
		GuideHomeActivity guide = AppRun.open(GuideHomeActivity.class, AppRun.click(home, home.getListView(), 3));
		assertTrue(guide.findViewById(R.id.plan).performClick());
		Intent intent = AppRun.started(guide);
		assertEquals(SimpleMapActivity.class.getName(), intent.getComponent().getClassName());
		return AppRun.open(SimpleMapActivity.class, intent);
	}

	/** From the app's start to the first walking tour's map button and the map it opens. */
	private static SimpleMapActivity tourMap() throws Exception {
		HomeActivity home = AppRun.start();
		AppRun.awaitSync();
		ToursHomeActivity tours = AppRun.open(ToursHomeActivity.class, AppRun.click(home, home.getListView(), 4));
		ThirdLevelListActivity walks = AppRun.open(ThirdLevelListActivity.class, AppRun.click(tours, tours.getListView(), 0));
		TourPlacesListActivity tour = AppRun.open(TourPlacesListActivity.class, AppRun.click(walks, walks.getListView(), 0));
		assertTrue(tour.findViewById(R.id.map_bt).performClick());
		return AppRun.open(SimpleMapActivity.class, AppRun.started(tour));
	}

	/** Place ids of the marker overlays, in drawing order. */
	private static List<Integer> places(MapView mapView) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Overlay overlay : mapView.getOverlays()) {
			if (overlay instanceof PlaceNumberedItemizedOverlay) {
				// Each marker overlay holds a single item, and the cast to MyOverlayItem gives its
				// place id.
				ids.add(((MyOverlayItem) ((PlaceNumberedItemizedOverlay) overlay).getItem(0)).getId());
			}
		}
		return ids;
	}

	/** Taps the map just above the point of the marker at the given place index, as a finger would. */
	private static void tap(MapView mapView, int index) {
		int seen = 0;
		for (Overlay overlay : mapView.getOverlays()) {
			// seen counts marker overlays only, and its post-increment makes index 0 the first
			// marker.
			if (overlay instanceof PlaceNumberedItemizedOverlay && seen++ == index) {
				Point p = mapView.getProjection().toPixels(((PlaceNumberedItemizedOverlay) overlay).getItem(0).getPoint(), null);
				long now = SystemClock.uptimeMillis();
				// A DOWN and an UP 50 ms apart at the same spot, 10 px above the marker's point,
				// make one tap.
				mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
				mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));
			}
		}
	}

	/** The balloon shown on the map. */
	private static View balloon(MapView mapView) {
		for (int i = 0; i < mapView.getChildCount(); i++) {
			View child = mapView.getChildAt(i);
			// Hidden balloons stay children of the map, so only a visible one counts.
			if (child.getId() == R.id.balloon_main_layout && child.getVisibility() == View.VISIBLE) {
				return child;
			}
		}
		throw new AssertionError("no balloon shown");
	}

	private static List<String> found(String text, String regex) {
		List<String> all = new ArrayList<String>();
		Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find()) {
			// Only a match equal to the one just added is dropped, so the path's closing point,
			// which follows a different point, is kept.
			if (all.isEmpty() || !all.get(all.size() - 1).equals(m.group(1))) {
				all.add(m.group(1));
			}
		}
		return all;
	}
}
