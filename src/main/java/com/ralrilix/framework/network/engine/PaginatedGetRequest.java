/*
 * Downloads a paged GET endpoint one page at a time and saves each page's "data" through
 * BaseRequest before asking for the next. execute builds the URL with createURL and adds "&page="
 * with current_page. onPreSave reads "page" and "last_page" from the response, and onPostSave
 * sends this same object through HTTPDownloader again until the last page, then calls
 * onAllPagesSaved. onPreProcessing runs only when a fetch starts at page 1, and the update date is
 * stored only after the last page, when handleUpdateDate is set.
 */
package com.ralrilix.framework.network.engine;

import android.content.Context;

import com.ralrilix.deviceinspector.PzDeviceInspector;
import com.ralrilix.deviceinspector.PzDeviceRequest;
import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.utils.PzAndroidSystem;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONObject;

public class PaginatedGetRequest extends BaseRequest {

	/**
	 * Overwritten from each response in onPreSave and compared in onPostSave to decide whether to
	 * fetch again.
	 */
	public int total_pages = 1;
	public int current_page = 1;

	public PaginatedGetRequest(Context context, String baseURL, PzModel model, int requestType, String lang, boolean handleUpdateDate, boolean saveInDB) {
		super(context, baseURL, model, requestType, lang, handleUpdateDate, saveInDB);
		this.total_pages = 1;
		this.current_page = 1;
	}

	/**
	 * Lets a request start from a given page and page count instead of 1 and 1; onPreProcessing is
	 * then skipped unless current_page is 1.
	 */
	private PaginatedGetRequest(Context context, String baseURL, PzModel model, int requestType, String lang, boolean handleUpdateDate, boolean saveInDB, int total_pages, int current_page) {
		super(context, baseURL, model, requestType, lang, handleUpdateDate, saveInDB);
		this.total_pages = total_pages;
		this.current_page = current_page;
	}

	public void execute() {
		if (model == null && requestType != PzModel.NONE) {
			throw new IllegalStateException(
					"You should specify a model and a request type in the request constructor");
		}


		if (current_page == 1) {
			 onPreProcessing();
		}

		onPreDownload();

		if (client != null) {
			createURL();
			
			if (model != null) {
				PzLog.v(model.getTableName() + " - " + requestType + " - "
						+ baseURL);
			}
			// Example: page 3 requests baseURL + "&page=3"; the page parameter is not stored in
			// baseURL itself.
			client.get(baseURL + "&page=" + current_page, internalHandler);
			
			if (di != null) { // record the URL built by createURL()
				di.setUrl(baseURL);
			}
		}
	}

	public void onPreDownload() {
		PzLog.d("OnPreDownload");
		if (USE_PZDI) {
			// The URL is not set here; execute sets it after createURL has built it.
			di = new PzDeviceRequest();
			di.setMethod("GET");
			di.setAppVersion(PzAndroidSystem.getApplicationVersion(context));
			di.setAdhocVersion(PzAndroidSystem.getApplicationVersionCode(context));
			di.setBuildNumber(0);
			di.setMetadata(null);
			di.setPing(PzDeviceInspector.getPing());
			di.setStartNetworkTime();
		}
	}

	public JSONObject onPreSave(JSONObject response) {
		// Page counters come from the server; missing fields give 0, and with both missing the
		// 0 == 0 test in onPostSave still calls onAllPagesSaved.
		total_pages = response.optInt("last_page");
		current_page = response.optInt("page");
		if (USE_PZDI) {
			if (di != null) {
				di.setStartInjectionTime();
			}
		}
		PzLog.d("OnPreSave");
		return response;
	}

	public void onDBFailure() {
		PzLog.d("onDBFailure");
		
		if (USE_PZDI) {
			if (di != null) {
				PzDeviceInspector.getInstance().logRequest(context.getApplicationContext(), di);
			}
		}
	}

	public void onPostSave(JSONObject response) {
		if (USE_PZDI) {
			if (di != null) {
				di.setEndInjectionTime();
				PzDeviceInspector.getInstance().logRequest(context.getApplicationContext(), di);
			}
		}
		
		PzLog.d("OnPostSave: " + response);
		PzLog.e("Paginated: " + model.getTableName() + " - type "
				+ requestType + " - " + current_page + "/" + total_pages
				+ " - " + response.optJSONArray("data").length() + " objects -> OK");
		// Example: at 2 of 5 the counter moves to 3 and this object is sent again with a fresh
		// inspector record; at 5 of 5 onAllPagesSaved runs. If the server reports a page beyond
		// last_page, neither branch runs and the sequence stops.
		if (current_page < total_pages) {
			current_page++;
			HTTPDownloader.execute(this);
		} else if (current_page == total_pages) {
			onAllPagesSaved();
		}
	}

	public void onDownloadFailure(Throwable throwable, String response) {
		PzLog.e("OnFailure paginated");
		if (USE_PZDI) {
			if (di != null) {
				if (PzDeviceInspector.getInstance().isSendError()) {
					di.setError(throwable.getMessage());
				}
				if (PzDeviceInspector.getInstance().isFullTrace()) {
					di.setResponse(response);
				}
				PzDeviceInspector.getInstance().logRequest(
						context.getApplicationContext(), di);
			}
		}
	}

	@Override
	public void onDownloadSuccess(JSONObject response) {
		if (USE_PZDI) {
			if (di != null) {
				if (PzDeviceInspector.getInstance().isFullTrace()) {
					di.setResponse(response.toString());
				}
				di.setEndNetworkTime();
			}
		}
	}

	/**
	 * Hook for subclasses that does nothing beyond a log line.
	 */
	public void onPreProcessing() {
		PzLog.d("OnPreProcessing");
	}

	public void onAllPagesSaved() {
		PzLog.d("OnAllPagesSaved");
		if (handleUpdateDate) {
			// Uses the last page's raw response kept in BaseRequest.response. Because the date is
			// stored only here, a sync cut off midway keeps the previous date and is requested
			// again from it.
			saveUpdateDate(model, requestType, lang,
					response.optString("date"));
		}
	}

}
