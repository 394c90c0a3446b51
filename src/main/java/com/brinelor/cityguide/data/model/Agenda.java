/*
 * Stores agenda entries received as JSON in the AGENDA table, whose layout and delete trigger are
 * given here as SQL strings. A single shared instance comes from getInstance. insert maps one JSON
 * object onto a row and tries a plain insert. When the id already exists, it updates that row
 * instead and leaves its favorite flag as it was. SQLite errors are logged and swallowed, so a
 * failed row never stops the caller.
 */
package com.brinelor.cityguide.data.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;

import com.brinelor.cityguide.data.Database;
import com.ralrilix.framework.utils.PzLog;
import com.ralrilix.framework.utils.PzString;

import org.json.JSONObject;

public class Agenda extends DataModel {
	// Table name
	public static final String TABLE_NAME = "AGENDA";
	/**
	 * Number of columns in GEN_CREATE; each NUM_ constant is the zero-based position of its column
	 * there, so LOGO, the fifth column, has NUM_LOGO 4.
	 */
	public static final int TABLE_COUNT = 16;
	
	// Columns
	public static final int NUM_BOOKING_URL = 7;
	public static final String BOOKING_URL = "booking_url";
	public static final int NUM_END_TIME = 6;
	public static final String END_TIME = "end_time";
	public static final int NUM_START_TIME = 5;
	public static final String START_TIME = "start_time";
	public static final int NUM_LOGO = 4;
	public static final String LOGO = "LOGO";
	public static final int NUM_NAME = 14;
	public static final String NAME = "name";
	public static final int NUM_DESCRIPTION = 15;
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final int NUM_TYPE = 8;
	public static final String TYPE = "type";
	public static final int NUM_THEME = 9;
	public static final String THEME = "theme";
	public static final int NUM_TYPEPUBLIC = 11;
	public static final String TYPEPUBLIC = "typepublic";
	public static final int NUM_FAVORITE = 12;
	public static final String FAVORITE = "FAVORITE";
	public static final int NUM_POSITION = 13;
	public static final String POSITION = "position";
	public static final int NUM_PLACE = 10;
	public static final String PLACE = "place";

	// SQL command to create table
	public static String GEN_CREATE = "CREATE TABLE "
			+ TABLE_NAME
			+ " ("
			+ ID
			+ " INTEGER PRIMARY KEY,"
			+ STATUS
			+ " INTEGER,"
			+ CREATED_AT
			+ " DATETIME,"
			+ UPDATED_AT
			+ " DATETIME,"
			+ LOGO
			+ " TEXT,"
			+ START_TIME
			+ " DATETIME,"
			+ END_TIME
			+ " DATETIME,"
			+ BOOKING_URL
			+ " TEXT,"
			+ TYPE
			+ " TEXT,"
			+ THEME
			+ " TEXT,"
			+ PLACE
			+ " TEXT,"
			+ TYPEPUBLIC
			+ " TEXT,"
			+ FAVORITE
			+ " BOOLEAN,"
			+ POSITION
			+ " INTEGER,"
			+ NAME
			+ " TEXT,"
			+ DESCRIPTION
			+ " TEXT)";

	// SQL command to create trigger while deleting Agenda
	public static String GEN_CREATE_TRIGGER_DELETE_PLACE = "CREATE TRIGGER trigger_delete_place BEFORE DELETE ON "
			+ TABLE_NAME
			+ " FOR EACH ROW BEGIN "
			+ " DELETE FROM TOUR_PLACE WHERE TOUR_PLACE.ID_PLACE"
			+ " = OLD._id; end;";

	// Singleton
	private static Agenda instance = null;

	/**
	 * Creates the shared instance on first call; the private constructor leaves this as the only
	 * way to get one.
	 */
	public static Agenda getInstance() {
		if (instance == null) {
			instance = new Agenda();
		}
		return instance;
	}

	private Agenda() {
	}

	// insert the object in database
	public void insert(Database myDB, JSONObject object, String table) {
		if (object != null) {
			ContentValues value = new ContentValues();

			// A missing id gives an empty string from optString, and parseInt then throws
			// NumberFormatException out of insert before anything is written.
			int id = Integer.parseInt(object.optString("id"));

			value.put(ID, id);
			// CREATED_AT is never put, so a newly inserted row keeps NULL there and an update
			// leaves the stored value alone.
			value.put(STATUS, ACTIVATED);
			value.put(UPDATED_AT, object.optString("updated_at"));
			value.put(LOGO, object.optString("logo"));
			value.put(START_TIME, object.optString("start_time"));
			value.put(END_TIME, object.optString("end_time"));
			value.put(BOOKING_URL, object.optString("booking_url"));
			value.put(TYPE, object.optString("type"));
			value.put(THEME, object.optString("theme"));
			value.put(PLACE, object.optString("place"));
			// A fresh sync writes false here; the update below keeps the favorite flag set
			// locally on an existing row.
			value.put(FAVORITE, false);
			value.put(TYPEPUBLIC, object.optString("typepublic"));
			// optInt yields 0 when position is missing or not a number.
			value.put(POSITION, object.optInt("position"));
			value.put(NAME, object.optString("name"));
			// If this call throws, DESCRIPTION is left out: an insert then stores NULL and an
			// update keeps the old text.
			try {
				value.put(DESCRIPTION,
						PzString.removeCharacterFromString(
								object.optString("description"), '\r'));
			} catch (Exception e) {
				PzLog.e("Agenda: (continue) " + e.getMessage());
			}

			try {
				// insertOrThrow raises SQLiteConstraintException when a row with this _id already
				// exists, which routes the entry to the update path.
				myDB.getBDD().insertOrThrow(TABLE_NAME, null, value);
			} catch (SQLiteConstraintException e) {
				try {
					value.remove(FAVORITE);
					myDB.getBDD().update(TABLE_NAME, value, ID + "=" + id, null);
				} catch (SQLiteException excep) {
					PzLog.e("Agenda: " + excep.getMessage());
				}
			} catch (SQLiteException e) {
				PzLog.e("Agenda: " + e.getMessage());
			}
		}
	}
}
