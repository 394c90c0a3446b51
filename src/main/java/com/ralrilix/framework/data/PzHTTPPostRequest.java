package com.ralrilix.framework.data;

import android.content.Context;
import android.os.Bundle;

import com.ralrilix.framework.utils.PzAndroidSystem;
import com.ralrilix.framework.utils.PzLog;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

/**
 * HTTP POST Request.
 *
 */
@Deprecated
public class PzHTTPPostRequest extends PzHTTPRequest {

	protected ArrayList<NameValuePair> mValues;
	protected String mData;
	
	/**
	 * Create an object ready to execute the http post request to upload the data
	 * @param context
	 * @param url : the URL to be downloaded
	 */
	public PzHTTPPostRequest(Context context, String url){
		// mUrlWithParameters stays null here, so the plain URL is posted.
		mContext = context;
		mUrl = url;
		mParameters = null;
		mValues = null;
		mData = null;
	}
	
	/**
	 * Create an object ready to execute the http post request to upload the data
	 * @param context
	 * @param url : the URL to be downloaded
	 */
	public PzHTTPPostRequest(Context context, String url, Bundle parameters){
		mContext = context;
		mUrl = url;
		mParameters = parameters;
		// Passes the local fields, which hold the same values as the arguments.
		mUrlWithParameters = createUrlWithParameters(mUrl, mParameters);
		mValues = null;
		mData = null;
	}
	
	/**
	 * Create an object ready to execute the http post request to upload the data
	 * @param context
	 * @param url : the URL to be downloaded
	 * @param values
	 */
	public PzHTTPPostRequest(Context context, String url, Bundle parameters, ArrayList<NameValuePair> values){
		mContext = context;
		mUrl = url;
		mParameters = parameters;
		mUrlWithParameters = createUrlWithParameters(mUrl, mParameters);
		mValues = values;
		mData = null;
	}
	
	/**
	 * Create an object ready to execute the http post request to upload the data
	 * @param context
	 * @param url : the URL to be downloaded
	 * @param data
	 */
	public PzHTTPPostRequest(Context context, String url, Bundle parameters, String data){
		mContext = context;
		mUrl = url;
		mParameters = parameters;
		mUrlWithParameters = createUrlWithParameters(mUrl, mParameters);
		mValues = null;
		mData = data;
	}

	/**
	 * Do the request and download the data
	 * @return : the response
	 */
	@Override
	public PzBaseJSONResponse downloadData(PzBaseJSONResponse res) {
		// create the http client
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// prepare a post request
	        HttpPost httppost;
	        if (mUrlWithParameters == null) {
	        	httppost = new HttpPost(mUrl);
	    	} else {
	    		httppost = new HttpPost(mUrlWithParameters);
	    	}
	        
	        // set the array of NameValuePairs
	        if (mValues != null) {
		        UrlEncodedFormEntity encodedParams;
		        // The pairs are form-encoded as UTF-8; downloadDataOld omits the charset.
		        encodedParams = new UrlEncodedFormEntity(mValues, "UTF-8");
		        httppost.setEntity(encodedParams);
	        }
	        // When both values and data are set, the string entity replaces the form entity,
	        // because setEntity keeps only the last one.
	        if (mData != null){
	        	StringEntity strEntity;
	        	strEntity = new StringEntity(mData, "UTF-8");
	        	httppost.setEntity(strEntity);
	        	// setHeader replaces any earlier Content-Type rather than adding a second one.
	        	httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
	        }
	        
	        // execute the POST request and fill in the response
	        addPzHeaders(httppost);
	        HttpResponse response = httpclient.execute(httppost);
	        
	        HttpEntity entity = response.getEntity();
	            // No entity leaves res as passed in and returns it non-null.
	            if (entity != null) {
	                InputStream instream = entity.getContent();
	                String jsonFile = convertStreamToString(instream);
	                // Close the input stream
	                instream.close();
	                PzLog.d("Response: "+jsonFile);
	                res.populateFromJSONRespone(jsonFile);
	        }
		} catch (Exception e) {
			PzLog.e("Error: "+e.getMessage());
			// Any exception, from encoding, network or parsing, returns null to the caller.
			res = null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
        
        return res;
	}
	
	public PzWebServiceResponse downloadDataOld() {
		// Stays null if anything throws, so callers get null on failure.
		PzWebServiceResponse res = null;
		// create the http client
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// prepare a post request
	        HttpPost httppost;
	        if (mUrlWithParameters == null) {
	        	httppost = new HttpPost(mUrl);
	    	} else {
	    		httppost = new HttpPost(mUrlWithParameters);
	    	}
	        
	        // set the array of NameValuePairs
	        if (mValues != null) {
		        UrlEncodedFormEntity encodedParams;
		        // Uses the library's default form charset, not UTF-8 as in downloadData.
		        encodedParams = new UrlEncodedFormEntity(mValues);
		        httppost.setEntity(encodedParams);
	        }
	        if (mData != null){
	        	StringEntity strEntity;
	        	strEntity = new StringEntity(mData, "UTF-8");
	        	httppost.setEntity(strEntity);
	        	httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
	        }
	        
	        // execute the POST request and fill in the response
	        addPzHeaders(httppost);
	        HttpResponse response = httpclient.execute(httppost);
	        
	        InputStream is = response.getEntity().getContent();
	    	// Get the data in bytes
	    	BufferedInputStream bis = new BufferedInputStream(is);
	        ByteArrayBuffer baf = new ByteArrayBuffer(20);
	        int current = 0;
	        while ((current = bis.read()) != -1) {
	           baf.append((byte) current);
	        }
	        // Convert to a string
	        res = new PzWebServiceResponse(new String(baf.toByteArray()));
	        PzLog.d("Response: "+res);
	            
		} catch (Exception e) {
			PzLog.e("Error: "+e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
        
        return res;
	}
	
	protected void addPzHeaders(HttpPost httppost){
		httppost.addHeader("pz-version", PzAndroidSystem.getApplicationVersion(mContext));
	    httppost.addHeader("pz-lang", PzAndroidSystem.getLocale().toString());
	    httppost.addHeader("pz-udid", PzAndroidSystem.getAndroidUdid(mContext));
	}

	@Override
	public boolean insertInDB() {
		// POST results are never stored; executeAll's insert step does nothing for this type.
		return false;
	}

}
