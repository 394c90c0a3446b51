/*
 * Defines the PLACE_CATEGORY_TOWN table and upserts one category from server JSON. Two triggers
 * delete the category's PLACE_SUBCATEGORY_TOWN rows whenever a category row is deleted or updated.
 * insert tries insertOrThrow and falls back to an update by _id on a key conflict. That update
 * fires the update trigger, so a resynced category loses its subcategories, and they reappear only
 * if PlaceSubCategoryTown.insert runs for them afterwards.
 */
package com.brinelor.cityguide.data.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;

import com.brinelor.cityguide.data.Database;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONObject;

/**
 * PlaceCategoryTown data class
 */
public class PlaceCategoryTown extends DataModel {
    /**
     * The singleton of this class
     */
    private static PlaceCategoryTown instance = null;
    /**
     * The table name
     */
    public static final String TABLE_NAME = "PLACE_CATEGORY_TOWN";
    /**
     * The count columns of the table
     */
    public static final int TABLE_COUNT = 8;
    /**
     * The fields columns names
     */
    public static final String IMAGE = "IMAGE";
    public static final String NAME = "NAME";
    public static final String POSITION = "POSITION";
    public static final String DISPLAYED = "DISPLAYED";
    /**
     * The fields columns number
     */
    public static final int NUM_IMAGE = 4;
    /**
     * The indexes follow GEN_CREATE, after _id, STATUS, CREATED_AT and UPDATED_AT at 0 to 3,
     * giving TABLE_COUNT 8.
     */
    public static final int NUM_NAME = 5;
    public static final int NUM_POSITION = 6;
    public static final int NUM_DISPLAYED = 7;
    /**
     * The table create queries
     */
    public static String GEN_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + "_id" + " INTEGER PRIMARY KEY," + "STATUS" + " INTEGER," + "CREATED_AT" + " DATETIME," + "UPDATED_AT" + " DATETIME,"
            + IMAGE + " TEXT," + NAME + " TEXT," + POSITION + " INTEGER," + DISPLAYED + " BOOLEAN" + ")";
    /**
     * Trigger to remove the sub categories in PLACE_SUBCATEGORY_TOWN when delete a place category
     */
    public static String GEN_CREATE_TRIGGER_DELETE_PLACE_CATEGORY = "CREATE TRIGGER trigger_delete_place_category "
            + "BEFORE DELETE "
            + "ON " + TABLE_NAME + " FOR EACH ROW "
            + "BEGIN "
            + " DELETE FROM " + PlaceSubCategoryTown.TABLE_NAME + " WHERE " + PlaceSubCategoryTown.TABLE_NAME + "." + PlaceSubCategoryTown.PLACE_CATEGORY_TOWN_ID + " = OLD." + "_id" + "; "
            + "end;";
    /**
     * Trigger to remove the sub categories in PLACE_SUBCATEGORY_TOWN when update a place category
     */
    public static String GEN_CREATE_TRIGGER_UPDATE_PLACE_CATEGORY = "CREATE TRIGGER trigger_update_place_category "
            + "BEFORE UPDATE "
            + "ON " + TABLE_NAME + " FOR EACH ROW "
            + "BEGIN "
            + " DELETE FROM " + PlaceSubCategoryTown.TABLE_NAME + " WHERE " + PlaceSubCategoryTown.TABLE_NAME + "." + PlaceSubCategoryTown.PLACE_CATEGORY_TOWN_ID + " = OLD." + "_id" + "; "
            + "end;";

    /**
     * Private constructor
     */
    private PlaceCategoryTown() {
    }

    /**
     * @return DataModel The instance of this class
     */
    public static PlaceCategoryTown getInstance() {
        // Lazily creates the single instance on first call and then keeps returning it.
        if (PlaceCategoryTown.instance == null) {
            PlaceCategoryTown.instance = new PlaceCategoryTown();
        }
        return PlaceCategoryTown.instance;
    }

    @Override
    public void insert(Database database, JSONObject obj, String tableName) {
        // A null object writes nothing.
        if (obj != null) {
            PzLog.d("Insert place category town");
            // The next line throws NumberFormatException out of insert when "id" is missing or not
            // numeric, since optString then yields "" or the raw text.
            ContentValues values = new ContentValues();
            //Content
            int id = Integer.parseInt(obj.optString("id"));
            values.put("_id", id);
            values.put("STATUS", ACTIVATED);//1
            values.put("CREATED_AT", obj.optString("created_at"));//2
            values.put("UPDATED_AT", obj.optString("updated_at"));//3
            values.put(IMAGE, obj.optString("image"));//4
            values.put(NAME, obj.optString("name"));//5
            // position is parsed strictly, so a missing or non-numeric "position" also throws
            // before any write, unlike the optInt used in the subcategory and tour models.
            values.put(POSITION, Integer.parseInt(obj.optString("position")));//6
            // DISPLAYED is set to true on both paths, because the update reuses these same values;
            // any stored false is overwritten on resync.
            values.put(DISPLAYED, true);//7
            try {
                // SQLiteConstraintException is caught ahead of its superclass SQLiteException so
                // that a duplicate _id reaches the update branch.
                database.getBDD().insertOrThrow(TABLE_NAME, null, values);
            } catch (android.database.sqlite.SQLiteConstraintException e) {
                try {
                    // This update fires trigger_update_place_category, which deletes every
                    // subcategory pointing at this _id. The category therefore has to be written
                    // before its subcategories in a sync.
                    database.getBDD().update(TABLE_NAME, values, "_id" + "=" + id, null);
                } catch (android.database.sqlite.SQLiteException excep) {
                    PzLog.e(getClass().getSimpleName() + ": " + excep.getMessage());
                }
            } catch (android.database.sqlite.SQLiteException e) {
                PzLog.e(getClass().getSimpleName() + ": " + e.getMessage());
            }
        }
    }
}
