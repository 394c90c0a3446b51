/*
 * Keeps static web-service settings and syncs each data model's last update date through shared
 * preferences. initialize must run before initWithLocale and getLastUpdateDate, which throw
 * IllegalStateException otherwise. Dates are stored under each model's class simple name:
 * getLastUpdateDate loads them into the models of a PzDatabase, resetLastUpdateDate overwrites
 * them with the default, and handleJSONObject hands each received object to its model, then stores
 * the server date once the last page arrives.
 */
package com.ralrilix.framework.data;

import com.ralrilix.framework.network.PzNetworkJSON;
import com.ralrilix.framework.utils.PzLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public abstract class PzWebService {


	///////////////////////////////////////////////////////////////////////////////////////
	// STATIC VARIABLES
	///////////////////////////////////////////////////////////////////////////////////////

	public static String DOMAIN;
	public static String DOMAIN_WS;
	public static String DEFAULT_UPDATE_DATE;

	public static String REGISTRATION_URL = null;
	public static String UNREGISTRATION_URL = null;
	
	
	public enum ActionType {ADD_OR_UPDATE, CHANGE_STATUS, DELETE};
	

	///////////////////////////////////////////////////////////////////////////////////////
	// INITIALIZATION
	///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 
	 * @param lang The preferred language to query (eg. en, fr, it etc...)
	 */
	public static void initWithLocale(String lang)
	{
		if (DOMAIN == null)
		{
			throw new IllegalStateException("Domain has not been initialized: PzWebservice.initialize");
		}

		// The language code is appended with no separator, so a domain "api/" and lang "fr" give
		// "api/fr".
		DOMAIN_WS = DOMAIN + lang;
	}

	public static void initialize(String domain_name, String default_update_date)
	{
		DOMAIN = domain_name;
		DEFAULT_UPDATE_DATE = default_update_date;
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// CLASS METHODS
	///////////////////////////////////////////////////////////////////////////////////////


	
	

	public static void getLastUpdateDate(PzDatabase DB)
	{
		
		if (DEFAULT_UPDATE_DATE == null)
		{
			throw new IllegalStateException("DEFAULT_UPDATE_DATE should be set in PzWebservice.initialize");
		}
		
		List<PzDataModel> models = DB.getModels();
		
		PzLog.d("Checking last update dates:");

		for (PzDataModel model : models)
		{
			// Models that have never been synced have no stored key and get DEFAULT_UPDATE_DATE;
			// the key matches the one handleJSONObject writes.
			String last_date = (String) PzPreferencesManager.getInstance().getPreference(model.getClass().getSimpleName(), String.class, DEFAULT_UPDATE_DATE);

			model.setLastUpdateDate(last_date);

			PzLog.d(" -> "+model.getClass().getSimpleName()+": "+last_date);

		}
	}

	public static void resetLastUpdateDate(PzDatabase DB)
	{
		
		
		List<PzDataModel> models = DB.getModels();
		
		PzLog.d("Resetting last update dates:");

		for (PzDataModel model : models)
		{
			// The default is written under each model's key, then read back only so the log line
			// shows what was stored.
			PzPreferencesManager.getInstance().addPreference(model.getClass().getSimpleName(), String.class, DEFAULT_UPDATE_DATE);
			String last_date = (String) PzPreferencesManager.getInstance().getPreference(model.getClass().getSimpleName(), String.class, DEFAULT_UPDATE_DATE);
			
			
			model.setLastUpdateDate(DEFAULT_UPDATE_DATE);

			PzLog.d(" -> "+model.getClass().getSimpleName()+": "+last_date);
		}
	}
	
	
    /**
     * 
     * @param db
     * @param pzNetworkJSON
     */
    public static void handleJSONObject(PzDatabase db,PzNetworkJSON pzNetworkJSON)
    {
    	PzDataModel model = pzNetworkJSON.getModel();
    	ActionType actionType = pzNetworkJSON.getRequestType();
    	JSONArray datasArray = pzNetworkJSON.getJsonArray();
    	
    	
    	// A response whose data is a single object is handled as a list of that one object.
    	if (datasArray == null && pzNetworkJSON.getJsonObject() != null)
    		datasArray = new JSONArray().put(pzNetworkJSON.getJsonObject());
    	// Reached only when the response carried neither an array nor an object.
    	if (datasArray == null && pzNetworkJSON.getJsonObject() == null)
    	{
        	PzLog.e("Error with JSON object: datasArray null");			    		
    	}
    	else
    	{    		
    		try
    		{
    			String className = model.getClass().getSimpleName();
    			
    			// The switch only logs; every action type takes the same path below, with the
    			// action passed on to handleObject.
    			switch (actionType)
    			{
    			case ADD_OR_UPDATE:
    				PzLog.e(className+" Add/Update "+": "+datasArray.length()+" objects");
    				PzLog.d(className+" "+pzNetworkJSON.getUrl());
    				break;
    			case CHANGE_STATUS:
    				PzLog.e(className+" Status change "+": "+datasArray.length()+" objects");
    				PzLog.d(className+" "+pzNetworkJSON.getUrl());
    				break;
    			case DELETE:
    				PzLog.e(className+" Delete "+": "+datasArray.length()+" objects");
    				PzLog.d(className+" "+pzNetworkJSON.getUrl());
    				break;
    			default:
    				break;
    			}
    			
    			
    			// Each element goes to the model along with its table name; if an element is not
    			// an object, getJSONObject throws JSONException, which stops the loop and skips
    			// the date update below.
    			for(int i=0;i<datasArray.length();i++)
    			{
    				JSONObject dataObject = datasArray.getJSONObject(i);
    				model.handleObject(actionType, db,dataObject,model.getTableName());

    			}


    			// Because the date is stored only after the final page, a paged sync that stops
    			// midway leaves the older date, and getLastUpdateDate returns it next time.
    			if (pzNetworkJSON.isLastPage())
    			{
    				// update last update date only when last page
    				String serverLastDate = pzNetworkJSON.getServerDate();

    				PzPreferencesManager.getInstance().addPreference(className, String.class, serverLastDate);
    			}
    			
    		}catch(JSONException e){
    			e.printStackTrace();
    			PzLog.d(e.toString());
    		}
    	}
    }
    
    
    /**
     * Null or empty input gives an empty string; for example [3, 7, 12] gives "id=3,7,12".
     */
    public static String convertIDArrayToString(ArrayList<Integer> ids)
    {
    	if (ids == null || ids.size() == 0) 
    	{
    		return "";
    	}
    	else
    	{
    	    StringBuilder builder = new StringBuilder();
    	    builder.append("id=");
    	    builder.append(ids.get(0));

    	    for (int i=1;i<ids.size();i++)
    	    {
    	    	builder.append(",").append(ids.get(i));
    	    }
    		
    		return builder.toString();
    	}
    }
    
}
