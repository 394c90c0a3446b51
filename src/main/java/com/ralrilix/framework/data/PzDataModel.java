/*
 * Base for one synced table. A subclass supplies the create, drop and trigger SQL, the service
 * URLs, the enabled actions and the mapping from a JSON item to column values. handleObject routes
 * one JSON item by action type: insert-or-update, set status to deactivated, or delete by _id.
 * Database errors in those writes are logged and swallowed, so one bad item does not stop the
 * rest.
 */
package com.ralrilix.framework.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;

import com.ralrilix.framework.data.PzWebService.ActionType;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONObject;

@Deprecated
public abstract class PzDataModel {

    // Constants
    protected static final int ACTIVATED = 1;
    /**
     * deactivate only ever writes DEACTIVATED, whatever the JSON holds.
     */
    protected static final int DEACTIVATED = 0;

    // Column names
    public static final String ID = "_id";
    public static final String STATUS = "status";
    public static final String CREATED_AT = "created_at";
    public static final String UPDATED_AT = "updated_at";

    // Numeric column indices
    public static final int NUM_ID = 0;
    /**
     * Positions match the column names above one to one.
     */
    public static final int NUM_STATUS = 1;
    public static final int NUM_CREATED_AT = 2;
    public static final int NUM_UPDATED_AT = 3;

    protected String mTableName = "";
    private String mLastUpdateDate = "";
    protected String mCreateQuery = null;
    protected String mDropQuery = null;
    protected String mTriggersQuery = null;

    /**
     * All false by default, so a model does nothing until initializeActions enables an action; the
     * downloader checks these before requesting, and handleObject checks them again.
     */
    public boolean isAddOrUpdateEnabled = false;
    public boolean isChangeStatusEnabled = false;
    public boolean isDeleteEnabled = false;
    protected String mAddUpdateUrl = null;
    protected String mChangeStatusUrl = null;
    protected String mDeleteUrl = null;

    /**
     * The hooks run here, before the subclass's own field initializers and constructor body. Only
     * the create and drop queries are then enforced, with an IllegalStateException; triggers and
     * URLs may stay null.
     */
    public PzDataModel() {
        initializeQueries();
        initializeActions();
        if (mCreateQuery == null) {
            throw new IllegalStateException("Table creation query has to be set in Model.initializeQueries");
        }
        if (mDropQuery == null) {
            throw new IllegalStateException("Table drop query has to be set in Model.initializeQueries");
        }
    }

    /**
     * Initialize the create, drop and triggers queries
     */
    protected abstract void initializeQueries();

    /**
     * Initialize the available actions on the model
     */
    protected abstract void initializeActions();

    /**
     * Return the url to perform an action with the model
     * @param context
     * @param action: the kind of action to perform
     * @param currentPage
     * @return
     */
    public abstract String getUrl(Context context, ActionType action, int currentPage);

    /**
     * Removes the last 21 characters of the page URL, then appends the date with each space
     * written as %20, followed by &filterName=filterValue. A date "A B" ends the URL with
     * A%20B&name=value. An empty date uses DEFAULT_UPDATE_DATE, and the page URL must be at least
     * 21 characters long.
     */
    public String getUrl(Context context, ActionType action, int currentPage, String filterName, String filterValue, String lastUpdateDate) {
        String encodedDate = lastUpdateDate.equals("") ? PzWebService.DEFAULT_UPDATE_DATE.replace(" ", "%20") : lastUpdateDate.replace(" ", "%20");
        String url = getUrl(context, action, currentPage);
        return url.substring(0, url.length() - 21) + encodedDate + "&" + filterName + "=" + filterValue;
    }

    /**
     * Return the ContentValues to be inserted in the db in case of add/update
     * @param json
     */
    protected abstract ContentValues getDataToInsert(JSONObject json);

