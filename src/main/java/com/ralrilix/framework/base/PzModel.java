package com.ralrilix.framework.base;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The PzModel defines how the PzDatabase interacts with a table in SQLite. This model is usually
 * reimplemented so that its handle methods inherit from the PzModel methods to reduce the amount
 * of code. They define the methods to fill and to fetch data in the table, and also they contain
 * a constructors used to simplify the creation of the query to create the table.
 *
 */
public abstract class PzModel {

	/**
	 * Handles the different types of requests on the database
	 */
	public final static int NONE = -1, INSERT_OR_UPDATE = 0, CHANGE_STATUS = 1, DELETE = 2;

	/**
	 * Name of the table in SQLite
	 */
	protected String TABLE_NAME = null;
	/**
	 * Query used to create the table in SQLite
	 */
	protected String mCreateQuery = null;
	/**
	 * Query used to drop the table in SQLite
	 */
	protected String mDropQuery = null;

	/**
	 * Latest date on which the table in SQLite has been updated. Used when fetching some data.
	 */
	private String mLastUpdateDate = null;

	/**
	 * Building a PzModel. Requires the name of the table
	 *
	 * @param tableName name of the table
	 */
	public PzModel(String tableName) {
		// Set before initializeQueries so subclasses can use TABLE_NAME when building their
		// queries.
		TABLE_NAME = tableName;
		// Called from the constructor, before subclass fields are initialized, so the queries may
		// depend only on TABLE_NAME and constants.
		this.initializeQueries();

		// Both queries must be set by initializeQueries, otherwise the model cannot be built.
		if (mCreateQuery == null)
			throw new IllegalStateException("Table creation query has to be set in Model.initializeQueries");
		if (mDropQuery == null)
			throw new IllegalStateException("Table drop query has to be set in Model.initializeQueries");
	}

	/**
	 * Method used to initialize the query used to create/drop the table in SQLite
	 */
	public abstract void initializeQueries();

	/**
	 * Inserts a list of rows into TABLE_NAME
	 *
	 * @param data data to be inserted
	 * @return true when the insertion has been properly done
	 */
	public abstract boolean insertAll(JSONArray data);

	/**
	 * Inserts a row into TABLE_NAME. Note that if this row already
	 * exists, then it will be replaced
	 *
	 * @param data data to be inserted
	 * @return true when the insertion has been properly done
	 */
	public abstract boolean insert(JSONObject data);

	/**
	 * Changes the status of a list of rows in TABLE_NAME
	 *
	 * @param data data that need to have their status changed
	 * @return true when the status have been changed successfully
	 */
	public abstract boolean changeStatusAll(JSONArray data);

	/**
	 * Changes the status of a row in TABLE_NAME
	 *
	 * @param data data that need to have their status changed
	 * @return true when the status have been changed successfully
	 */
	public abstract boolean changeStatus(JSONObject data);

	/**
	 * Deletes a list of rows from TABLE_NAME
	 *
	 * @param data data that need to be deleted from the db
	 * @return true when the deletion worked successfully
	 */
	public abstract boolean deleteAll(JSONArray data);

	/**
	 * Deletes a row from TABLE_NAME
	 *
	 * @param data data that need to be deleted from the db
	 * @return true when the deletion worked successfully
	 */
	public abstract boolean delete(JSONObject data);

	/**
	 * Getter for the name of the table in SQLite
	 *
	 * @return the name of the table, as seen by SQLite
	 */
	public String getTableName() {
		return TABLE_NAME;
	}

	public String getCreateQuery() {
		return mCreateQuery;
	}

	public String getDropQuery() {
		return mDropQuery;
	}

	/**
	 * Gets the latest date when the table in SQLite has been updated
	 *
	 * @return get the date on which the table has been last modified. May be null if empty
	 */
	public String getLastUpdateDate() {
		return mLastUpdateDate;
	}

	/**
	 * Sets the last update date of the table when adding new data
	 *
	 * @param newValue updates the last modification status of the table's content. Used when fetching
	 *                 data according to some filters such as modification date
	 */
	public void setLastUpdateDate(String newValue) {
		mLastUpdateDate = newValue;
	}

}
