package com.ralrilix.framework.base.network;

import android.content.Context;

import com.ralrilix.framework.base.PzModel;

import org.apache.http.client.methods.HttpGet;

/**
 * Represents a HTTP GET request
 */
public class PzHTTPGetRequest extends PzHTTPRequest {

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
	public PzHTTPGetRequest(Context context, String baseUrl,
			boolean doDatabaseOperation) {
		super(context, baseUrl, doDatabaseOperation);
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Android context
	 * @param model
	 *            Model to work with
	 * @param requestType
	 *            Type of request
	 * @param baseUrl
	 *            Base URL
	 * @param doDatabaseOperation
	 *            Database operation true of false
	 * @param callback
	 *            Callback to notify
	 * @param jsonResponseModel
	 *            Response of the webservice
	 */
	public PzHTTPGetRequest(Context context, PzModel model, int requestType,
			String baseUrl, boolean doDatabaseOperation,
			PzHTTPRequestCallback callback,
			PzAbstractJSONResponse jsonResponseModel) {
		super(context, model, requestType, baseUrl, doDatabaseOperation,
				callback, jsonResponseModel);
	}

	/**
	 * Execute GET request
	 */
	public void execute() {
		// Built at execute time from the current URL with parameters; unlike the paginated
		// request, no page parameter is appended.
		this.httpRequest = new HttpGet(this.mUrlWithParameters);
		// fetchData sends the request and handles the response and callbacks.
		fetchData(this.httpRequest);
	}
}
