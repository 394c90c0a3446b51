/*
 * Manages the OFFER_PLACE link table that pairs offer ids with place ids. insertObject adds one
 * pair and removeObject drops every pair for an offer; both log SQLite errors instead of throwing.
 * The table's UNIQUE constraint on the pair makes a repeated pair fail and be logged rather than
 * stored twice.
 */
package com.brinelor.cityguide.data.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;

import com.brinelor.cityguide.data.Database;
import com.ralrilix.framework.utils.PzLog;

public class OfferPlace {
	// Table name
	public static final String TABLE_NAME = "OFFER_PLACE";
	/**
	 * Three columns: an autoincrement _id, then the two ids, at the positions given by the NUM_
	 * constants.
	 */
	public static final int TABLE_COUNT = 3;

	// Columns
	public static final int NUM_ID = 0;
	public static final String ID = "_id";
	public static final int NUM_ID_OFFER = 1;
	public static final String ID_OFFER = "ID_OFFER";
	public static final int NUM_ID_PLACE = 2;
	public static final String ID_PLACE = "ID_PLACE";

	// SQL command to create table
	public static String GEN_CREATE = "CREATE TABLE "
			+ TABLE_NAME
			+ " ("
			+ ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ ID_OFFER
			+ " INTEGER REFERENCES "
			+ Offer.TABLE_NAME
			+ " ("
			+ Offer.ID
			+ ") ON DELETE CASCADE,"
			+ ID_PLACE
			+ " INTEGER REFERENCES PLACE (_id"
			+ ") ON DELETE CASCADE, constraint PK_TOUR_PLACE UNIQUE ("
			+ ID_OFFER + ", " + ID_PLACE + "))";

	// Singleton
	private static OfferPlace instance = null;

	public static OfferPlace getInstance() {
		if (instance == null) {
			instance = new OfferPlace();
		}
		return instance;
	}

	private OfferPlace() {
	}

	// insert the object in database
	public void insertObject(Database myDB, int idOffer, int idPlace) {
		// The link's own _id is left to AUTOINCREMENT.
		ContentValues value = new ContentValues();
		value.put(ID_OFFER, idOffer);
		value.put(ID_PLACE, idPlace);
		try {
			myDB.getBDD().insertOrThrow(TABLE_NAME, null, value);
		} catch (SQLiteConstraintException e) {
			PzLog.e("OfferPlace: " + e.getMessage());
		} catch (SQLiteException e) {
			PzLog.e("OfferPlace: " + e.getMessage());
		}
	}

	public void removeObject(Database myDB, int idOffer) {
		try {
			// Binds the offer id as a string argument; an offer with no links deletes nothing and
			// raises no error.
			myDB.getBDD().delete(TABLE_NAME, ID_OFFER + "=?",
					new String[] { idOffer + "" });
		} catch (SQLiteConstraintException e) {
			PzLog.e("TourPlace: " + e.getMessage());
		} catch (SQLiteException e) {
			PzLog.e("TourPlace: " + e.getMessage());
		}
	}
}
