package com.ralrilix.framework.base.network;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Represents a HTTP POST request
 */
public class PzHTTPPostRequest extends PzHTTPRequest {

	/** Data to be sent */
	private String mData;

	/** Values to be sent */
	private ArrayList<NameValuePair> mValues;

	/**
	 * Constructor.
	 * 
	 * @param context Android context
	 * @param baseUrl Base URL
	 * @param doDatabaseOperation Db operation true or false
	 */
	public PzHTTPPostRequest(Context context, String baseUrl,
			boolean doDatabaseOperation) {
		super(context, baseUrl, doDatabaseOperation);
	}

	/**
	 * Set the data to be sent
	 * @param data Data to send
	 */
	public void setData(String data) {
		// Raw data and form values are exclusive: setting one clears the other.
		this.mData = data;
		this.mValues = null;
	}

	/**
	 * Add a POST value
	 * @param key Key to set
	 * @param value Value to set
	 */
	public void addPOSTValue(String key, String value) {
		// The list is created on first use; adding a value after setData keeps the raw data too,
		// and then the raw data wins in execute.
		if (this.mValues == null) {
			this.mValues = new ArrayList<NameValuePair>();
		}
		this.mValues.add(new BasicNameValuePair(key, value));
	}

	/**
	 * Set POST values
	 * @param values POST values to set
	 */
	public void setPOSTValues(ArrayList<NameValuePair> values) {
		this.mValues = values;
		this.mData = null;
	}

	/* (non-Javadoc)
	 * @see com.ralrilix.framework.base.network.PzHTTPRequest#execute()
	 */
	public void execute() {
		try {
			this.httpRequest = new HttpPost(this.mUrlWithParameters);
			if (this.mValues != null) {
				((HttpPost) this.httpRequest).setEntity(new UrlEncodedFormEntity(
						this.mValues, this.mEncoding));
			}
			// Checked after the values, so when both are set the raw string replaces the form
			// entity.
			if (this.mData != null) {
				((HttpPost) this.httpRequest).setEntity(new StringEntity(this.mData,
						this.mEncoding));
				// The raw string is sent as form-encoded, so it must already be URL-encoded by the
				// caller.
				this.httpRequest.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
			}
			this.fetchData(this.httpRequest);
		} catch (Exception e) {
			// An unsupported encoding or a bad URL is reported like a failed connection.
			notifyNetworkError(false);
		}
	}

}
