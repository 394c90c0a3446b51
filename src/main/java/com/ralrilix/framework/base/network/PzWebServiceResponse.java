/*
 * Parses a paged web-service JSON envelope into typed fields: date, result counts, page numbers,
 * page size, current version, and a data payload that may be an object or an array. Both populate
 * overloads run the same field readers in the same order. Each reader catches its own
 * JSONException, so a missing or mistyped key only logs an error and leaves that field as it was.
 * The raw text is kept for toString, and the parsed root object is kept with the fields.
 */
package com.ralrilix.framework.base.network;

import android.text.TextUtils;

import com.ralrilix.framework.utils.PzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PzWebServiceResponse extends PzAbstractJSONResponse {
    
    // ******************************************
    // Constants
    // ******************************************
    public static final String KEY_DATE = "date";
    public static final String KEY_NB_RESULTS = "nb_results";
    public static final String KEY_TOTAL_NB_RESULTS = "total_nb_results";
    public static final String KEY_PAGE = "page";
    public static final String KEY_LAST_PAGE = "last_page";
    public static final String KEY_PAGE_SIZE = "page_size";
    public static final String KEY_CURRENT_VERSION = "current_version";
    public static final String KEY_DATA = "data";

    /**
     * Sentinel the integer getters return when the key was absent or not an integer.
     */
    public static final int UNDEFINED = -1;
    
    // ******************************************
    // Member variables
    // ******************************************
    private String mDate = null;
    /**
     * Boxed, but initialised here and assigned only from getInt, so never null; the int getters
     * unbox without a null check.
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
    
    // ******************************************
    // Methods
    // ******************************************
    @Override
    public void populateFromJSONResponse(String jsonResponse) {
        // The raw text is stored before parsing, so toString returns it even when it is not valid
        // JSON.
        mJSONResponse = jsonResponse;
        
        try {
            // Malformed text throws here before any field reader runs, so every field keeps its
            // previous value and only the error is logged.
            mJSONObject = new JSONObject(jsonResponse);
            
            // Fields are not reset first, so on a reused instance a key missing from the new
            // response leaves the value from the earlier parse.
            getDateFromJSON(mJSONObject);
            getNumberResultFromJSON(mJSONObject);
            getTotalNumberResultFromJSON(mJSONObject);
            getCurrentPageFromJSON(mJSONObject);
            getLastPageFromJSON(mJSONObject);
            getPageSizeFromJSON(mJSONObject);
            getCurrentVersionFromJSON(mJSONObject);
            getDataFromJSON(mJSONObject);
            
        } catch (JSONException e) {
            PzLog.e("Error while parsing JSON response: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Sets the root JSON object and reads its fields.
     * 
     * @param jsonObjectResponse
     */
    @Override
    public void populateFromJSONResponse(JSONObject jsonObjectResponse) {
        // No outer try is needed because every field reader catches its own JSONException; a null
        // argument throws on toString.
        mJSONResponse = jsonObjectResponse.toString();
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

    // ******************************************
    // JSON field parsing
    // ******************************************
    private void getCurrentVersionFromJSON(JSONObject jsonObject) {
        try {
            String ver = jsonObject.getString(KEY_CURRENT_VERSION);
            // An empty string is stored as null, so callers need only a null check; a missing key
            // makes getString throw, which leaves the old value.
            if (TextUtils.isEmpty(ver)) {
                mCurrentVersion = null;
            } else {
                mCurrentVersion = ver;
            }
        } catch (JSONException e) {
            PzLog.e("Error while parsing JSON response: " + e.getMessage());
        }
    }
    
    private void getDateFromJSON(JSONObject jsonObject) {
        try {
            String date = jsonObject.getString(KEY_DATE);
            if (TextUtils.isEmpty(date)) {
                mDate = null;
            } else {
                mDate = date;
            }
        } catch (JSONException e) {
            PzLog.e("Error while parsing JSON response: " + e.getMessage());
        }
    }

    private void getNumberResultFromJSON(JSONObject jsonObject) {
        try {
            // getInt fails on a missing or non-numeric value, so on a fresh instance the field
            // stays at UNDEFINED, as do the other integer fields in the same case.
            mNumberResults = jsonObject.getInt(KEY_NB_RESULTS);
        } catch (JSONException e) {
            PzLog.e("Error while parsing JSON response: " + e.getMessage());
        }
    }

    private void getTotalNumberResultFromJSON(JSONObject jsonObject) {
        try {
            mTotalNumberResults = jsonObject.getInt(KEY_TOTAL_NB_RESULTS);
        } catch (JSONException e) {
            PzLog.e("Error while parsing JSON response: " + e.getMessage());
        }
    }

    private void getCurrentPageFromJSON(JSONObject jsonObject) {
        try {
            mPage = jsonObject.getInt(KEY_PAGE);
        } catch (JSONException e) {
            PzLog.e("Error while parsing JSON response: " + e.getMessage());
        }
    }

    private void getLastPageFromJSON(JSONObject jsonObject) {
        try {
            mLastPage = jsonObject.getInt(KEY_LAST_PAGE);
        } catch (JSONException e) {
            PzLog.e("Error while parsing JSON response: " + e.getMessage());
        }
    }

    private void getPageSizeFromJSON(JSONObject jsonObject) {
        try {
            mPageSize = jsonObject.getInt(KEY_PAGE_SIZE);
        } catch (JSONException e) {
            PzLog.e("Error while parsing JSON response: " + e.getMessage());
        }
    }

    // "data" is either an object or an array
    private void getDataFromJSON(JSONObject jsonObject) {
        try {
            // The object form is tried first and the array form only if that fails, so a single
            // parse assigns at most one of mDataObject and mDataArray.
            mDataObject = jsonObject.getJSONObject(KEY_DATA);
        } catch (JSONException e) {
            try {
                mDataArray = jsonObject.getJSONArray(KEY_DATA);
            } catch (JSONException e2) {
                PzLog.e("Error while parsing JSON response: " + e.getMessage());              
            }
        }
    }
    
    public String getServerDate() {
        return mDate;
    }

    public int getNumberResults() {
        return mNumberResults;
    }

    public int getTotalNumberResults() {
        return mTotalNumberResults;
    }

    public int getCurrentPage() {
        return mPage;
    }

    public int getLastPage() {
        return mLastPage;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public String getCurrentVersion() {
        return mCurrentVersion;
    }

    public JSONObject getDataObject() {
        return mDataObject;
    }
    
    @Override
    public JSONArray getDataArray() {
        // Null when data was an object or absent; PzHTTPRequest forwards this value to the
        // database service.
        return mDataArray;
    }

    // ******************************************
    // Utils
    // ******************************************
    @Override
    public String toString() {
        // Returns the raw response text, or null before any populate call.
        return mJSONResponse;
    }
    
    public boolean hasMultipleData() {
        // True when data was parsed as an array, including an empty one.
        return mDataArray != null;
    }
}
