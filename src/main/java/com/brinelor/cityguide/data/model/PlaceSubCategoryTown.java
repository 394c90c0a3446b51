/*
 * Defines the PLACE_SUBCATEGORY_TOWN table, whose PLACE_CATEGORY_TOWN_ID column links each row to
 * a category. insert upserts one subcategory from server JSON: insert first, then update by _id on
 * a key conflict. Rows in this table are removed by PlaceCategoryTown's triggers whenever their
 * category row is deleted or updated.
 */
package com.brinelor.cityguide.data.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;

import com.brinelor.cityguide.data.Database;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONObject;

/**
 * PlaceSubCategoryTown data class
 */
public class PlaceSubCategoryTown extends DataModel {
    /**
     * The singleton of this class
     */
    private static PlaceSubCategoryTown instance = null;
    /**
     * The table name
     */
    public static final String TABLE_NAME = "PLACE_SUBCATEGORY_TOWN";
    /**
     * The count columns of the table
     */
    public static final int TABLE_COUNT = 7;
    /**
     * The fields columns names
     */
    public static final String PLACE_CATEGORY_TOWN_ID = "PLACE_CATEGORY_TOWN_ID";
    public static final String NAME = "NAME";
    public static final String POSITION = "POSITION";
    /**
     * The fields columns number
     */
    public static final int NUM_PLACE_CATEGORY_TOWN_ID = 4;
    /**
     * These are column indexes after the four shared leading columns at 0 to 3, which makes
     * TABLE_COUNT 7.
     */
    public static final int NUM_NAME = 5;
    public static final int NUM_POSITION = 6;
    /**
     * The table create queries
     */
    public static String GEN_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + "_id" + " INTEGER PRIMARY KEY," + "STATUS" + " INTEGER," + "CREATED_AT" + " DATETIME," + "UPDATED_AT" + " DATETIME,"
            + PLACE_CATEGORY_TOWN_ID + " INTEGER," + NAME + " TEXT," + POSITION + " INTEGER" + ")";

    /**
     * Private constructor
     */
    private PlaceSubCategoryTown() {
    }

    /**
     * @return DataModel The instance of this class
     */
    public static PlaceSubCategoryTown getInstance() {
        // Creates the instance on first call; later calls get the same one.
        if (PlaceSubCategoryTown.instance == null) {
            PlaceSubCategoryTown.instance = new PlaceSubCategoryTown();
        }
        return PlaceSubCategoryTown.instance;
    }

    @Override
    public void insert(Database database, JSONObject obj, String tableName) {
        if (obj != null) {
            // A missing or non-numeric "id" makes the parse on the next line throw out of insert
            // before anything is stored.
            ContentValues values = new ContentValues();
            //Content
            int id = Integer.parseInt(obj.optString("id"));
            values.put("_id", id);
            values.put("STATUS", ACTIVATED);//1
            values.put("CREATED_AT", obj.optString("created_at"));//2
            values.put("UPDATED_AT", obj.optString("updated_at"));//3
            try {
                // On the update path an unset category id keeps the value already stored, because
                // update writes only the keys present in values.
                values.put(PLACE_CATEGORY_TOWN_ID, Integer.parseInt(obj.optString("place_category_town_id")));//4
            } catch (NumberFormatException nfe) {
                // the column is left unset when the category id is not a number
            }
            values.put(NAME, obj.optString("name"));//5
            // A missing or null position is stored as 0.
            values.put(POSITION, obj.optInt("position"));//6

            try {
                // On a duplicate _id the constraint handler turns the insert into an update; other
                // SQLite errors are logged under the "PlaceSubCategory" prefix.
                database.getBDD().insertOrThrow(TABLE_NAME, null, values);
            } catch (android.database.sqlite.SQLiteConstraintException e) {
                try {
                    // This must run after the parent category's own update in the same sync, or
                    // that category's update trigger deletes this row again.
                    database.getBDD().update(TABLE_NAME, values, "_id" + "=" + id, null);
                } catch (android.database.sqlite.SQLiteException excep) {
                    PzLog.e("PlaceSubCategory: " + excep.getMessage());
                }
            } catch (android.database.sqlite.SQLiteException e) {
                PzLog.e("PlaceSubCategory: " + e.getMessage());
            }
        }
    }
}
