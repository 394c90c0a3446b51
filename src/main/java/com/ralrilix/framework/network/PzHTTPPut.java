/*
 * Runs one HTTP PUT on a background thread and reports to a caller's Handler through Message.arg1
 * codes. Each startLoading overload stores the URL, a form list or a raw string body, the Handler
 * and the Context in fields, starts the single worker thread and posts START_LOADING. The worker
 * reads those fields, adds version, locale and device-id headers, buffers the whole response and
 * parses it as JSON with "status" and "message". It sends one final Message: arg1 LOADED or ERROR,
 * arg2 the HTTP status, and a Bundle under the KEY_RETURN_* keys. The thread is built once per
 * instance, so each instance serves one request.
 */
package com.ralrilix.framework.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralrilix.framework.utils.PzAndroidSystem;
import com.ralrilix.framework.utils.PzLog;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

@Deprecated
public class PzHTTPPut {
	
	/**
	 * Values carried in Message.arg1: START_LOADING when the thread starts, then LOADED or ERROR
	 * once.
	 */
	public static final int START_LOADING = 0;
	public static final int LOADED = 1;
	public static final int ERROR = -1;
	/**
	 * Bundle keys: the raw response text, the JSON "message" field and the JSON "status" field.
	 */
	public static final String KEY_RETURN_DATA = "key_return_data"; 
	public static final String KEY_RETURN_MESSAGE = "key_return_message"; 
	public static final String KEY_RETURN_STATUS = "key_return_status"; 
	
	Handler mHandler;
	private Context mContext;
	
	private String mServerURL;
	private List<NameValuePair> mValues = null;
	private String mStringData = null;
	
	/**
	 * A Thread can be started only once, so a second startLoading on the same instance throws
	 * IllegalThreadStateException.
	 */
	private HTTPPutThread mNetworkThread = new HTTPPutThread();
	
	public PzHTTPPut(){
		try{
			mNetworkThread.setName("HTTPPostThread");
		}catch(SecurityException e){
			PzLog.d("NetworkThread " + e.toString());
		}
	}
	
	public void startLoading(Context c, String url, List<NameValuePair> values, Handler handler){
		mServerURL = url;
		mValues = values;
		mHandler = handler;
		mContext = c;
		try{
			// The START_LOADING post sits after start(), so when start() throws it is skipped and
			// the caller gets no messages for that call.
			mNetworkThread.start();
			Message msg = mHandler.obtainMessage();
			msg.arg1 = START_LOADING;
			mHandler.sendMessage(msg);
		}catch(IllegalThreadStateException e){
			PzLog.d("HTTPPostThread: " + e.toString());
		}
	}
	
	public void startLoading(Context c, String url, String data, Handler handler) {
		PzLog.e("Updating: " + url);
		mServerURL = url;
		mStringData = data;
		mHandler = handler;
		mContext = c;
		try {
			mNetworkThread.start();
			Message msg = mHandler.obtainMessage();
			msg.arg1 = START_LOADING;
			mHandler.sendMessage(msg);
		} catch (IllegalThreadStateException e) {
			PzLog.d("HTTPPostThread: " + e.toString());
		}
	}
	
	private class HTTPPutThread extends Thread{		
		public void run(){		
			Bundle data = new Bundle();
			try {
				HttpPut httpput = new HttpPut(mServerURL);
				HttpClient httpclient = new DefaultHttpClient();

				if (mValues != null) {
					httpput.setEntity(new UrlEncodedFormEntity(mValues));
				}

				// When both a form list and a string are set, this entity replaces the form
				// entity, and the string body is still labelled form-urlencoded.
				if (mStringData != null) {
					httpput.setEntity(new StringEntity(mStringData, "UTF-8"));
					httpput.setHeader("Content-Type",
							"application/x-www-form-urlencoded");
				}

				httpput.addHeader("pz-version",
						PzAndroidSystem.getApplicationVersion(mContext));
				httpput.addHeader("pz-lang", PzAndroidSystem.getLocale()
						.toString());
				httpput.addHeader("pz-udid",
						PzAndroidSystem.getAndroidUdid(mContext));

				HttpResponse response = httpclient.execute(httpput);
				
				InputStream reponseStream = response.getEntity().getContent();
				BufferedInputStream bis = new BufferedInputStream(reponseStream);		
				// The buffer starts at 20 bytes and grows as the loop appends one byte per read()
				// until -1 marks the end of the stream.
				ByteArrayBuffer baf = new ByteArrayBuffer(20);	
				int current = 0;
				while (true) {
					current = bis.read();
					if (current == -1) {
						// end of file
						break;
					}
					baf.append((byte) current);
				}
				
				// Bytes are decoded with the platform default charset.
				String dataReceived = new String(baf.toByteArray());
				
				// parse the result
				PzLog.e(dataReceived);
				// The raw text goes into the Bundle before parsing, so an ERROR caused by invalid
				// JSON or a missing "status" or "message" field still carries it.
				data.putString(KEY_RETURN_DATA, dataReceived);
				JSONObject jObject = new JSONObject(dataReceived);
				data.putString(KEY_RETURN_STATUS, jObject.getString("status"));
				data.putString(KEY_RETURN_MESSAGE, jObject.getString("message"));
				
				PzLog.d("Data received: " + dataReceived);
				String statusPhrase = response.getStatusLine().getReasonPhrase();
				PzLog.d("Response: " + statusPhrase + " url: " + mServerURL);
				
				//get the response to see if it was 200 or anything else
				final int statusCode = response.getStatusLine().getStatusCode();
				

				final Message msg = mHandler.obtainMessage();
				// Only 200 counts as success. A 404 with valid JSON gives arg1 ERROR and arg2 404.
				msg.arg1 = (statusCode == 200 ? LOADED : ERROR);
				msg.arg2 = statusCode;
				msg.setData(data);
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				PzLog.e("Error: " + e.getMessage());
				// On this path arg2 keeps its default of 0, which tells the caller that no status
				// code was read.
				final Message msg = mHandler.obtainMessage();
				msg.arg1 = ERROR;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}
	  } 
	
}
