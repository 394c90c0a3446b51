package com.ralrilix.framework.base;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ralrilix.framework.utils.PzLog;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The DatabaseService is defined as an IntentService in order to abstract the
 * access to the DB from the Activities. Moreover it executes the requests in a
 * separate thread.
 * 
 * In order to have entries inserted in the DB, one has to create the adequate
 * intent and call the DatabaseService with this intent. It requires the
 * following Extra Variables:
 * -DatabaseService.EXTRA_DATA -> String containing the JSON array to
 * integrate/update
 * -DatabaseService.EXTRA_MODEL_NAME -> Name of the table in the DB
 * -DatabaseService.EXTRA_REQUEST_TYPE -> Type of action to execute on the data.
 * Please refer to PzModel to have the list of available request types.
 * -DatabaseService.EXTRA_MESSENGER -> Messenger used by the DatabaseService to
 * return messages to the caller (i.e. whether it succeeded or not)
 */
public class DatabaseService extends IntentService {

    /**
     * List of extra variables the Intents passed to the DatabaseService have to
     * contain.
     */
    public final static String EXTRA_DATA = "com.ralrilix.resaport.EXTRA_DATA", EXTRA_MODEL_NAME = "com.ralrilix.resaport.EXTRA_MODEL_NAME", EXTRA_REQUEST_TYPE = "com.ralrilix.resaport.EXTRA_REQUEST_TYPE", EXTRA_MESSENGER = "com.ralrilix.resaport.EXTRA_MESSENGER";

    /**
     * Defines the list of messages sent back to the caller when the DatabaseService has executed
     * an Intent.
     */
    public final static int ERROR = 0, DATA_INSERTED = 1;

    /**
     * These fields are overwritten by every intent; IntentService handles intents one at a time on
     * its worker thread, so they never mix between requests.
     */
    private String mData, mModelName;
    private int mRequestType;
    private Messenger mMessenger;

    /**
     * Static, so every instance of the service shares the database set through setDatabase; it
     * must be set before the first intent arrives.
     */
    private static PzDatabase mDatabase = null;

    public DatabaseService() {
        super("DatabaseService");
    }

    /**
     * Sets the Database which has to be accessed through this service.
     * @param db the PzDatabase to handle
     */
    public static void setDatabase(PzDatabase db) {
        mDatabase = db;
    }

    @Override
    public void onHandleIntent(Intent intent) {

        // Starts true, so an unknown table name, an unknown request type or null data is reported
        // to the caller as DATA_INSERTED.
        boolean result = true;
        // Throws NullPointerException if the intent carries no extras at all.
        Bundle bundle = intent.getExtras();

        mData = bundle.getString(EXTRA_DATA);
        mModelName = bundle.getString(EXTRA_MODEL_NAME);
        mRequestType = bundle.getInt(EXTRA_REQUEST_TYPE);
        mMessenger = (Messenger) bundle.get(EXTRA_MESSENGER);
        Message msg = Message.obtain();

        // Checked after the extras are read, so an intent sent before setDatabase fails here and
        // the caller's messenger gets no reply.
        if (mDatabase == null) {
            throw new IllegalStateException(
                    "Database not set in DatabaseService -> DatabaseService.setDatabase()");
        }

        for (PzModel dm : mDatabase.getModels()) {
            // Throws NullPointerException when EXTRA_MODEL_NAME is missing; the name is compared
            // case-sensitively with the table name.
            if (mModelName.equals(dm.getTableName())) {

                // A missing EXTRA_REQUEST_TYPE reads as 0, which is INSERT_OR_UPDATE, not NONE.
                switch (mRequestType) {
                    case PzModel.INSERT_OR_UPDATE:
                        if (mData != null) {
                            try {
                                result = dm.insertAll(new JSONArray(mData));
                            } catch (JSONException e) {
                                PzLog.e("Error while inserting in DB: "
                                        + dm.getTableName() + "-"
                                        + mRequestType + " - "
                                        + e.getMessage());
                                result = false;
                            }
                        }
                        break;
                    case PzModel.CHANGE_STATUS:
                        if (mData != null) {
                            try {
                                result = dm.changeStatusAll(new JSONArray(mData));
                            } catch (JSONException e) {
                                PzLog.e("Error while inserting in DB: "
                                        + dm.getTableName() + "-"
                                        + mRequestType + " - "
                                        + e.getMessage());
                                result = false;
                            }
                        }
                        break;
                    case PzModel.DELETE:
                        if (mData != null) {
                            try {
                                result = dm.deleteAll(new JSONArray(mData));
                            } catch (JSONException e) {
                                PzLog.e("Error while inserting in DB: "
                                        + dm.getTableName() + "-"
                                        + mRequestType + " - "
                                        + e.getMessage());
                                result = false;
                            }
                        }
                        break;
                }
                // Only the first model whose table name matches is used.
                break;
            }
        }

        if (result)
            PzLog.d("DB operation: " + mModelName + "-"
                    + mRequestType + " --> OK");
        else
            PzLog.e("DB operation: " + mModelName + "-"
                    + mRequestType + " --> failed");

        try {
            // Replaces the message obtained earlier without recycling it.
            msg = Message.obtain();
            msg.what = result ? DATA_INSERTED : ERROR;
            // Throws NullPointerException when no EXTRA_MESSENGER was supplied.
            mMessenger.send(msg);
        } catch (RemoteException e) {
            // Prevent if the calling activity has been killed. We don't really
            // care.
        }

    }

}
