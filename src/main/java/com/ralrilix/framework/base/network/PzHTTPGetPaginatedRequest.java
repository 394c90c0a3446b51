/*
 * Downloads a paged JSON resource with repeated GET calls on a background AsyncTask, appending a
 * page parameter to the URL for each call. execute builds a template HttpGet whose headers are
 * filled in by configureConnection and then copied by getJSONData onto each per-page request.
 * doInBackground walks the pages until the server's last page, merging each later page's data
 * array into the first page's response, and then runs the optional database step once.
 * onPostExecute, on the UI thread, maps the final status to one callback and stores it in mStatus.
 */
package com.ralrilix.framework.base.network;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.utils.PzLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Represents a HTTP GET request. Asynchronous method
 */
public class PzHTTPGetPaginatedRequest extends PzHTTPRequest {

	/** Http client used by the task */
	protected DefaultHttpClient httpClient;

	/**
	 * Page to request next. It starts at 1, is overwritten with the page number the server
	 * reports, and is advanced by the loop test.
	 */
	protected int currentPage = 1;

	/**
	 * Last page as reported by the server. A value of -1 ends the loop after the page just
	 * fetched.
	 */
	protected int totalPage = -1;

	/**
	 * Joined with '&', so the URL must already carry a query string: a URL ending in '?q=x' with
	 * page 2 becomes '?q=x&page=2'.
	 */
	protected static final String PAGE = "&page=";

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
	public PzHTTPGetPaginatedRequest(Context context, String baseUrl,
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
	public PzHTTPGetPaginatedRequest(Context context, PzModel model,
			int requestType, String baseUrl, boolean doDatabaseOperation,
			PzHTTPRequestCallback callback,
			PzAbstractJSONResponse jsonResponseModel) {
		super(context, model, requestType, baseUrl, doDatabaseOperation,
				callback, jsonResponseModel);
	}

	/**
	 * Execute GET request
	 */
	public void execute() {
		// This HttpGet is not sent by this class. It only carries the headers that getJSONData
		// copies onto each page request.
		this.httpRequest = new HttpGet(this.mUrlWithParameters);
		// Each call starts a new task, so the network work runs off the UI thread.
		new PaginatedDownloadTask().execute();
	}

	/**
	 * Asynchronous task to fetch data new API
	 */
	private class PaginatedDownloadTask extends
			AsyncTask<Void, Void, PzHTTPResponseStatus> {

		@Override
		protected PzHTTPResponseStatus doInBackground(Void... params) {
			// Must run before the loop, because it creates httpClient and fills in the template
			// headers that every page request copies.
			this.configureConnection();
			PzHTTPResponseStatus globalStatus = new PzHTTPResponseStatus();
			PzHTTPResponseStatus tempStatus = new PzHTTPResponseStatus();
			do {

				tempStatus = getJSONData(httpClient, mUrlWithParameters,
						currentPage);
				// Any status of 300 or above aborts the whole download and returns that page's
				// status. Pages already merged are dropped, and the database step is skipped.
				if (tempStatus.getServerStatus() >= 300) {
					PzLog.e("Paginated request: server error "
							+ tempStatus.getServerStatus());
					return tempStatus;
				}
				globalStatus.setServerStatus(tempStatus.getServerStatus());
				globalStatus.setStatus(tempStatus.getStatus());
				PzWebServiceResponse tempRes = (PzWebServiceResponse) tempStatus
						.getResponse();
				// A network error or a reply without a body leaves the response null. The download
				// ends there with that page's status.
				if (tempRes == null) {
					return tempStatus;
				}
				// The server's page numbers drive the loop. With currentPage 1 and lastPage 3, the
				// loop test runs 1<3 and moves to 2, then 2<3 and moves to 3, then 3<3 fails, so
				// pages 1, 2 and 3 are fetched.
				currentPage = tempRes.getCurrentPage();
				totalPage = tempRes.getLastPage();

				// The first page's response becomes the accumulator. Later pages put their items
				// into the array returned by its getDataArray, so the other fields of the result
				// come from page 1.
				if (globalStatus.getResponse() == null) {
					globalStatus.setResponse(tempRes);
				} else {
					JSONArray currentPageData = tempRes.getDataArray();

					if (currentPageData != null
							&& currentPageData.length() != 0) {
						for (int i = 0; i < currentPageData.length(); i++) {
							// An element that is not a JSON object is logged and skipped, so one
							// bad item does not stop the page.
							try {
								globalStatus.getResponse().getDataArray()
										.put(currentPageData.getJSONObject(i));
							} catch (JSONException e) {
								PzLog.e("Paginated request: error while adding data from page "
										+ currentPage + ", id " + i);
							}
						}
					}
				}
				PzLog.e("Paginated request: download ok -> page "
						+ currentPage + "/" + totalPage);

			} while (totalPage != -1 && currentPage++ < totalPage);

			PzLog.e("Total downloaded items : "
					+ globalStatus.getResponse().getDataArray().length());
			// Runs once, on the merged response, while still on the background thread.
			if (mDoDatabaseOperation) {
				doDatabaseOperation(globalStatus.getResponse());
			}
			return globalStatus;
		}

		@Override
		protected void onPostExecute(PzHTTPResponseStatus response) {
			// A status that matches none of these cases sends no callback, but it is still stored
			// in mStatus.
			switch (response.getStatus()) {
			case PzHTTPResponseStatus.STATUS_OK:
				notifySuccess(response.getResponse());
				break;
			case PzHTTPResponseStatus.STATUS_NETWORK_ERROR:
				notifyNetworkError(false);
				break;
			case PzHTTPResponseStatus.STATUS_SERVER_ERROR:
				notifyServerError(response.getServerStatus(), false);
				break;
			case PzHTTPResponseStatus.STATUS_CANCELLED:
				notifyCancelled();
				break;
			}

			mStatus = response;
		}

		protected void configureConnection() {
			// Logging only. The request type does not change how the pages are fetched.
			if (mRequestType != PzModel.NONE) {
				if (mRequestType == PzModel.INSERT_OR_UPDATE) {
					PzLog.d(mModel.getTableName() + " - insert or update");
				} else if (mRequestType == PzModel.CHANGE_STATUS) {
					PzLog.d(mModel.getTableName() + " - change status");
				} else if (mRequestType == PzModel.DELETE) {
					PzLog.d(mModel.getTableName() + " - delete");
				}
			}

			// A new client is created for each run, and all pages of that run share it along with
			// its timeouts.
			PzHTTPGetPaginatedRequest.this.httpClient = new DefaultHttpClient();
			if (ALLOW_GZIP) {
				// This header and configureHeaders apply to httpRequest; getJSONData copies them
				// onto the HttpGet it builds for each page.
				httpRequest.addHeader("Accept-Encoding", "gzip");
			}

			// With stale checking off, the client does not test a pooled connection before reusing
			// it. The connect and read timeouts come from the base class constants.
			final HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
			HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
			PzHTTPGetPaginatedRequest.this.httpClient.setParams(httpParams);

			// The headers are placed on the template request, not on the client, so each page
			// request must copy them.
			PzHTTPGetPaginatedRequest.this.configureHeaders(PzHTTPGetPaginatedRequest.this.httpRequest);
		}

		/**
		 * Fetch JSON data from the webservice
		 * 
		 * @param httpclient
		 *            Http client to fetch content
		 * @param url
		 *            URL to request, the page parameter is appended to it
		 * @param page
		 *            Number of the page to fetch
		 * @return Response status data of this call
		 */
		protected PzHTTPResponseStatus getJSONData(DefaultHttpClient httpclient,
				String url, int page) {

			PzHTTPResponseStatus status = new PzHTTPResponseStatus();
			try {

				// A fresh request is built for each page. setHeaders replaces its headers with all
				// of the template's headers, including the gzip header.
				HttpUriRequest httpRequest = new HttpGet(url + PAGE + page);
				httpRequest.setHeaders(PzHTTPGetPaginatedRequest.this.httpRequest.getAllHeaders());

				HttpResponse response = httpclient.execute(httpRequest);

				int responseStatusCode = response.getStatusLine()
						.getStatusCode();

				status.setServerStatus(responseStatusCode);

				// Redirect codes and error codes are both treated as server errors, and no body is
				// read.
				if (responseStatusCode >= 300) {
					status.setStatus(PzHTTPResponseStatus.STATUS_SERVER_ERROR);
					status.setResponse(null);
				} else {

					HttpEntity entity = response.getEntity();
					if (entity != null) {
						InputStream instream = entity.getContent();

						// The body is decompressed only when the server labels it gzip. Data that
						// is labelled gzip but not compressed fails as an IOException and becomes
						// a network error.
						Header contentEncoding = response
								.getFirstHeader("Content-Encoding");
						if (contentEncoding != null
								&& contentEncoding.getValue()
										.equalsIgnoreCase("gzip")) {
							instream = new GZIPInputStream(instream);
							PzLog.d("Response in GZip format");
						} else {
							PzLog.d("Response in uncompressed format");
						}
						String jsonFile = convertStreamToString(instream);
						instream.close();

						PzLog.d("Response: " + jsonFile.length()
								+ " characters: " + jsonFile);

						// Each page is parsed into a new PzWebServiceResponse, whose current and
						// last page values drive the loop in doInBackground.
						PzWebServiceResponse res = new PzWebServiceResponse();
						res.populateFromJSONResponse(jsonFile);
						status.setResponse(res);
					}
				}

			} catch (ClientProtocolException e) {
				status.setStatus(PzHTTPResponseStatus.STATUS_NETWORK_ERROR);
				status.setResponse(null);
				PzLog.e("Error while retrieving data - ClientProtocolException:"
						+ e.getMessage());
			} catch (IOException e) {
				status.setStatus(PzHTTPResponseStatus.STATUS_NETWORK_ERROR);
				status.setResponse(null);
				PzLog.e("Error while retrieving data - IOException:"
						+ e.getMessage());
			}
			return status;
		}
	}
}
