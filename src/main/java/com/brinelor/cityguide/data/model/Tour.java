/*
 * Defines the TOUR table, with triggers that clear a tour's TOUR_PLACE rows on delete or update.
 * insert upserts one tour from server JSON together with its ordered list of place ids. It writes
 * the tour row first, insert or update by _id on conflict. Only if that write went through does it
 * clear the tour's links with TourPlace.removeTour and add one link per entry of the "Place" array
 * through TourPlace.insertTour. The links must be written after the tour row, since updating the
 * tour deletes any links made before it.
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

/**
 * Tour data class
 */
public class Tour extends DataModel {
    public static int MY_TOUR_ID = 0;
    /**
     * The singleton of this class
     */
    private static Tour instance = null;
    /**
     * The table name
     */
    public static final String TABLE_NAME = "TOUR";
    /**
     * The count columns of the table
     */
    public static final int TABLE_COUNT = 13;
    /**
     * The fields columns names
     */
    public static final String DURATION = "DURATION";
    public static final String DISTANCE = "DISTANCE";
    public static final String IMAGE = "IMAGE";
    public static final String URL = "URL";
    public static final String NOTE = "NOTE";
    public static final String POSITION = "POSITION";
    public static final String NAME = "NAME";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String USER_SPECIFIED = "USER_SPECIFIED";
    public static final String STATUS = "STATUS";
    /**
     * The fields columns number
     */
    public static final int NUM_DURATION = 4;
    /**
     * The indexes follow GEN_CREATE, with _id, STATUS, CREATED_AT and UPDATED_AT at 0 to 3, giving
     * TABLE_COUNT 13.
     */
    public static final int NUM_DISTANCE = 5;
    public static final int NUM_IMAGE = 6;
    public static final int NUM_URL = 7;
    public static final int NUM_NOTE = 8;
    public static final int NUM_POSITION = 9;
    public static final int NUM_NAME = 10;
    public static final int NUM_DESCRIPTION = 11;
    public static final int NUM_USER_SPECIFIED = 12;
    /**
     * STATUS is the shared second column, which is why its index is 1 rather than following
     * NUM_USER_SPECIFIED.
     */
    public static final int NUM_STATUS = 1;
    /**
     * The table create queries
     */
    public static String GEN_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + "_id" + " INTEGER PRIMARY KEY," + STATUS + " INTEGER," + "CREATED_AT" + " DATETIME," + "UPDATED_AT" + " DATETIME,"
            + DURATION + " TEXT," + DISTANCE + " TEXT," + IMAGE + " TEXT," + URL + " TEXT," + NOTE + " TEXT,"
            + POSITION + " INTEGER," + NAME + " TEXT," + DESCRIPTION + " TEXT," + USER_SPECIFIED + " BOOLEAN" + ")";
    /**
     * Trigger to remove tour in TOUR_PLACE when delete a tour
     */
    public static String GEN_CREATE_TRIGGER_DELETE_TOUR = "CREATE TRIGGER trigger_delete_tour "
            + "BEFORE DELETE "
            + "ON " + TABLE_NAME + " FOR EACH ROW "
            + "BEGIN "
            + " DELETE FROM " + TourPlace.TABLE_NAME + " WHERE " + TourPlace.TABLE_NAME + "." + TourPlace.ID_TOUR + " = OLD." + "_id" + "; "
            + "end;";
    /**
     * Trigger to remove tour in TOUR_PLACE when update a tour
     */
    public static String GEN_CREATE_TRIGGER_UPDATE_TOUR = "CREATE TRIGGER trigger_update_tour "
            + "BEFORE UPDATE "
            + "ON " + TABLE_NAME + " FOR EACH ROW "
            + "BEGIN "
            + " DELETE FROM " + TourPlace.TABLE_NAME + " WHERE " + TourPlace.TABLE_NAME + "." + TourPlace.ID_TOUR + " = OLD." + "_id" + "; "
            + "end;";

    /**
     * Private constructor
     */
    private Tour() {
    }

    /**
     * @return DataModel The instance of this class
     */
    public static Tour getInstance() {
        // Creates the single instance on first use and returns it on every call.
        if (Tour.instance == null) {
            Tour.instance = new Tour();
        }
        return Tour.instance;
    }

    @Override
    public void insert(Database database, JSONObject obj, String tableName) {
        // A null object writes neither the tour nor any links.
        if (obj != null) {
            PzLog.d("Insert tour");
            // A missing or non-numeric "id" throws NumberFormatException from the parse on the
            // next line, before the tour or its links are touched.
            ContentValues values = new ContentValues();
            //Content
            int id = Integer.parseInt(obj.optString("id"));
            values.put("_id", id);
            values.put(STATUS, ACTIVATED);//1
            values.put("CREATED_AT", obj.optString("created_at"));//2
            values.put("UPDATED_AT", obj.optString("updated_at"));//3
            values.put(DURATION, obj.optString("duration"));//4
            values.put(DISTANCE, obj.optString("distance"));//5
            values.put(IMAGE, obj.optString("image"));//6
            values.put(URL, obj.optString("url"));//7
            values.put(NOTE, obj.optString("note"));//8
            // optInt stores 0 when "position" is missing or not numeric.
            values.put(POSITION, obj.optInt("position"));//9
            values.put(NAME, obj.optString("name"));//10
            values.put(DESCRIPTION, PzString.removeCharacterFromString(obj.optString("description"), '\r'));//11
            // USER_SPECIFIED is written as false on both insert and update, so a synced tour row
            // always ends up with false.
            values.put(USER_SPECIFIED, false);//12
            // insertOrThrow returns the new row id and update returns the affected row count, so
            // writeResult stays -1 only when the tour row was not written, and its places are then
            // left as they are.
            long writeResult = -1L;
            try {
                // insertOrThrow throws on a duplicate _id instead of returning -1, and the
                // constraint handler below turns that into an update.
                writeResult = database.getBDD().insertOrThrow(TABLE_NAME, null, values);
            } catch (android.database.sqlite.SQLiteConstraintException e) {
                try {
                    // This update fires trigger_update_tour, which already deletes this tour's
                    // TOUR_PLACE rows before the row changes.
                    writeResult = database.getBDD().update(TABLE_NAME, values, "_id" + "=" + id, null);
                } catch (android.database.sqlite.SQLiteException excep) {
                    PzLog.e(getClass().getSimpleName() + ": " + excep.getMessage());
                }
            } catch (android.database.sqlite.SQLiteException e) {
                PzLog.e(getClass().getSimpleName() + ": " + e.getMessage());
            }
            if (writeResult != -1) {
                // On the insert path this clears any TOUR_PLACE rows still filed under this tour
                // id. On the update path the trigger has already emptied them, and this delete
                // simply finds none.
                TourPlace.getInstance().removeTour(database, id);
                //Places
                JSONArray allplaces = obj.optJSONArray("Place");
                int position;
                // Without a "Place" array the tour keeps no links at all, because they were
                // removed just above.
                if (allplaces != null) {
                    for (int n = 0; n < allplaces.length(); n++) {
                        // Positions are 1-based in array order, so ["12","7"] for tour 3 gives
                        // rows (3, 12, 1) and (3, 7, 2).
                        position = n + 1;//start at 1
                        // A non-numeric entry throws NumberFormatException here. The links added
                        // for earlier entries stay, and the later entries are not added.
                        TourPlace.getInstance().insertTour(database, id, Integer.parseInt(allplaces.optString(n)), position);
                    }
                }
            }
        }
    }
}
