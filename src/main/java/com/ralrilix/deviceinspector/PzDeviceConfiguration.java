/*
 * Holds the switches that decide what the inspector records, filled from the server's
 * configuration JSON. Status starts as KO and every flag as false, so a null object leaves logging
 * disabled.
 */
package com.ralrilix.deviceinspector;

import org.json.JSONObject;

public class PzDeviceConfiguration
{
	// CONSTANTS
	public static final String KEY_STATUS       = "status";
	public static final String KEY_ENABLED      = "enabled";
	public static final String KEY_FULL_TRACE   = "full_trace";
	public static final String KEY_DATA_ERRORS  = "data_errors";


	public static final int   STATUS_KO       = -1;
	public static final int   STATUS_OK       = 0;

	// ATTRIBUTES
	private int status = STATUS_KO;
	private boolean enabled     = false;
	private boolean fullTrace   = false;
	private boolean dataErrors  = false;

	public PzDeviceConfiguration()
	{

	}


	/**
	 * A null object leaves all fields unchanged. Missing keys fall back to the same KO and false
	 * defaults.
	 */
	public void configureWithJSON(final JSONObject jsonObject)
	{
		if(jsonObject != null)
		{
			// Only the exact string "KO" or a missing key gives STATUS_KO; any other value, for
			// example "ok" or "", gives STATUS_OK.
			status       = jsonObject.optString(KEY_STATUS, "KO").equals("KO") ? STATUS_KO : STATUS_OK;
			enabled      = jsonObject.optBoolean(KEY_ENABLED, false);
			fullTrace    = jsonObject.optBoolean(KEY_FULL_TRACE, false);
			dataErrors   = jsonObject.optBoolean(KEY_DATA_ERRORS, false);
		}
	}

	public int getStatus()
	{
		return status;
	}


	public boolean isEnabled()
	{
		return enabled;
	}


	public boolean isFullTrace()
	{
		return fullTrace;
	}

	public boolean isDataErrors()
	{
		return dataErrors;
	}

}
