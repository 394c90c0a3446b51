package com.ralrilix.framework.base.network;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;

/**
 * Represents a HTTP PUT request
 */
public class PzHTTPPutRequest extends PzHTTPRequest {

	/** Data to be sent */
	private String mData;

	/** Values to be sent */
	private ArrayList<NameValuePair> mValues;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Android context
	 * @param baseUrl
	 *            Base URL
	 * @param doDatabaseOperation
	 *            Db operation true or false
	 */
	public PzHTTPPutRequest(Context context, String baseUrl,
			boolean doDatabaseOperation) {
		super(context, baseUrl, doDatabaseOperation);
	}

	/**
	 * Set the data of the request
	 * 
	 * @param data
	 *            Data to be sent
	 */
	@SuppressWarnings("unused")
	public void setData(String data) {
		// Raw data and values are exclusive: setting one clears the other.
		this.mData = data;
		this.mValues = null;
	}

	/**
	 * Set values to be sent
	 * 
	 * @param values
	 *            Values to be sent
	 */
	@SuppressWarnings("unused")
	public void setValues(ArrayList<NameValuePair> values) {
		this.mValues = values;
		this.mData = null;
	}

	/* (non-Javadoc)
	 * @see com.ralrilix.framework.base.network.PzHTTPRequest#execute()
	 */
	@Override
	public void execute() {
		try {
			this.httpRequest = new HttpPut(this.mUrlWithParameters);
			if (this.mValues != null) {
				((HttpPut) this.httpRequest).setEntity(new UrlEncodedFormEntity(
						this.mValues, this.mEncoding));
			}
			// Checked after the values, so if both were set the raw string entity replaces the
			// form entity.
			if (this.mData != null) {
				((HttpPut) this.httpRequest).setEntity(new StringEntity(
						this.mData, this.mEncoding));
				// The raw string is labelled form-encoded, so the caller must send it already
				// URL-encoded.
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
