/*
 * Saves city pages from JSON into CITY_PAGE, whose layout GEN_CREATE gives. insert fills every
 * column from the object and tries a plain insert. If the id is already taken, it overwrites that
 * row with the same values; SQLite errors are logged at debug level and not rethrown.
 */
package com.brinelor.cityguide.data.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;

import com.brinelor.cityguide.data.Database;
import com.ralrilix.framework.utils.PzLog;
import com.ralrilix.framework.utils.PzString;

import org.json.JSONObject;

public class CityPage extends DataModel {
	// Table name
	public static final String TABLE_NAME = "CITY_PAGE";
	/**
	 * Eight columns; each NUM_ constant is its column's zero-based position in GEN_CREATE.
	 */
	public static final int TABLE_COUNT = 8;

	// Columns
	public static final int NUM_NAME = 4;
	public static final String NAME = "NAME";
	public static final int NUM_DESCRIPTION = 5;
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final int NUM_IMAGE = 6;
	public static final String IMAGE = "IMAGE";
	public static final int NUM_POSITION = 7;
	public static final String POSITION = "POSITION";

	// SQL command to create table
	public static String GEN_CREATE = "CREATE TABLE " + TABLE_NAME + " (" + ID
			+ " INTEGER PRIMARY KEY," + STATUS + " INTEGER," + CREATED_AT
			+ " DATE," + UPDATED_AT + " DATE," + NAME + " TEXT,"
			+ DESCRIPTION + " TEXT, " + IMAGE + " TEXT, " + POSITION
			+ " INTEGER)";

	// Singleton
	private static CityPage instance = null;

	public static CityPage getInstance() {
		if (instance == null) {
			instance = new CityPage();
		}
		return instance;
	}

	private CityPage() {
	}

	// insert the object in database
	public void insert(Database myDB, JSONObject object, String table) {
		if (object != null) {
			PzLog.d("Insert city page");
			ContentValues value = new ContentValues();

			// Both id here and position below go through parseInt, so a missing or non-numeric
			// value in either throws NumberFormatException before the write.
			int id = Integer.parseInt(object.optString("id"));

			value.put(ID, id);
			value.put(STATUS, ACTIVATED);
			value.put(CREATED_AT, object.optString("created_at"));
			value.put(UPDATED_AT, object.optString("updated_at"));
			value.put(NAME, object.optString("name"));
			value.put(DESCRIPTION, PzString.removeCharacterFromString(object.optString("description"), '\r'));
			value.put(IMAGE, object.optString("image"));
			value.put(POSITION, Integer.parseInt(object.optString("position")));
			try {
				// A duplicate _id makes insertOrThrow throw SQLiteConstraintException, which leads
				// to the update; other SQLite errors skip the row.
				myDB.getBDD().insertOrThrow(TABLE_NAME, null, value);
				PzLog.e("Page added: " + value.getAsString(NAME));
			} catch (SQLiteConstraintException e) {
				try {
					// The update rewrites every column including CREATED_AT, so the row ends up
					// matching the latest JSON.
					myDB.getBDD()
							.update(TABLE_NAME, value, ID + "=" + id, null);
				} catch (SQLiteException excep) {
					PzLog.d(e.toString());
				}
			} catch (SQLiteException e) {
				PzLog.d(e.toString());
			}
		}
	}
}
