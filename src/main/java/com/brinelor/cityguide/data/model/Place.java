/*
 * Defines the PLACE table schema and a trigger that deletes a place's TOUR_PLACE rows when the
 * place is deleted. It also upserts one place from a server JSON object. insert maps JSON keys
 * onto columns in a ContentValues and tries insertOrThrow. On a primary-key conflict it drops the
 * two local flags and updates the existing row by _id. Callers reach the single lazily created
 * instance through getInstance. The NUM_ constants are cursor column indexes, so they must follow
 * the column order written in GEN_CREATE.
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
 * Place data class
 */
public class Place extends DataModel {
    /**
     * The singleton of this class
     */
    private static Place instance = null;
    /**
     * The table name
     */
    public static final String TABLE_NAME = "PLACE";
    /**
     * The count columns of the table
     */
    public static final int TABLE_COUNT = 27;
    /**
     * The fields columns names
     */
    public static final String LOGO = "LOGO";
    /**
     * Each constant is used both as a column name in GEN_CREATE and as a ContentValues key in
     * insert, so renaming one changes the schema and the write together.
     */
    public static final String IMAGE = "IMAGE";
    public static final String URL = "URL";
    public static final String PHONE = "PHONE";
    public static final String FAX = "FAX";
    public static final String EMAIL = "EMAIL";
    public static final String NOTE = "NOTE";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String SUB_CATEGORY_ID = "SUB_CATEGORY_ID";
    public static final String ADDRESS = "ADDRESS";
    public static final String ZIP = "ZIP";
    public static final String CITY = "CITY";
    public static final String COUNTRY = "COUNTRY";
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String NAME = "NAME";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String OPENING = "OPENING";
    public static final String FAVORITE = "FAVORITE";
    public static final String IS_LIKED = "IS_LIKED";
    public static final String BOOKING_URL = "BOOKING_URL";
    public static final String STARS = "STARS";
    public static final String IMAGES = "IMAGES";
    /**
     * The fields columns number
     */
    public static final int NUM_LOGO = 4;
    /**
     * Indexes 0 to 3 belong to _id, STATUS, CREATED_AT and UPDATED_AT, so the first own column
     * starts at 4. TABLE_COUNT 27 is those four plus the 23 named columns.
     */
    public static final int NUM_IMAGE = 5;
    public static final int NUM_URL = 6;
    public static final int NUM_PHONE = 7;
    public static final int NUM_FAX = 8;
    public static final int NUM_EMAIL = 9;
    public static final int NUM_NOTE = 10;
    public static final int NUM_CATEGORY_ID = 11;
    public static final int NUM_SUB_CATEGORY_ID = 12;
    public static final int NUM_ADDRESS = 13;
    public static final int NUM_ZIP = 14;
    public static final int NUM_CITY = 15;
    public static final int NUM_COUNTRY = 16;
    public static final int NUM_LATITUDE = 17;
    public static final int NUM_LONGITUDE = 18;
    public static final int NUM_NAME = 19;
    public static final int NUM_DESCRIPTION = 20;
    public static final int NUM_OPENING = 21;
    public static final int NUM_FAVORITE = 22;
    public static final int NUM_IS_LIKE = 26;
    public static final int NUM_STARS = 23;
    public static final int NUM_IMAGES = 24;
    public static final int NUM_BOOKING_URL = 25;

    /**
     * Column order here must match the NUM_ constants: STARS is created at 23, IMAGES at 24,
     * BOOKING_URL at 25 and IS_LIKED at 26.
     */
    public static String GEN_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            "_id" + " INTEGER PRIMARY KEY," +
            "STATUS" + " INTEGER," +
            "CREATED_AT" + " DATETIME," +
            "UPDATED_AT" + " DATETIME," +
            LOGO + " TEXT," +
            IMAGE + " TEXT," +
            URL + " TEXT," +
            PHONE + " TEXT," +
            FAX + " TEXT," +
            EMAIL + " TEXT," +
            NOTE + " INTEGER," +
            CATEGORY_ID + " INTEGER," +
            SUB_CATEGORY_ID + " INTEGER," +
            ADDRESS + " TEXT," +
            ZIP + " TEXT," +
            CITY + " TEXT," +
            COUNTRY + " TEXT," +
            LATITUDE + " FLOAT," +
            LONGITUDE + " FLOAT," +
            NAME + " TEXT," +
            DESCRIPTION + " TEXT," +
            OPENING + " TEXT," +
            FAVORITE + " BOOLEAN," +
            STARS + " INTEGER," +
            IMAGES + " TEXT," +
            BOOKING_URL + " TEXT," +
            IS_LIKED + " BOOLEAN" +
            ")";
    /**
     * Trigger to remove place in TOUR_PLACE when delete a place
     */
    public static String GEN_CREATE_TRIGGER_DELETE_PLACE = "CREATE TRIGGER trigger_delete_place "
            + "BEFORE DELETE "
            + "ON " + TABLE_NAME + " FOR EACH ROW "
            + "BEGIN "
            + " DELETE FROM " + TourPlace.TABLE_NAME + " WHERE " + TourPlace.TABLE_NAME + "." + TourPlace.ID_PLACE + " = OLD." + "_id" + "; "
            + "end;";

