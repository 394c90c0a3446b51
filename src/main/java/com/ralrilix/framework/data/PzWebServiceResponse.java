/*
 * Parses a paged JSON web-service reply into fields: date, result counts, current and last page,
 * page size, current version and a data payload that is either an object or an array. Both
 * populate methods run the same extractors in the same order. Each extractor catches its own
 * JSONException, so a missing or mistyped key leaves that field at its default (null or UNDEFINED)
 * without stopping the others. Getters expose the fields once parsing is done, and the string path
 * also keeps the raw text for toString.
 */
package com.ralrilix.framework.data;

import android.text.TextUtils;

import com.ralrilix.framework.base.network.PzHTTPResponseStatus;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PzWebServiceResponse extends PzBaseJSONResponse
{
	/**
	 * Marks integer fields that the reply did not supply.
	 */
	public static final int UNDEFINED = -1;
	
	public static final String KEY_DATE = "date";
	public static final String KEY_DATA = "data";
	public static final String KEY_NB_RESULTS = "nb_results";
	public static final String KEY_TOTAL_NB_RESULTS = "total_nb_results";
	public static final String KEY_CURRENT_VERSION = "current_version";
	public static final String KEY_PAGE = "page";
	public static final String KEY_LAST_PAGE = "last_page";
	public static final String KEY_PAGE_SIZE = "page_size";

	
	private String mDate = null;
	/**
	 * Integer fields start at UNDEFINED and keep it when their key is absent; the int getters
	 * unbox them.
	 */
	private Integer mNumberResults = UNDEFINED;
	private Integer mTotalNumberResults = UNDEFINED;
	private Integer mPage = UNDEFINED;
	private Integer mLastPage = UNDEFINED;
	private Integer mPageSize = UNDEFINED;
	private String mCurrentVersion = null;
	
	private JSONObject mDataObject = null;
	private JSONArray mDataArray = null;
	private String mJSONResponse = null;
	private JSONObject mJSONObject = null;

	public PzWebServiceResponse() {
	}

	/**
	 * Builds the response from the raw text of the web service reply.
	 */
	public PzWebServiceResponse(String jsonResponse) {
		// Parse errors are logged, not thrown, so callers check getStatus after construction.
		populateFromJSONRespone(jsonResponse);
	}

	/**
	 * PzHTTPResponseStatus.STATUS_OK when the reply parsed as JSON, STATUS_SERVER_ERROR otherwise.
	 */
	public int getStatus() {
		// Only whether the text parsed as a JSON object decides this; missing keys inside the
		// object do not change it.
		return mJSONObject != null ? PzHTTPResponseStatus.STATUS_OK : PzHTTPResponseStatus.STATUS_SERVER_ERROR;
	}


	@Override
	public void populateFromJSONRespone(String jsonResponse) {
		
		mJSONResponse = jsonResponse;
		
		try {
			// If the text is not a JSON object this throws before any extractor runs, leaving
			// every field at its default.
			mJSONObject = new JSONObject(jsonResponse);

			getDateFromJSON(mJSONObject);
			getNumberResultFromJSON(mJSONObject);
			getTotalNumberResultFromJSON(mJSONObject);
			getCurrentPageFromJSON(mJSONObject);
			getLastPageFromJSON(mJSONObject);
			getPageSizeFromJSON(mJSONObject);
			getCurrentVersionFromJSON(mJSONObject);
			getDataFromJSON(mJSONObject);
		} catch (JSONException e) {
			PzLog.e("Error while parsing JSON response: "+e.getMessage());
			e.printStackTrace();
		}
	}
		
	@Override
	public void populateFromJSONRespone(JSONObject jsonObjectResponse) {
		
		// The raw text is not set on this path, so toString returns whatever was stored before,
		// null on a fresh instance.
		mJSONObject = jsonObjectResponse;

		getDateFromJSON(mJSONObject);
		getNumberResultFromJSON(mJSONObject);
		getTotalNumberResultFromJSON(mJSONObject);
		getCurrentPageFromJSON(mJSONObject);
		getLastPageFromJSON(mJSONObject);
		getPageSizeFromJSON(mJSONObject);
		getCurrentVersionFromJSON(mJSONObject);
		getDataFromJSON(mJSONObject);
	}

	
	
	

	private void getDateFromJSON(JSONObject json)
	{
		try {
			String date = json.getString(KEY_DATE);

			// An empty date string is stored as null, so callers need only test for null.
			if (TextUtils.isEmpty(date))
			{
				mDate = null;				
			}
			else
			{
				this.mDate = date;
			}
		} catch (JSONException e) {
			PzLog.e("Error while parsing JSON response: "+e.getMessage());
			
		}
	}
	


	private void getCurrentVersionFromJSON(JSONObject json) {
		try {
			String version = json.getString(KEY_CURRENT_VERSION);

			if (TextUtils.isEmpty(version))
			{
				mCurrentVersion = null;				
			}
			else
			{
				this.mCurrentVersion = version;
			}
		} catch (JSONException e) {
			PzLog.e("Error while parsing JSON response: "+e.getMessage());
		}
	}

	private void getNumberResultFromJSON(JSONObject json) {

		try {
			// When the key is missing or not a number, the field keeps its previous value.
			this.mNumberResults = json.getInt(KEY_NB_RESULTS);
		} catch (JSONException e) {
			PzLog.e("Error while parsing JSON response: "+e.getMessage());
		}
	}

	private void getTotalNumberResultFromJSON(JSONObject json) {

		try {
			this.mTotalNumberResults = json.getInt(KEY_TOTAL_NB_RESULTS);
		} catch (JSONException e) {
			PzLog.e("Error while parsing JSON response: "+e.getMessage());
		}
	}

	private void getCurrentPageFromJSON(JSONObject json) {
		
		try {
			this.mPage = json.getInt(KEY_PAGE);
		} catch (JSONException e) {
			PzLog.e("Error while parsing JSON response: "+e.getMessage());
		}
	}
	
	private void getLastPageFromJSON(JSONObject json)
	{
		try {
			this.mLastPage = json.getInt(KEY_LAST_PAGE);
		} catch (JSONException e) {
			PzLog.e("Error while parsing JSON response: "+e.getMessage());
		}
	}

	private void getPageSizeFromJSON(JSONObject json)
	{
		try {
			this.mPageSize = json.getInt(KEY_PAGE_SIZE);
		} catch (JSONException e) {
			PzLog.e("Error while parsing JSON response: "+e.getMessage());
		}
	}
	
	/**
	 * An object payload is tried first and an array only when data is not an object, so one call
	 * sets at most one of mDataObject and mDataArray.
	 */
	private void getDataFromJSON(JSONObject json)
	{
		
		// First try to get data as JSONObject
		try {
			mDataObject = json.getJSONObject(KEY_DATA);
		} catch (JSONException e) {

			try{
				mDataArray = json.getJSONArray(KEY_DATA);
				
			}catch (JSONException e2) {
				PzLog.e("Error while parsing JSON response: "+e.getMessage());
			}
		}
	}

	public String getServerDate()
	{
		return mDate;
	}
	
	/**
	 * Returns -1 (UNDEFINED) when the reply had no usable nb_results; the page getters below
	 * behave the same way.
	 */
	public int getNumberResults()
	{
		return mNumberResults;
	}
	
	public int getTotalNumberResults()
	{
		return mTotalNumberResults;
	}
	
	public int getCurrentPage()
	{
		return mPage;
	}

	public int getLastPage()
	{
		return mLastPage;
	}
	
	/**
	 * Returns the page size field.
	 */
	public int getPageSize()
	{
		return mPageSize;
	}
	
	public String getCurrentVersion() {
		return mCurrentVersion;
	}
	
	public JSONObject getDataObject()
	{
		return mDataObject;
	}
	
	public JSONArray getDataArray()
	{
		return mDataArray;
	}
	
	@Override
	public String toString() {
		return mJSONResponse;
	}

	/**
	 * True only for an array payload; a single data object, or no data at all, gives false.
	 */
	public boolean hasMultipleData() {
		return (mDataArray != null);
	}
}
