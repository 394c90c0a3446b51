package com.ralrilix.framework.data;

import android.content.Context;
import android.os.Bundle;

import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.utils.PzAndroidSystem;
import com.ralrilix.framework.utils.PzLog;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

/**
 * Task that will execute an HTTP GET request and download the data associated. 
 *
 */
@Deprecated
public class PzHTTPGetRequest extends PzHTTPRequest {
	
	/**
	 * Create an object ready to execute the http get request to download the data
	 * @param context
	 * @param model : the model concerned 
	 * @param url : the URL to be downloaded
	 */
	public PzHTTPGetRequest(Context context, PzModel model, String url){
		mContext = context;
		mModel = model;
		mUrl = url;
		mParameters = null;
		mUrlWithParameters = null;
	}
	
	/**
	 * Create an object ready to execute the http get request to download the data
	 * @param context
	 * @param model : the model concerned 
	 * @param url : the URL to be downloaded
	 */
	public PzHTTPGetRequest(Context context, PzModel model, String url, Bundle parameters){
		mContext = context;
		mModel = model;
		mUrl = url;
		mParameters = parameters;
		mUrlWithParameters = createUrlWithParameters(url, parameters);
	}

	/**
	 * Do the request and download the data
	 * @return : the response
	 */
	@Override
	public PzBaseJSONResponse downloadData(PzBaseJSONResponse res) {
		// create the http client
        HttpClient httpclient = new DefaultHttpClient();
        // prepare a get request
        HttpGet httpget;
        if (mUrlWithParameters == null) {
        	httpget = new HttpGet(mUrl);
    	} else {
    		httpget = new HttpGet(mUrlWithParameters);
    	}
        
        
        addPzHeaders(httpget);
        // execute the GET request and fill in the response
        try {
			HttpResponse response = httpclient.execute(httpget);
	        // Unlike DELETE and POST, a missing entity here throws and lands in the catch,
	        // returning null.
	        InputStream is = response.getEntity().getContent();
	        // Get the data in bytes
	        BufferedInputStream bis = new BufferedInputStream(is);
	        // 20 is only the starting capacity; the buffer grows as bytes are appended one at a
	        // time.
	        ByteArrayBuffer baf = new ByteArrayBuffer(20);
	        int current = 0;
	        while ((current = bis.read()) != -1) {
	           baf.append((byte) current);
	        }
	        // Convert to a string
	        res.populateFromJSONRespone(new String(baf.toByteArray()));
	        PzLog.d("Response: "+res);
		} catch (Exception e) {
			PzLog.e("Error in downloadData : "+e.getMessage());
			res = null;
		} finally {
			// Closes the connection and with it the response stream
			httpclient.getConnectionManager().shutdown();
		}
        return res;
	}
	
	protected void addPzHeaders(HttpGet httpget){
		httpget.addHeader("pz-version", PzAndroidSystem.getApplicationVersion(mContext));
	    httpget.addHeader("pz-lang", PzAndroidSystem.getLocale().toString());
	    httpget.addHeader("pz-udid", PzAndroidSystem.getAndroidUdid(mContext));
	}

	@Override
	public boolean insertInDB() {
		// Uses the inherited res field, which executeAll sets from downloadData's result.
		if (res.hasMultipleData()) {
			return mModel.insertAll(res.getDataArray());
		} else {
			return mModel.insert(res.getDataObject());
		}
	}

}
