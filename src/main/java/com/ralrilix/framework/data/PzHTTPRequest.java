package com.ralrilix.framework.data;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.utils.PzLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Set;

/**
 * Base abstract class for a PzHTTPRequest.
 *
 */
@Deprecated
public abstract class PzHTTPRequest {
	
	protected static final String AND = "&";
	protected static final String EQUAL = "=";
	protected static final String NOENC = "?noenc";
	
	protected String mUrl;
	protected String mUrlWithParameters;
	protected PzModel mModel;
	protected int mAction;
	protected Context mContext;
	protected Bundle mParameters;
	protected PzWebServiceResponse res;
	
	/**
	 * Returns url unchanged for a null Bundle; otherwise every key is appended after the NOENC
	 * marker, e.g. url "/a" with {k=v} gives "/a?noenc&k=v". Values are URL-encoded, keys are not.
	 */
	protected String createUrlWithParameters(String url, Bundle parameters){
		// create the url with the noenc + parameters
		String urlWithParam = url;
		if (parameters != null){
			StringBuilder builder = new StringBuilder();
			builder.append(url);
			builder.append(NOENC);
			// create the parameters, with the noenc
			if (parameters != null) {
				Set<String> keys = parameters.keySet();
				for (String key : keys) {
					// getString returns null for non-String values, which then appears as the text
					// "null".
					builder.append(AND).append(key).append(EQUAL).append(Uri.encode(parameters.getString(key)));
				}
			}
			urlWithParam = builder.toString();
		}
		return urlWithParam;
	}
	
	/**
	 * Method that will allow to do the request and download the data
	 */
	public abstract PzBaseJSONResponse downloadData(PzBaseJSONResponse res);
	
	/**
	 * Method called when the downloadData needs to be inserted in the db
	 */
	public abstract boolean insertInDB();
	
	/**
	 * Getter for the parameters
	 * @return the parameters of the request
	 */
	public Bundle getParameters(){
		return mParameters;
	}
	
	/**
	 * Getter for the URL
	 * @return the url of the request
	 */
	public String getUrl(){
		return mUrl;
	}
	
	public String getUrlWithParameters(){
		return mUrlWithParameters;
	}
	
	/**
	 * Getter for the model
	 * @return the model for that request
	 */
	public PzModel getModel(){
		return mModel;
	}
	
	/**
	 * Getter for the action
	 * @return the action for that request
	 */
	public int getAction(){
		return mAction;
	}
	
	/**
	 * Method to help convert inputStream to String
	 * @param is : the InputStream
	 * @return a String
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            // Every line, including the last, ends with "\n", and original CR LF endings are
	            // lost.
	            sb.append(line + "\n");
	        }
	    } finally {
	        try {
	            // The stream is always closed here, even after a read error, so callers need not
	            // close it.
	            is.close();
	        } catch (IOException e) {
	        	PzLog.e("convertStreamToString, "+e);
	        }
	    }
	    // A read error goes to the caller, so a partial text is never returned.
	    return sb.toString();
	}

}
