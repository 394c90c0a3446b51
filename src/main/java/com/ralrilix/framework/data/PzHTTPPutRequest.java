package com.ralrilix.framework.data;

import android.content.Context;
import android.os.Bundle;

import com.ralrilix.framework.utils.PzAndroidSystem;
import com.ralrilix.framework.utils.PzLog;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

/**
 * HTTP PUT Request.
 *
 */
@Deprecated
public class PzHTTPPutRequest extends PzHTTPRequest {

	private ArrayList<NameValuePair> mValues;
	private String mData;
	
	/**
	 * Create an object ready to execute the http put request to upload the data
	 * @param context
	 * @param url : the URL to be downloaded
	 */
	public PzHTTPPutRequest(Context context, String url){
		mContext = context;
		mUrl = url;
		mParameters = null;
		mValues = null;
		mData = null;
	}
	
	/**
	 * Create an object ready to execute the http put request to upload the data
	 * @param context
	 * @param url : the URL to be downloaded
	 */
	public PzHTTPPutRequest(Context context, String url, Bundle parameters){
		mContext = context;
		mUrl = url;
		mParameters = parameters;
		mUrlWithParameters = createUrlWithParameters(mUrl, mParameters);
		mValues = null;
		mData = null;
	}
	
	/**
	 * Create an object ready to execute the http put request to upload the data
	 * @param context
	 * @param url : the URL to be downloaded
	 * @param values
	 */
	public PzHTTPPutRequest(Context context, String url, Bundle parameters, ArrayList<NameValuePair> values){
		mContext = context;
		mUrl = url;
		mParameters = parameters;
		mUrlWithParameters = createUrlWithParameters(mUrl, mParameters);
		mValues = values;
		mData = null;
	}
	
	/**
	 * Create an object ready to execute the http put request to upload the data
	 * @param context
	 * @param url : the URL to be downloaded
	 * @param data
	 */
	public PzHTTPPutRequest(Context context, String url, Bundle parameters, String data){
		mContext = context;
		mUrl = url;
		mParameters = parameters;
		mUrlWithParameters = createUrlWithParameters(mUrl, mParameters);
		mValues = null;
		mData = data;
	}

	@Override
	public PzBaseJSONResponse downloadData(PzBaseJSONResponse res) {
		// create the http client
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// prepare a put request
	        HttpPut httpput;
	        if (mUrlWithParameters == null) {
	        	httpput = new HttpPut(mUrl);
	    	} else {
	    		httpput = new HttpPut(mUrlWithParameters);
	    	}
	        
	        // set the array of NameValuePairs
	        if (mValues != null) {
		        UrlEncodedFormEntity encodedParams;
		        encodedParams = new UrlEncodedFormEntity(mValues, "UTF-8");
		        httpput.setEntity(encodedParams);
	        }
	        // A string body overrides a form body when both are given, as setEntity keeps the last
	        // entity.
	        if (mData != null){
	        	StringEntity strEntity;
	        	strEntity = new StringEntity(mData, "UTF-8");
	        	httpput.setEntity(strEntity);
	        	httpput.setHeader("Content-Type", "application/x-www-form-urlencoded");
	        }
	        
	        // execute the PUT request and fill in the response
	        addPzHeaders(httpput);
	        HttpResponse response = httpclient.execute(httpput);
	        
	        // Reads the entity without a null check, so an empty response throws and returns null.
	        InputStream is = response.getEntity().getContent();
	    	// Get the data in bytes
	    	BufferedInputStream bis = new BufferedInputStream(is);
	        ByteArrayBuffer baf = new ByteArrayBuffer(20);
	        int current = 0;
	        while ((current = bis.read()) != -1) {
	           baf.append((byte) current);
	        }
	        // Convert to a string
	        res.populateFromJSONRespone(new String(baf.toByteArray()));
	        PzLog.d("Response: "+res);
	            
		} catch (Exception e) {
			PzLog.e("Error: "+e.getMessage());
			res = null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
        
        return res;
	}
	
	protected void addPzHeaders(HttpPut httpput){
		httpput.addHeader("pz-version", PzAndroidSystem.getApplicationVersion(mContext));
	    httpput.addHeader("pz-lang", PzAndroidSystem.getLocale().toString());
	    httpput.addHeader("pz-udid", PzAndroidSystem.getAndroidUdid(mContext));
	}

	@Override
	public boolean insertInDB() {
		// PUT results are never inserted in the database.
		return false;
	}

}