    /**
     * Private constructor
     */
    private Place() {
    }

    /**
     * @return DataModel The instance of this class
     */
    public static Place getInstance() {
        // The first call creates the object and every later call returns that same object. Place
        // declares no instance fields, so sharing it across inserts carries no row data between
        // them.
        if (Place.instance == null) {
            Place.instance = new Place();
        }
        return Place.instance;
    }

    @Override
    public void insert(Database database, JSONObject obj, String tableName) {
        // A null object is skipped without touching the database.
        if (obj != null) {
            // The id is read with optString and then Integer.parseInt. A missing key gives "", so
            // a missing or non-numeric "id" throws NumberFormatException out of insert before
            // anything is written.
            ContentValues values = new ContentValues();
            //Content
            int id = Integer.parseInt(obj.optString("id"));
            values.put("_id", id);
            values.put("STATUS", ACTIVATED);//1
            values.put("CREATED_AT", obj.optString("created_at"));//2
            values.put("UPDATED_AT", obj.optString("updated_at"));//3
            values.put(LOGO, obj.optString("logo"));//4
            values.put(IMAGE, obj.optString("image"));//5
            values.put(URL, obj.optString("url"));//6
            values.put(PHONE, obj.optString("phone"));//7
            values.put(FAX, obj.optString("fax"));//8
            values.put(EMAIL, obj.optString("email"));//9
            values.put(NOTE, obj.optString("note"));//10
            // optInt falls back to 0 when "stars" is missing or not a number. STARS is stored as
            // an integer, while the neighbouring fields are stored as strings.
            values.put(STARS, obj.optInt("stars"));//23
            values.put(CATEGORY_ID, obj.optString("place_category_town_id"));//11
            values.put(SUB_CATEGORY_ID, obj.optString("place_sub_category_town_id"));//12
            values.put(ADDRESS, obj.optString("address"));//13
            values.put(ZIP, obj.optString("zip"));//14
            values.put(CITY, obj.optString("city"));//15
            values.put(COUNTRY, obj.optString("country"));//16
            // Latitude and longitude are passed as strings into FLOAT columns, and SQLite's type
            // affinity decides the stored form.
            values.put(LATITUDE, obj.optString("latitude"));//17
            values.put(LONGITUDE, obj.optString("longitude"));//18
            values.put(NAME, obj.optString("name"));//19
            values.put(DESCRIPTION, PzString.removeCharacterFromString(obj.optString("description"), '\r'));//20
            values.put(OPENING, obj.optString("opening"));//21
            // FAVORITE and IS_LIKED start false on a new place; the update path below leaves out
            // both, so a resync keeps any local flag.
            values.put(FAVORITE, false);//22
            values.put(IS_LIKED, false);//26
            values.put(BOOKING_URL, obj.optString("booking_url"));//25

            //Array images
            try {
                // Each array entry is followed by ';', so ["a.jpg","b.jpg"] becomes "a.jpg;b.jpg;"
                // and an empty array gives "". Without an "images" array the column is not put,
                // which leaves NULL on a new row and the stored value on update.
                JSONArray allimages = obj.optJSONArray("images");//24
                if (allimages != null) {
                    StringBuilder builder = new StringBuilder();
                    for (int n = 0; n < allimages.length(); n++) {
                        builder.append(allimages.optString(n)).append(";");
                    }
                    values.put(IMAGES, builder.toString());
                }
            } catch (Exception e) {
                // Any failure while building the image list is only logged, and the row is still
                // written without IMAGES.
                PzLog.e(getClass().getSimpleName() + ": " + e.getMessage());
            }

            try {
                // insertOrThrow raises SQLiteConstraintException when the _id already exists. That
                // handler must come before the SQLiteException one, because it is a subclass and
                // would otherwise be swallowed as a plain error.
                database.getBDD().insertOrThrow(TABLE_NAME, null, values);
            } catch (android.database.sqlite.SQLiteConstraintException e) {
                try {
                    values.remove(FAVORITE);
                    values.remove(IS_LIKED);
                    // The existing row is rewritten under the same _id. Only the DELETE trigger
                    // touches TOUR_PLACE for places, so this update keeps the place's tour links.
                    database.getBDD().update(TABLE_NAME, values, "_id" + "=" + id, null);
                } catch (android.database.sqlite.SQLiteException excep) {
                    PzLog.e(getClass().getSimpleName() + ": " + excep.getMessage());
                }
            } catch (android.database.sqlite.SQLiteException e) {
                // Any other SQLite error is logged and the place is skipped; insert returns
                // normally either way.
                PzLog.e(getClass().getSimpleName() + ": " + e.getMessage());
            }
        }
    }
}
