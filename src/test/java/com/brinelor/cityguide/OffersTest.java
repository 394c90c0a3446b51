/*
 * Drives the offers screens end to end under Robolectric: from home, row 1 lists the offer
 * categories, each category row opens a list of its offers, and an offer's details can start the
 * screen of the place where it is held. Each step passes the intent returned by AppRun.click to
 * AppRun.open, so the screens are built in the order a user would reach them. AppRun.awaitSync
 * runs before any list opens, so every count and text is read after the start-up sync.
 */
package com.brinelor.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelor.cityguide.ui.activities.OfferDetailActivity;
import com.brinelor.cityguide.ui.activities.PlaceDetailsActivity;
import com.brinelor.cityguide.ui.activities.lists.HomeActivity;
import com.brinelor.cityguide.ui.activities.lists.OfferListActivity;
import com.brinelor.cityguide.ui.activities.lists.ThirdLevelListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

	@Test
	public void offersListByCategoryAndDetailsLocateThePlace() throws Exception {
		HomeActivity home = AppRun.start();
		AppRun.awaitSync();
		OfferListActivity offers = AppRun.open(OfferListActivity.class, AppRun.click(home, home.getListView(), 1));

		// The header, then the categories with live offers, by category position.
		ListView categories = offers.getListView();
		String[] rows = { "All offers", "RESTAURANTS", "SHOPPING", "ACCOMMODATION", "WELLNESS" };
		// Checking the count before the loop makes a missing or extra category fail here, not as
		// an index error inside the loop.
		assertEquals(rows.length, categories.getCount());
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], AppRun.text(categories, i, R.id.text));
		}

		// Position 0 is the header row, and the list it opens is in mode 5, which shows every
		// offer.
		ThirdLevelListActivity all = AppRun.open(ThirdLevelListActivity.class, AppRun.click(offers, categories, 0));
		assertEquals(5, all.getIntent().getIntExtra("mode", -1));
		ListView allList = all.getListView();
		assertEquals(4, AppRun.rows(allList)); // 301, 302 at its two places, 303
		// Each name gets a trailing bar, so contains matches a whole name whatever order the rows
		// come in.
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < AppRun.rows(allList); i++) {
			names.append(AppRun.text(allList, i, R.id.text1)).append('|');
		}
		assertTrue(names.toString(), names.toString().contains("10% OFF DINNER|"));
		assertTrue(names.toString(), names.toString().contains("BOUTIQUE SALE|"));
		// The bottom bar stays hidden on the offer list.
		assertEquals(View.GONE, all.findViewById(R.id.bottom_layout).getVisibility());

		// Position 4, WELLNESS, carries category id 12, so the extra is not the row position.
		ThirdLevelListActivity wellness = AppRun.open(ThirdLevelListActivity.class, AppRun.click(offers, categories, 4));
		assertEquals(12, wellness.getIntent().getIntExtra("categoryID", -1));
		assertEquals(1, AppRun.rows(wellness.getListView()));
		assertEquals("SPA DAY FOR TWO", AppRun.text(wellness.getListView(), 0, R.id.text1));
		// The second line of an offer row holds the name of its place.
		assertEquals("Croisette Spa", AppRun.text(wellness.getListView(), 0, R.id.text2));

		// An offer at one place, so its details name that place.
		ThirdLevelListActivity restaurants = AppRun.open(ThirdLevelListActivity.class, AppRun.click(offers, categories, 1));
		// RESTAURANTS holds a single offer, so row 0 is the one whose details are checked.
		assertEquals(1, AppRun.rows(restaurants.getListView()));
		OfferDetailActivity detail = AppRun.open(OfferDetailActivity.class, AppRun.click(restaurants, restaurants.getListView(), 0));
		assertEquals("Le Petit Port", ((TextView) detail.findViewById(R.id.descriptionTV)).getText().toString());
		// The date range is written with weekday and month names.
		assertEquals("From Friday 01 January 2027 to Sunday 31 December 2028",
				((TextView) detail.findViewById(R.id.dateTV)).getText().toString());
		// The description is loaded into a WebView, so the check reads the HTML last loaded
		// through the shadow, not view text.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.text_description)).getLastLoadDataWithBaseURL().data
				.contains("Show the app when ordering."));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.image).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.favorite_bt).getVisibility());

		// performClick returns true only when a click listener ran, and that listener starts the
		// place screen for id 101.
		assertTrue(detail.findViewById(R.id.locateBT).performClick());
		Intent locate = AppRun.started(detail);
		assertEquals(PlaceDetailsActivity.class.getName(), locate.getComponent().getClassName());
		assertEquals(101, locate.getIntExtra("place_id", -1));
		PlaceDetailsActivity place = AppRun.open(PlaceDetailsActivity.class, locate);
		// The place screen shows the same name in upper case.
		assertEquals("LE PETIT PORT", ((TextView) place.findViewById(R.id.text_title)).getText().toString());
	}
}
