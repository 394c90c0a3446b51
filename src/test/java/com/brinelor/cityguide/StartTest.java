/*
 * Checks the first start and schema upgrade. A fresh launch copies the English database from the
 * assets and sets the firstRun and apkVersion preferences. A database left at schema version 1 is
 * brought to version 3 with its offer tables and the page position column back. Each home row and
 * button starts its own screen. The tests open the database file directly with SQLiteDatabase, so
 * they check what was written to disk.
 */
package com.brinelor.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ListView;

import com.brinelor.cityguide.data.PreferencesManager;
import com.brinelor.cityguide.ui.activities.CreditsActivity;
import com.brinelor.cityguide.ui.activities.SOSActivity;
import com.brinelor.cityguide.ui.activities.lists.CityActivity;
import com.brinelor.cityguide.ui.activities.lists.EventsHomeActivity;
import com.brinelor.cityguide.ui.activities.lists.FavoritesHomeActivity;
import com.brinelor.cityguide.ui.activities.lists.GuideHomeActivity;
import com.brinelor.cityguide.ui.activities.lists.HomeActivity;
import com.brinelor.cityguide.ui.activities.lists.OfferListActivity;
import com.brinelor.cityguide.ui.activities.lists.ToursHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshLaunchEndsOnHomeWithItsDatabaseCopied() throws Exception {
		HomeActivity home = AppRun.start();
		AppRun.awaitSync();

		// Six home rows, one for each screen in the last test.
		assertEquals(6, home.getListView().getAdapter().getCount());
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("otcannes_en.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The name filter returns four rows only when each of the four tables exists.
		Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('PLACE', 'AGENDA', 'TOUR', 'OFFER')", null);
		assertEquals(4, tables.getCount());
		tables.close();
		db.close();
		// After the first start, firstRun is stored as false; the default true would be returned
		// if the key were never written.
		assertFalse((Boolean) PreferencesManager.getInstance().getPreference("firstRun", Boolean.class, true));
		assertEquals("1.0", PreferencesManager.getInstance().getPreference("apkVersion", String.class, null));
	}

	@Test
	public void anInstallOnTheFirstSchemaIsUpgradedToTheCurrentOneAtStart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File file = app.getDatabasePath("otcannes_en.db");
		// The database folder may not exist yet in a fresh test app, and the copy needs it.
		file.getParentFile().mkdirs();
		Files.copy(app.getAssets().open("otcannes_en.db"), file.toPath());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Removing the two offer tables and the page position column turns the copy back into the
		// first schema.
		db.execSQL("DROP TABLE OFFER");
		db.execSQL("DROP TABLE OFFER_PLACE");
		db.execSQL("ALTER TABLE CITY_PAGE DROP COLUMN POSITION");
		// A stored version of 1 is what makes the start run the upgrade.
		db.setVersion(1);
		db.close();

		AppRun.start();
		AppRun.awaitSync();
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(3, db.getVersion());
		// The join only returns rows when both offer tables are back and filled.
		Cursor offers = db.rawQuery("SELECT * FROM OFFER, OFFER_PLACE WHERE OFFER._id = ID_OFFER", null);
		// Selecting POSITION throws if the column was not added back.
		Cursor pages = db.rawQuery("SELECT POSITION FROM CITY_PAGE", null);
		assertTrue(offers.getCount() > 0 && pages.getCount() > 0);
		offers.close();
		pages.close();
		db.close();
	}

	@Test
	public void eachHomeRowAndButtonStartsItsScreen() throws Exception {
		// There is no awaitSync here, because only the intents started from home are checked.
		HomeActivity home = AppRun.start();
		ListView list = home.getListView();
		Class<?>[] screens = { CityActivity.class, OfferListActivity.class, EventsHomeActivity.class,
				GuideHomeActivity.class, ToursHomeActivity.class, FavoritesHomeActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Rows are clicked in order, and each started intent must name the screen at the same
			// index.
			list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
			assertEquals(screens[i].getName(), AppRun.started(home).getComponent().getClassName());
		}
		assertTrue(home.findViewById(R.id.sos_button).performClick());
		assertEquals(SOSActivity.class.getName(), AppRun.started(home).getComponent().getClassName());
		assertTrue(home.findViewById(R.id.info_button).performClick());
		Intent credits = AppRun.started(home);
		assertEquals(CreditsActivity.class.getName(), credits.getComponent().getClassName());
		// neither the start nor the favourites row and credits button leave the databases on shared storage
		assertFalse(new File(Environment.getExternalStorageDirectory(), "otcannes_en.db").exists());
	}
}
