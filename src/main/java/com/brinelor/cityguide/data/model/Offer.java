/*
 * Writes offers from JSON into OFFER and keeps their links to places in OFFER_PLACE. insert
 * upserts the offer row, using a plain insert or an update by _id when that id already exists.
 * Only if one of those writes succeeds does it drop the offer's existing links and add one per id
 * in the Place array, so the links are replaced by the latest list. The two trigger strings clear
 * an offer's links in SQL before that offer is updated or deleted.
 */
package com.brinelor.cityguide.data.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;

import com.brinelor.cityguide.data.Database;
import com.ralrilix.framework.utils.PzLog;
import com.ralrilix.framework.utils.PzString;

import org.json.JSONArray;
import org.json.JSONObject;

public class Offer extends DataModel {
	// Table name
	public static final String TABLE_NAME = "OFFER";
	/**
	 * Eleven columns; NUM_ constants are zero-based positions in GEN_CREATE, e.g.
	 * START_PUBLICATION_DATE is eighth, so 7.
	 */
	public static final int TABLE_COUNT = 11;

	// Columns
	public static final int NUM_NAME = 4;
	public static final String NAME = "NAME";
	public static final int NUM_END_TIME = 10;
	public static final String END_TIME = "END_TIME";
	public static final int NUM_START_TIME = 9;
	public static final String START_TIME = "START_TIME";
	public static final int NUM_END_PUBLICATION_DATE = 8;
	public static final String END_PUBLICATION_DATE = "END_PUBLICATION_DATE";
	public static final int NUM_START_PUBLICATION_DATE = 7;
	public static final String START_PUBLICATION_DATE = "START_PUBLICATION_DATE";
	public static final int NUM_IMAGE = 6;
	public static final String IMAGE = "IMAGE";
	public static final int NUM_DESCRIPTION = 5;
	public static final String DESCRIPTION = "DESCRIPTION";

	// SQL command to create table
	public static String GEN_CREATE = "CREATE TABLE " + TABLE_NAME + " (" + ID
			+ " INTEGER PRIMARY KEY," + STATUS + " INTEGER," + CREATED_AT
			+ " DATE," + UPDATED_AT + " DATE," + NAME + " TEXT,"
			+ DESCRIPTION + " TEXT," + IMAGE + " TEXT,"
			+ START_PUBLICATION_DATE + " DATE," + END_PUBLICATION_DATE
			+ " DATE," + START_TIME + " DATE," + END_TIME + " DATE)";

	// SQL command to create trigger while update Offer
	public static String GEN_CREATE_TRIGGER_UPDATE_OFFER = "CREATE TRIGGER trigger_update_offer BEFORE UPDATE ON "
			+ TABLE_NAME
			+ " FOR EACH ROW BEGIN "
			+ " DELETE FROM "
			+ OfferPlace.TABLE_NAME
			+ " WHERE "
			+ OfferPlace.TABLE_NAME
			+ "."
			+ OfferPlace.ID_OFFER + " = OLD._id; end;";

	// SQL command to create trigger while deleting Offer
	public static String GEN_CREATE_TRIGGER_DELETE_OFFER = "CREATE TRIGGER trigger_delete_offer BEFORE DELETE ON "
			+ TABLE_NAME
			+ " FOR EACH ROW BEGIN "
			+ " DELETE FROM "
			+ OfferPlace.TABLE_NAME
			+ " WHERE "
			+ OfferPlace.TABLE_NAME
			+ "."
			+ OfferPlace.ID_OFFER
			+ " = OLD._id; end;";

	// Singleton
	private static Offer instance = null;

	public static Offer getInstance() {
		if (instance == null) {
			instance = new Offer();
		}
		return instance;
	}

	private Offer() {
	}

	// insert the object in database
	public void insert(Database myDB, JSONObject object, String table) {
		if (object != null) {
			PzLog.d("Insert offer");
			ContentValues value = new ContentValues();
			// A missing or non-numeric id makes parseInt throw NumberFormatException before any
			// write.
			int id = Integer.parseInt(object.optString("id"));
			value.put(ID, id);
			value.put(STATUS, ACTIVATED);
			value.put(CREATED_AT, object.optString("created_at"));
			value.put(UPDATED_AT, object.optString("updated_at"));
			value.put(NAME, object.optString("name"));
			value.put(DESCRIPTION, PzString.removeCharacterFromString(object.optString("description"), '\r'));
			value.put(IMAGE, object.optString("image"));
			// The JSON keys end in _time while the columns end in _DATE; both publication values
			// are copied as text unchanged.
			value.put(START_PUBLICATION_DATE,
					object.optString("start_publication_time"));
			value.put(END_PUBLICATION_DATE,
					object.optString("end_publication_time"));
			value.put(START_TIME, object.optString("start_time"));
			value.put(END_TIME, object.optString("end_time"));
			// Holds the new rowid on insert, or the number of rows changed on update; stays -1 if
			// either step fails.
			long writeResult = -1;
			try {
				// On success insertOrThrow returns the new rowid, which equals the id put in _id.
				writeResult = myDB.getBDD().insertOrThrow(TABLE_NAME, null, value);
			} catch (SQLiteConstraintException e) {
				try {
					writeResult = myDB.getBDD().update(TABLE_NAME, value, ID + "=" + id,
							null);
				} catch (SQLiteException excep) {
					PzLog.e("Offer: " + excep.getMessage());
				}
			} catch (SQLiteException e) {
				PzLog.e("Offer: " + e.getMessage());
			}
			// The links are rebuilt only once the offer row has been written.
			if (writeResult != -1) {
				// Clearing first means ids dropped from the Place list lose their link, and
				// re-adding an id that was already linked cannot hit the unique ID_OFFER, ID_PLACE
				// constraint.
				OfferPlace.getInstance().removeObject(myDB, id);
				JSONArray list = object.optJSONArray("Place");
				if (list != null) {
					for (int j = 0; j < list.length(); j++) {
						// Each Place entry must be a string holding an integer. Another JSON type
						// fails the cast with ClassCastException, and a non-numeric string throws
						// NumberFormatException; either ends insert mid-list with earlier links
						// kept.
						OfferPlace.getInstance().insertObject(myDB, id,
								Integer.parseInt((String) list.opt(j)));
					}
				}
			}
		}
	}
}