    /**
     * Insert the ContentValues values in db
     * @param mDatabase
     * @param tableName
     * @param values
     */
    protected void insert(PzDatabase mDatabase, String tableName, ContentValues values){
        // A null from getDataToInsert is logged as a JSON parsing error and nothing is written.
        if ( values == null ){
            PzLog.e("Error while inserting "+ tableName + ": error in json parsing");
        }
        else{
            try {
                mDatabase.getBDD().insertOrThrow(tableName, null, values);
            } catch ( SQLiteConstraintException sqle ){
                try {
                    //TODO check if the object really exists before updating or insert directly?
                    String id = values.getAsString(ID);
                    if (id != null) {
                        mDatabase.getBDD().update(tableName, values, ID + "=?", new String[] { id });
                    }
                } catch ( SQLiteException e ) {
                    PzLog.e("Error while updating "+ tableName + ": " + e.getMessage());
                }
            } catch ( SQLiteException sqle ) {
                PzLog.e("Error while inserting "+ tableName + ": " + sqle.getMessage());
            }
        }
    }

    /**
     * Perform deactivation action.
     *
     * The deactivation query is "UPDATE table SET status = 0";
     * @param mDatabase
     * @param jsonObject
     * @param tableName
     */
    protected void deactivate( PzDatabase mDatabase, JSONObject jsonObject, String tableName ) {
        try {
            ContentValues values = new ContentValues();
            values.put("status",DEACTIVATED);

            // optInt gives -1 when id is absent or not numeric. {"id":42} updates _id=42 and
            // {"id":"ab"} binds "ab" as a parameter. With no id at all, only an error is logged.
            int numID = jsonObject.optInt("id", -1);
            if (numID != -1) {
                mDatabase.getBDD().update(tableName, values, ID + "=" + numID, null);
            } else {
                String stringID = jsonObject.optString("id", null);
                if (stringID != null) {
                    mDatabase.getBDD().update(tableName, values, ID + "=?", new String[] { stringID });
                } else {
                    PzLog.e("Can not change status for "+ tableName);
                }
            }
        } catch(SQLiteConstraintException sqle) {
            PzLog.e("Can not change status for "+ tableName +": " + sqle.toString());

        } catch (SQLiteException e ) {
            PzLog.e("Can not change status for "+ tableName +": " + e.toString());
        }
    }

    /**
     * Perform delete action.
     *
     * The delete query is "DELETE FROM table WHERE ID = id";
     * @param mDatabase
     * @param jsonObject
     * @param tableName
     */
    protected void delete(PzDatabase mDatabase, JSONObject jsonObject, String tableName) {
        // Same id resolution as deactivate; failures here are only logged at debug level.
        try {
            int numID = jsonObject.optInt("id", -1);
            if (numID != -1) {
                mDatabase.getBDD().delete(tableName , ID+"="+numID, null);
            } else {
                String stringID = jsonObject.optString("id", null);
                if (stringID != null) {
                    mDatabase.getBDD().delete(tableName, ID + "=?", new String[] { stringID });
                } else {
                    PzLog.d("Can not delete "+ tableName);
                }
            }
        } catch ( SQLiteConstraintException sqle){
            PzLog.d("Can not delete "+ tableName +": " + sqle.toString());
        } catch ( SQLiteException sqle ) {
            PzLog.d("Can not delete "+ tableName +": " + sqle.toString());
        }
    }


    /**
     * Parse a json object from the webservice to perform the corresponding action
     * @param actionType
     * @param database
     * @param jsonObject
     * @param tableName
     */
    public void handleObject(ActionType actionType, PzDatabase database, JSONObject jsonObject, String tableName) {
        // An action whose flag is off is ignored, and any other action type does nothing.
        switch (actionType) {
            case ADD_OR_UPDATE:
                if (isAddOrUpdateEnabled) {
                    insert(database, tableName, getDataToInsert(jsonObject));
                }
                break;

            case CHANGE_STATUS:
                if (isChangeStatusEnabled) {
                    deactivate(database, jsonObject, tableName);
                }
                break;

            case DELETE:
                if (isDeleteEnabled) {
                    delete(database, jsonObject, tableName);
                }
                break;
        }
    }

    public String getCreateQuery() {
        return mCreateQuery;
    }

    public String getDropQuery() {
        return mDropQuery;
    }

    public String getTriggersQuery() {
        return mTriggersQuery;
    }

    public String getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public void setLastUpdateDate(String newValue) {
        this.mLastUpdateDate = newValue;
    }

    public String getTableName() {
        return mTableName;
    }
}
