/*
 * Sends an HTTP DELETE to the parameterized URL held by the base request, and hands it to the
 * shared fetchData path for sending and callbacks.
 */
package com.ralrilix.framework.base.network;

import android.content.Context;

import org.apache.http.client.methods.HttpDelete;

/**
 * HTTP Delete request
 */
public class PzHTTPDeleteRequest extends PzHTTPRequest {

	public PzHTTPDeleteRequest(Context context, String baseUrl,
			boolean doDatabaseOperation) {
		super(context, baseUrl, doDatabaseOperation);
	}

	@Override
	public void execute() {
		this.httpRequest = new HttpDelete(this.mUrlWithParameters);
		fetchData(this.httpRequest);
	}
}
