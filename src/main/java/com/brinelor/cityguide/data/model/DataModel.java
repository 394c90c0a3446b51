package com.brinelor.cityguide.data.model;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;

import com.brinelor.cityguide.data.Database;
import com.brinelor.cityguide.data.WebService;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for synced tables: supplies the shared columns at indexes 0 to 3 and dispatches actions
 * coming from the server.
 */
public abstract class DataModel {
	// values for a Boolean object
	protected static final int DEACTIVATED = 0;
	protected static final int ACTIVATED = 1;

	// Columns
	public static final int NUM_ID = 0;
	public static final String ID = "_id";
	public static final int NUM_STATUS = 1;
	public static final String STATUS = "STATUS";
	public static final int NUM_CREATED_AT = 2;
	public static final String CREATED_AT = "CREATED_AT";
	public static final int NUM_UPDATED_AT = 3;
	public static final String UPDATED_AT = "UPDATED_AT";

	// generic methods
	/*
	 * here are a list of generic methods, they must be implements and the name
	 * has to be exactly the same (private static <Object> instance = null;
	 * public static <Object> getInstance(); private <Object>();)
	 */

	// insert the object in database
	public abstract void insert(Database myDB, JSONObject object, String table);

	// deactivate the object in database
	// the row is removed from the table, like delete
	public void deactivate(Database myDB, JSONObject object, String table) {
		// deactivate and delete act alike: both remove the row by "id". A missing "id" is logged,
		// not thrown.
		if (object != null) {
			try {
				String id = object.getString("id");
				// The id is bound as an argument, so its text never enters the SQL.
				myDB.getBDD().delete(table, ID + "=?", new String[] { id });
			} catch (SQLiteConstraintException e) {
				PzLog.d(e.toString());
			} catch (SQLiteException e) {
				PzLog.d(e.toString());
			} catch (JSONException e) {
				PzLog.d(e.toString());
			}
		}
	}

	// delete the object in database
	// after that, we cannot find it in database
	public void delete(Database myDB, JSONObject object, String table) {
		if (object != null) {
			try {
				String id = object.getString("id");
				myDB.getBDD().delete(table, ID + "=?", new String[] { id });
			} catch (SQLiteConstraintException e) {
				PzLog.d(e.toString());
			} catch (SQLiteException e) {
				PzLog.d(e.toString());
			} catch (JSONException e) {
				PzLog.d(e.toString());
			}
		}
	}

	// handle Object function, it calls a different method in terms of action
	// (0: delete, 1: insert, 2: deactivate)
	public void handleObject(int action, Database myDB, JSONObject object,
			String table) {
		// Action codes follow the server: 1 insert, 2 deactivate, 0 delete. Any other value is
		// silently ignored.
		switch (action) {
		case WebService.TYPE_UPDATE:
			insert(myDB, object, table);
			break;

		case WebService.TYPE_STATUS_CHANGE:
			deactivate(myDB, object, table);
			break;

		case WebService.TYPE_DELETION:
			delete(myDB, object, table);
			break;
		default:
			break;
		}
	}
}
