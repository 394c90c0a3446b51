/*
 * Tests the guide section, which is home row 3. The tests cover its category list, a restaurant
 * list, and a place's details with the Intents its rows start, its gallery, the full-screen
 * picture and the favourite toggle. They also check the sub-category filter dialog, which detail
 * rows are hidden, and search over names and descriptions. Navigation always clicks a list row and
 * then opens the activity from the Intent that click started. texts builds each adapter row with
 * no convertView and keeps only the rows that have the wanted text view, which drops the footer.
 */
package com.brinelor.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelor.cityguide.data.QueryManager;
import com.brinelor.cityguide.ui.activities.PictureActivity;
import com.brinelor.cityguide.ui.activities.PlaceDetailsActivity;
import com.brinelor.cityguide.ui.activities.lists.GuideHomeActivity;
import com.brinelor.cityguide.ui.activities.lists.HomeActivity;
import com.brinelor.cityguide.ui.activities.lists.SearchActivity;
import com.brinelor.cityguide.ui.activities.lists.ThirdLevelListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Test
	public void guideFromHomeToAPlaceItsActionsAndItsFavourite() throws Exception {
		GuideHomeActivity guide = openGuide();
		ListView categories = guide.getListView();
		// The guide lists eleven categories; the first three are checked by name.
		assertEquals(11, categories.getAdapter().getCount());
		assertEquals(Arrays.asList("RESTAURANTS", "SHOPPING", "UNMISSABLE"), texts(categories, R.id.text).subList(0, 3));
		ImageView picto = (ImageView) categories.getAdapter().getView(0, null, categories).findViewById(R.id.logo);
		// The picto is checked by the resource id its drawable was made from.
		assertEquals(R.drawable.picto_restaurants, shadowOf(picto.getDrawable()).getCreatedFromResId());

		ThirdLevelListActivity places = openCategory(guide, 0);
		assertEquals("RESTAURANTS", ((TextView) places.findViewById(R.id.text_title)).getText());
		// Place names are shown upper-cased in the list.
		assertEquals(Arrays.asList("BISTROT DU SUQUET", "LE PETIT PORT", "TRATTORIA BELLA"), texts(places.getListView(), R.id.text1));

		PlaceDetailsActivity place = openPlace(places, 1);
		assertEquals(Arrays.asList("LE PETIT PORT", "12 Quai Saint-Pierre", "06400 Cannes", "Every day, 12:00-14:30 and 19:00-22:30",
				"contact@lepetitport.example", "+33 (0) 4 93 00 01 01", "www.lepetitport.example"),
				Arrays.asList(text(place, R.id.text_title), text(place, R.id.streetTV), text(place, R.id.zipTV), text(place, R.id.openingTV),
						text(place, R.id.mailTV), text(place, R.id.telTV), text(place, R.id.webTV)));
		// The description is HTML loaded into a WebView with loadDataWithBaseURL, so the test
		// searches the loaded data for the sentence.
		assertTrue(shadowOf((WebView) place.findViewById(R.id.text_description)).getLastLoadDataWithBaseURL().data
				.contains("Fish and seafood facing the old port."));

		// address: a map route; mail: a mail app; phone: the dialer; web and booking: the browser
		int[] rows = { R.id.addressLayout, R.id.mailLayout, R.id.telLayout, R.id.webLayout, R.id.bookingBT };
		// Each expected string is the action, then the data URI, then the first EMAIL extra if
		// there is one. The SEND Intent has no data, so it shows "null".
		String[] started = { "android.intent.action.VIEW http://maps.google.com/maps?daddr=43.551,7.012",
				"android.intent.action.SEND null contact@lepetitport.example", "android.intent.action.DIAL tel:33493000101",
				"android.intent.action.VIEW http://www.lepetitport.example", "android.intent.action.VIEW http://booking.example/lepetitport" };
		// rows[i] pairs with started[i], and each click must start an Intent for AppRun.started to
		// return.
		for (int i = 0; i < rows.length; i++) {
			place.findViewById(rows[i]).performClick();
			Intent intent = AppRun.started(place);
			String[] mail = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
			assertEquals(started[i], intent.getAction() + " " + intent.getData() + (mail == null ? "" : " " + mail[0]));
		}
		// the gallery changes the main picture, which opens full screen
		((Gallery) place.findViewById(R.id.gallery)).performItemClick(null, 1, 1);
		place.findViewById(R.id.image).performClick();
		Intent picture = AppRun.started(place);
		assertEquals("/uploads/place/101_2.png", picture.getStringExtra("picture_url"));
		// pictureWidth waits for the download; the full-screen view must end up with a picture 64
		// wide, not the 1-wide stand-by.
		assertEquals(64, pictureWidth((ImageView) AppRun.open(PictureActivity.class, picture).findViewById(R.id.fullscreen_iv)));

		assertEquals(View.VISIBLE, place.findViewById(R.id.favorite_bt).getVisibility());
		place.findViewById(R.id.favorite_bt).performClick();
		// The button toggles the favourite stored through QueryManager, so a second click leaves
		// no place favourites.
		assertEquals(Arrays.asList(101), favouritePlaces());
		place.findViewById(R.id.favorite_bt).performClick();
		assertEquals(Arrays.asList(), favouritePlaces());
	}

	@Test
	public void subCategoryFilterNarrowsTheListAndAllOrNoneCheckedListsAll() throws Exception {
		ThirdLevelListActivity places = openCategory(openGuide(), 0);
		List<String> all = Arrays.asList("BISTROT DU SUQUET", "LE PETIT PORT", "TRATTORIA BELLA");
		assertEquals(View.VISIBLE, places.findViewById(R.id.filterBT).getVisibility());

		// The dialog keeps its state between calls, so each call toggles on top of the last. First
		// row 0 is on, giving French cuisine. Then 0 goes off and 1 and 2 go on, giving Italian
		// and Seafood. Then 0 goes back on, so all three are checked. Then all three go off. Both
		// all checked and none checked list every place.
		assertEquals(Arrays.asList("BISTROT DU SUQUET"), filter(places, 0)); // French cuisine
		assertEquals(Arrays.asList("LE PETIT PORT", "TRATTORIA BELLA"), filter(places, 0, 1, 2)); // Italian, Seafood
		assertEquals(all, filter(places, 0)); // all three checked
		assertEquals(all, filter(places, 0, 1, 2)); // none checked
	}

	@Test
	public void aDetailRowWithoutItsValueIsHidden() throws Exception {
		PlaceDetailsActivity place = openPlace(openCategory(openGuide(), 0), 0); // Bistrot du Suquet: an address only
		int[] hidden = { R.id.gallery, R.id.image, R.id.pictoZoom, R.id.ratingLayout, R.id.openingLayout, R.id.mailLayout,
				R.id.telLayout, R.id.webLayout, R.id.bookingBT };
		for (int id : hidden) {
			// The resource entry name serves as the failure message, so a failing row is named.
			assertEquals(place.getResources().getResourceEntryName(id), View.GONE, place.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, place.findViewById(R.id.addressLayout).getVisibility());
	}

	@Test
	public void searchListsMatchesFromTheThirdCharacterAndClearsBelowIt() throws Exception {
		GuideHomeActivity guide = openGuide();
		guide.findViewById(R.id.search_bt).performClick();
		SearchActivity search = AppRun.open(SearchActivity.class, AppRun.started(guide));
		EditText field = (EditText) search.findViewById(R.id.search_field);
		ListView list = search.getListView();

		field.setText("cr");
		// Below three characters the list has no adapter at all, not an empty one.
		assertNull(list.getAdapter());
		// Search also matches descriptions, not only names.
		field.setText("seafood"); // in a description
		assertEquals(Arrays.asList("LE PETIT PORT"), texts(list, R.id.text1));
		field.setText("cro");
		assertEquals(Arrays.asList("CASINO CROISETTE", "CROISETTE SPA", "CROISETTE CAROUSEL", "LA CROISETTE"), texts(list, R.id.text1));
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		// Position 1 is "CROISETTE SPA", and its Intent carries place id 112.
		assertEquals(112, AppRun.started(search).getIntExtra("place_id", -1));
		field.setText("cr");
		// Going back below three characters clears the adapter again.
		assertNull(list.getAdapter());
	}

	@Test
	public void searchLeavesOutAnInactivePlace() throws Exception {
		GuideHomeActivity guide = openGuide();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(guide.getDatabasePath("otcannes_en.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE PLACE SET STATUS = 0 WHERE _id = 101"); // Le Petit Port
		db.close();
		guide.findViewById(R.id.search_bt).performClick();
		SearchActivity search = AppRun.open(SearchActivity.class, AppRun.started(guide));
		((EditText) search.findViewById(R.id.search_field)).setText("seafood"); // in its description
		assertEquals(Arrays.asList(), texts(search.getListView(), R.id.text1));
	}

	private static GuideHomeActivity openGuide() throws Exception {
		HomeActivity home = AppRun.start();
		AppRun.awaitSync();
		ListView list = home.getListView();
		// Home row 3 is the guide.
		list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
		return AppRun.open(GuideHomeActivity.class, AppRun.started(home));
	}

	private static ThirdLevelListActivity openCategory(GuideHomeActivity guide, int position) {
		ListView list = guide.getListView();
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		return AppRun.open(ThirdLevelListActivity.class, AppRun.started(guide));
	}

	private static PlaceDetailsActivity openPlace(ThirdLevelListActivity places, int position) {
		ListView list = places.getListView();
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		return AppRun.open(PlaceDetailsActivity.class, AppRun.started(places));
	}

	/** Toggles the given rows of the sub-category filter dialog, confirms, and gives the names listed. */
	private static List<String> filter(ThirdLevelListActivity places, int... toggled) {
		places.findViewById(R.id.filterBT).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.filter_list);
		for (int row : toggled) {
			// Each row is built fresh with a null convertView, and clicking it toggles that entry
			// in the dialog's selection.
			list.getAdapter().getView(row, null, list).performClick();
		}
		dialog.findViewById(R.id.ok_button).performClick();
		return texts(places.getListView(), R.id.text1);
	}

	/** The given text of each row the list's adapter makes (its footer has none). */
	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows without the text view, such as the footer, give null and are skipped.
			TextView text = (TextView) adapter.getView(i, null, list).findViewById(id);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	private static String text(PlaceDetailsActivity place, int id) {
		return ((TextView) place.findViewById(id)).getText().toString();
	}

	/** The width of the picture the view shows once its download has arrived (1 for the transparent stand-by). */
	private static int pictureWidth(ImageView view) throws InterruptedException {
		// Waits at most 50 rounds of 100 ms, about five seconds. Each round sleeps and then runs
		// the main looper's pending tasks, until the drawable is wider than 1. After that it
		// returns whatever width is there.
		for (int i = 0; i < 50 && (view.getDrawable() == null || view.getDrawable().getIntrinsicWidth() <= 1); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view.getDrawable().getIntrinsicWidth();
	}

	private static List<Integer> favouritePlaces() {
		List<Integer> ids = new ArrayList<Integer>();
		// The cursor is walked to its end and closed before the ids are returned.
		Cursor c = QueryManager.getInstance().getPlaceFavorites();
		while (c.moveToNext()) {
			ids.add(c.getInt(c.getColumnIndex("_id")));
		}
		c.close();
		return ids;
	}
}
