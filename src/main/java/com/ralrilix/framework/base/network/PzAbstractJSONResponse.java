package com.ralrilix.framework.base.network;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse and hold a JSON response from web service.
 */
public abstract class PzAbstractJSONResponse {

	/**
	 * Populate data from JSON Response
	 * 
	 * @param jsonData
	 */
	public abstract void populateFromJSONResponse(String jsonData);

	/**
	 * Populate data from JSON Response
	 * 
	 * @param jsonObject
	 */
	public abstract void populateFromJSONResponse(JSONObject jsonObject);

	/**
	 * Get data array of the JSON response
	 * 
	 * @return The JSON array of data of this response
	 */
	public abstract JSONArray getDataArray();
}
