package com.ralrilix.framework.data;

import android.content.Context;
import android.os.Bundle;

import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.utils.PzAndroidSystem;
import com.ralrilix.framework.utils.PzLog;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP DELETE Request.
 *
 */
@Deprecated
public class PzHTTPDeleteRequest extends PzHTTPRequest {

	/**
	 * Create an object ready to execute the http delete request to download the data
	 * @param context
	 * @param model : the model concerned 
	 * @param url : the URL to be downloaded
	 */
	public PzHTTPDeleteRequest(Context context, PzModel model, String url){
		mContext = context;
		mModel = model;
		mUrl = url;
		mParameters = null;
		mUrlWithParameters = null;
	}
	
	/**
	 * Create an object ready to execute the http delete request to download the data
	 * @param context
	 * @param model : the model concerned 
	 * @param url : the URL to be downloaded
	 */
	public PzHTTPDeleteRequest(Context context, PzModel model, String url, Bundle parameters){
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
        // prepare a delete request
        HttpDelete httpdelete;
        // The two-argument constructor leaves mUrlWithParameters null, so the bare URL is used;
        // the Bundle constructor always sets it.
        if (mUrlWithParameters == null){
        	httpdelete = new HttpDelete(mUrl);
        } else {
        	httpdelete = new HttpDelete(mUrlWithParameters);
        }
        
        // The pz headers must be added before execute, since the request is sent as built.
        addPzHeaders(httpdelete);
        // execute the DELETE request
        try {
			HttpResponse response = httpclient.execute(httpdelete);
			HttpEntity entity = response.getEntity();
            // A response with no entity leaves res untouched and returns it as passed in, not
            // null.
            if (entity != null) {
                InputStream instream = entity.getContent();
                // convertStreamToString already closes the stream, so this close runs on a closed
                // stream.
                String jsonFile = convertStreamToString(instream);
                // Close the input stream
                instream.close();
                PzLog.d("Response: "+jsonFile);
                res.populateFromJSONRespone(jsonFile);
            }
		} catch (Exception e) {
			// Any failure, including a parse error inside populateFromJSONRespone, makes the
			// method return null.
			PzLog.e("Error: "+e.getMessage());
			res = null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
        
        return res;
	}
	
	protected void addPzHeaders(HttpDelete httpdelete){
		httpdelete.addHeader("pz-version", PzAndroidSystem.getApplicationVersion(mContext));
	    httpdelete.addHeader("pz-lang", PzAndroidSystem.getLocale().toString());
	    httpdelete.addHeader("pz-udid", PzAndroidSystem.getAndroidUdid(mContext));
	}
	
	@Override
	public boolean insertInDB() {
		// Reads the inherited res field, not the response passed to downloadData; executeAll sets
		// that field from downloadData's result.
		if (res.hasMultipleData()) {
			return mModel.insertAll(res.getDataArray());
		} else {
			return mModel.insert(res.getDataObject());
		}
	}

}
