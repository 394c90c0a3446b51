/*
 * Holds one paged download request and its parsed JSON result. loadJsonBody must run first: it
 * records the start time and fetches the body through PzJSON.getDistantJSON. loadJsonArray then
 * parses that body into the array or object and the last-page count that the getters expose. If
 * loadJsonArray runs first, it returns -1 and parses nothing.
 */
package com.ralrilix.framework.network;

import android.content.Context;

import com.ralrilix.framework.data.PzDataModel;
import com.ralrilix.framework.data.PzWebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obiekt Network przechowuje wszystkie dane dotyczace zarÄ…dania pobrania danych z serwera.
 *
 */

@Deprecated
public class PzNetworkJSON {

	// ActionType z listy wszystkich dostepnych requestow
	private PzWebService.ActionType mRequestType;
	// model danych ktory zadal pojscia do sieci lub inny plik z danymi
	private PzDataModel mModel;
	private String mUrl;
	private int mLastPage;
	private int mCurrentPage;

	protected JSONArray jsonArray;
	protected JSONObject jsonObject;
	protected String jsonBody;
	protected String serverDate;

	private long startDownloadTime;

	// model danych z parametrem id
	public PzNetworkJSON(PzDataModel model, PzWebService.ActionType requestType, String url, int currentPage, int lastPage, int id) {
		mRequestType = requestType;
		// Appends with "&", so url should already carry a query string; for example "list?p=2"
		// with id 5 becomes "list?p=2&id=5".
		mUrl = url + "&id=" + id;
		mModel = model;
		this.mLastPage = lastPage;
		this.mCurrentPage = currentPage;
	}

	// model danych
	public PzNetworkJSON(PzDataModel model, PzWebService.ActionType requestType, String url, int currentPage, int lastPage) {
		mRequestType = requestType;
		mUrl = url;
		mModel = model;
		this.mLastPage = lastPage;
		this.mCurrentPage = currentPage;
	}

	public boolean loadJsonBody(Context context) {
		startDownloadTime = System.currentTimeMillis();
		jsonBody = PzJSON.getDistantJSON(mUrl, context);
		// True only when the fetch returned a non-null body.
		return jsonBody == null ? false : true;
	}

	/**
	 * Wczytuje zmienne do obiektow JSON jesli wszystko poszlo dobrze zwraca
	 * liczba strony. jak -1 to jest blad
	 */
	public int loadJsonArray() {
		int pLastPage = -1;
		if (jsonBody != null) {
			try {
				JSONObject jsonJSONObject = new JSONObject(jsonBody);
				// getInt throws when "last_page" is missing, which sends control to the outer
				// catch and leaves the result at -1.
				pLastPage = jsonJSONObject.getInt("last_page");
				try {
					// "date" is optional; when it is missing, serverDate keeps its earlier value.
					serverDate = jsonJSONObject.getString("date");
				} catch (JSONException jsonException) {
				}
				// "data" cannot be both an array and an object. When it is an object, getJSONArray
				// throws and the catch fills jsonObject while last_page stays parsed. When it is
				// an array, the next line throws instead.
				jsonArray = jsonJSONObject.getJSONArray("data");
				jsonObject = jsonJSONObject.getJSONObject("data");
			} catch (JSONException jsonException) {
				try {
					jsonObject = new JSONObject(jsonBody).getJSONObject("data");
				} catch (JSONException jsonException1) {
				}
			}
		}
		return pLastPage;
	}

	public String getUrl() {
		return mUrl;
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public String getJsonBody() {
		return jsonBody;
	}

	public boolean isLastPage() {
		// Compares the constructor's page with the last page, which setLastPage may have updated.
		return mCurrentPage == mLastPage;
	}

	public void setLastPage(int pLastPage) {
		this.mLastPage = pLastPage;
	}

	public int getLastPage() {
		return mLastPage;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public String getServerDate() {
		return serverDate;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public long getStartDownloadTime() {
		return startDownloadTime;
	}

	public PzWebService.ActionType getRequestType() {
		return mRequestType;
	}

	public void setRequestType(PzWebService.ActionType requestType) {
		mRequestType = requestType;
	}

	public PzDataModel getModel() {
		return mModel;
	}

	@Override
	public String toString() {
		return mModel.getTableName();
	}

}
