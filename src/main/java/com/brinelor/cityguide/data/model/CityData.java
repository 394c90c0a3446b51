/*
 * Keeps the city's media list in CITY_DATA, one row per URL flagged as image or video. insert
 * reads one JSON object: a non-null deleted_at clears the whole table. Otherwise it adds one video
 * row from the video field and one image row per entry of the images array, all stamped with the
 * object's dates. No _id is put, so SQLite assigns one and the same object inserted twice adds its
 * rows twice.
 */
package com.brinelor.cityguide.data.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;

import com.brinelor.cityguide.data.Database;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityData extends DataModel {
	// Table name
	public static final String TABLE_NAME = "CITY_DATA";
	/**
	 * Seven columns; NUM_URL, NUM_IS_IMAGE and NUM_IS_VIDEO are their zero-based positions after
	 * the four shared ones.
	 */
	public static final int TABLE_COUNT = 7;

	// Columns
	public static final int NUM_URL = 4;
	public static final String URL = "URL";
	public static final int NUM_IS_IMAGE = 5;
	public static final String IS_IMAGE = "IS_IMAGE";
	public static final int NUM_IS_VIDEO = 6;
	public static final String IS_VIDEO = "IS_VIDEO";

	// SQL command to create table
	public static String GEN_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY," + STATUS + " INTEGER,"
			+ CREATED_AT + " DATE," + UPDATED_AT + " DATE," + URL + " TEXT,"
			+ IS_IMAGE + " BOOLEAN," + IS_VIDEO + " BOOLEAN)";

	// Singleton
	private static CityData instance = null;

	public static CityData getInstance() {
		if (instance == null) {
			instance = new CityData();
		}
		return instance;
	}

	private CityData() {
	}

	// insert the object in database
	public void insert(Database myDB, JSONObject object, String table) {
		if (object != null) {
			PzLog.d("Insert city");
			ContentValues value = new ContentValues();

			// isNull is true for a missing key as well as a JSON null, so only an explicit
			// non-null deleted_at wipes the table, and then no rows are added.
			if (!object.isNull("deleted_at")) {
				myDB.getBDD().delete(TABLE_NAME, null, null);
			} else {
				value.put(STATUS, ACTIVATED);
				value.put(URL, object.optString("video"));
				value.put(IS_IMAGE, false);
				value.put(IS_VIDEO, true);
				value.put(CREATED_AT, object.optString("created_at"));
				value.put(UPDATED_AT, object.optString("updated_at"));

				// send value
				PzLog.e("Video added: " + value.getAsString(URL));
				addToDB(myDB, value);

				JSONArray images = object.optJSONArray("images");
				if (images != null) {
					// An empty or absent images array adds no image rows; the video row is still
					// written first.
					for (int i = 0; i < images.length(); i++) {
						ContentValues imageValues = new ContentValues();
						imageValues.put(STATUS, ACTIVATED);
						imageValues.put(URL, images.optString(i));
						imageValues.put(IS_IMAGE, true);
						imageValues.put(IS_VIDEO, false);
						imageValues.put(CREATED_AT, object.optString("created_at"));
						imageValues.put(UPDATED_AT, object.optString("updated_at"));
						addToDB(myDB, imageValues);
						PzLog.e("Picture added: " + imageValues.getAsString(URL));
					}
				}
			}
		}
	}

	/**
	 * Inserts one prepared row; failures are only logged at debug level, so callers cannot tell
	 * whether it was stored.
	 */
	public void addToDB(Database myDB, ContentValues value) {
		try {
			myDB.getBDD().insertOrThrow(TABLE_NAME, null, value);
		} catch (SQLiteConstraintException e) {
			PzLog.d(e.toString());
		} catch (SQLiteException e) {
			PzLog.d(e.toString());
		}
	}
}
