/*
 * Checks the start-up sync against the web service. The first start fills the language database
 * and stores an update date for each resource. A later start asks only for changes after those
 * dates and deletes the rows the server reports as removed. Two Robolectric shadows replace
 * PzJSON.getDistantJSON to alter real answers, one failing a French page and one dropping a field,
 * and each calls the real method through the reflector interface. The helpers open a database file
 * read-write, count the rows of a query and insert a bare active row.
 */
package com.brinelor.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinelor.cityguide.data.PreferencesManager;
import com.brinelor.cityguide.data.WebService;
import com.ralrilix.framework.network.PzJSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * Each name forms a preference key such as PLACE_UPDATE_DATE_en.
	 */
	private static final String[] RESOURCES = { "PLACE", "PLACE_CATEGORY", "PLACE_SUB_CATEGORY", "AGENDA", "TOUR", "CITY", "PAGE", "OFFER" };
	/** Rows the server lists as deactivated (status 0) or deleted (deleted_at set, or a tour out of town). */
	private static final String[][] REMOVED = { { "AGENDA", "212" }, { "AGENDA", "213" }, { "TOUR", "3" }, { "TOUR", "4" },
			{ "CITY_PAGE", "15" }, { "CITY_PAGE", "16" }, { "OFFER", "305" }, { "OFFER", "306" },
			{ "PLACE_CATEGORY_TOWN", "19" }, { "PLACE_SUBCATEGORY_TOWN", "604" } };

	@Test
	public void startSyncsTheLanguagesDatabaseThenOnlyTheChangesSinceEachResourcesDate() throws Exception {
		AppRun.start();
		AppRun.awaitSync();

		SQLiteDatabase db = open("otcannes_en.db");
		for (String table : new String[] { "PLACE", "PLACE_CATEGORY_TOWN", "AGENDA", "TOUR", "CITY_DATA", "CITY_PAGE", "OFFER" }) {
			assertTrue(table, count(db, "SELECT * FROM " + table) > 0);
		}
		PreferencesManager prefs = PreferencesManager.getInstance();
		for (String resource : RESOURCES) {
			String date = (String) prefs.getPreference(resource + "_UPDATE_DATE_en", String.class, null);
			// Each stored date must be a full timestamp that differs from the older date written
			// back later, which shows that the first sync set it.
			assertTrue(resource + " " + date, date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
			assertNotEquals("2014-05-27 00:00:00", date);
		}

		// Records changed on the server before the stored dates: put back their rows and the dates of all but places.
		for (String[] row : REMOVED) {
			// Puts each removed row back as an active row, so the second sync has to delete it
			// again.
			insert(db, row[0], row[1]);
		}
		insert(db, "PLACE", "121");
		db.close();
		for (String resource : RESOURCES) {
			// The place date is kept, so the second start asks only for places changed after it
			// and never sees place 121.
			if (!resource.equals("PLACE")) {
				prefs.addPreference(resource + "_UPDATE_DATE_en", String.class, "2014-05-27 00:00:00");
			}
		}
		// Saved so the place URL filter can be checked after the second start.
		String placeDate = (String) prefs.getPreference("PLACE_UPDATE_DATE_en", String.class, null);
		AppRun.start();
		AppRun.awaitSync();

		db = open("otcannes_en.db");
		for (String[] row : REMOVED) {
			// Each row put back is gone again after the second start.
			assertEquals(row[0] + " " + row[1], 0, count(db, "SELECT * FROM " + row[0] + " WHERE _id = ?", row[1]));
		}
		// Place 121 was deactivated before the places' stored date, so the later start does not ask for it.
		assertEquals(1, count(db, "SELECT * FROM PLACE WHERE _id = ?", "121"));
		assertTrue(count(db, "SELECT * FROM AGENDA") > 0);
		db.close();
		// The place update URL filters on updated_at greater than the stored date, with the space
		// encoded as %20.
		assertTrue(WebService.getJsonURL(RuntimeEnvironment.getApplication(), WebService.PLACE_NUM, WebService.TYPE_UPDATE, 1)
				.endsWith("&updated_at=gt," + placeDate.replace(" ", "%20")));
	}

	@Test
	@Config(qualifiers = "fr", shadows = FailingPage.class, instrumentedPackages = "com.ralrilix.framework.network")
	public void frenchStartUsesTheFrenchServiceAndDatabaseAndSkipsAPageThatFails() throws Exception {
		AppRun.start();
		AppRun.awaitSync();

		// Only the French database is created, so the English file is absent.
		assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("otcannes_en.db").exists());
		SQLiteDatabase db = open("otcannes_fr.db");
		assertEquals(1, count(db, "SELECT * FROM PLACE_CATEGORY_TOWN WHERE _id = 8 AND NAME = ?", "Incontournables"));
		// Places come five to a page: page 2 (places 106 to 110) failed, pages 1, 3 and 4 are stored.
		assertEquals(0, count(db, "SELECT * FROM PLACE WHERE _id BETWEEN 106 AND 110"));
		// The failing page is skipped while the other pages are still stored, 14 places in all.
		assertEquals(14, count(db, "SELECT * FROM PLACE"));
		db.close();
		assertTrue(PreferencesManager.getInstance().getPreference("PLACE_UPDATE_DATE_fr", String.class, null) != null);
	}

	@Test
	@Config(shadows = NoPosition.class, instrumentedPackages = "com.ralrilix.framework.network")
	public void aSubCategoryWithoutPositionIsStoredWithTheRestOfItsPage() throws Exception {
		AppRun.start();
		AppRun.awaitSync();

		SQLiteDatabase db = open("otcannes_en.db");
		// All five sub-categories are stored, including 602, whose position was stripped.
		assertEquals(5, count(db, "SELECT * FROM PLACE_SUBCATEGORY_TOWN WHERE _id IN (601, 602, 603, 701, 702)"));
		db.close();
	}

	/** The web service leaves out the position of the sub-category Italian (602). */
	@Implements(value = PzJSON.class, isInAndroidSdk = false)
	public static class NoPosition {
		@Implementation
		protected static String getDistantJSON(String url, Context context) {
			String json = reflector(PzJSONReflector.class).getDistantJSON(url, context);
			return url.contains("/placesubcategorytown.json") ? json.replace("\"position\": 1, ", "") : json;
		}
	}

	/** The web service answers page 2 of the French places with an error (it is asked in a language it lacks). */
	@Implements(value = PzJSON.class, isInAndroidSdk = false)
	public static class FailingPage {
		@Implementation
		protected static String getDistantJSON(String url, Context context) {
			// Only the request for page 2 is rewritten to another language segment, and every
			// other request reaches the real method unchanged.
			String page2 = "/ws/fr/android/place.json?noenc&page=2&";
			return reflector(PzJSONReflector.class).getDistantJSON(url.contains(page2) ? url.replace("/ws/fr/", "/ws/xx/") : url, context);
		}
	}

	/**
	 * Direct makes the call reach the real getDistantJSON, not the shadow, so a shadow calling
	 * through does not call itself.
	 */
	@ForType(PzJSON.class)
	interface PzJSONReflector {
		@Static
		@Direct
		String getDistantJSON(String url, Context context);
	}

	/**
	 * Opens the app's database file by name in read-write mode, so the test can insert rows into
	 * it.
	 */
	private static SQLiteDatabase open(String name) {
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Runs the query with its bound arguments, counts the rows of the cursor and closes it before
	 * returning.
	 */
	private static int count(SQLiteDatabase db, String sql, String... args) {
		Cursor cursor = db.rawQuery(sql, args);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Inserts a row with only _id and STATUS 1, and insertOrThrow turns any insert error into a
	 * test failure.
	 */
	private static void insert(SQLiteDatabase db, String table, String id) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("STATUS", 1);
		db.insertOrThrow(table, null, values);
	}
}
