package com.brinelor.cityguide.data.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;

import com.brinelor.cityguide.data.Database;
import com.ralrilix.framework.utils.PzLog;

/**
 * TourPlace data class
 */
public class TourPlace {
    /**
     * The singleton of this class
     */
    private static TourPlace instance = null;
    /**
     * The table name
     */
    public static final String TABLE_NAME = "TOUR_PLACE";
    /**
     * The count columns of the table
     */
    public static final int TABLE_COUNT = 4;
    /**
     * The fields columns names
     */
    public static final String ID = "_id";
    public static final String ID_TOUR = "ID_TOUR";
    public static final String ID_PLACE = "ID_PLACE";
    public static final String POSITION = "POSITION";
    /**
     * The fields columns number
     */
    public static final int NUM_ID = 0;
    public static final int NUM_ID_TOUR = 1;
    public static final int NUM_ID_PLACE = 2;
    public static final int NUM_POSITION = 3;
    /**
     * The table create queries
     */
    public static String GEN_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ID_TOUR + " INTEGER REFERENCES " + Tour.TABLE_NAME + " (" + "_id" + ") ON DELETE CASCADE,"
            + ID_PLACE + " INTEGER REFERENCES " + Place.TABLE_NAME + " (" + "_id" + ") ON DELETE CASCADE, "
            + POSITION + " INTEGER, constraint PK_TOUR_PLACE UNIQUE ("
            + ID_TOUR + ", "
            + ID_PLACE + ", "
            + POSITION
            + ")"
            + ")";

    /**
     * Private constructor
     */
    private TourPlace() {
    }

    /**
     * @return TourPlace The instance of this class
     */
    public static TourPlace getInstance() {
        // Same unsynchronized lazy singleton as the other data classes.
        if (TourPlace.instance == null) {
            TourPlace.instance = new TourPlace();
        }
        return TourPlace.instance;
    }

    /**
     * Insert a new tour place
     * @param db The database
     * @param idTour The tour id
     * @param idPlace The place id
     * @param position The tour place position
     */
    public void insertTour(Database db, int idTour, int idPlace, int position) {
        ContentValues values = new ContentValues();
        //Content
        values.put(ID_TOUR, idTour);//1
        values.put(ID_PLACE, idPlace);//2
        values.put(POSITION, position);//3
        // A duplicate (tour, place, position) or other SQLite error is logged and the link
        // skipped; nothing is reported to the caller.
        try {
            db.getBDD().insertOrThrow(TABLE_NAME, null, values);
        } catch (android.database.sqlite.SQLiteConstraintException e) {
            PzLog.e(getClass().getSimpleName() + ": " + e.getMessage());
        } catch (android.database.sqlite.SQLiteException e) {
            PzLog.e(getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * Remove the places of a tour
     * @param db The database
     * @param tourID The tour id
     */
    public void removeTour(Database db, int tourID) {
        try {
            // The tour id is bound as a parameter; deleting links for a tour that has none is a
            // no-op.
            db.getBDD().delete(TABLE_NAME, ID_TOUR + "=?", new String[]{tourID + ""});
        } catch (android.database.sqlite.SQLiteConstraintException e) {
            PzLog.e(getClass().getSimpleName() + ": " + e.getMessage());
        } catch (android.database.sqlite.SQLiteException e) {
            PzLog.e(getClass().getSimpleName() + ": " + e.getMessage());
        }
    }
}
