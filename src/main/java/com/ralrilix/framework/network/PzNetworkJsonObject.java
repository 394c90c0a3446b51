package com.ralrilix.framework.network;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PzNetworkJsonObject {

	private String url;
	private int type;
	private int requestType;

	private int lastPage;
	private int currentPage;

	private long startDownloadTime;

	protected JSONArray jsonArray;
	protected JSONObject jsonObject;
	protected String jsonBody;
	protected String serverDate;
	protected static final String LOG_TAG = "NetworkJsonObject";

	/**
	 * Obiekt Network przechowuje wszystkie dane dotyczace Å¼arÄ…dania pobrania
	 * danych z serwera.
	 * 
	 * @param pType
	 *            - id ktore mowi co jest pobierane z serwera.
	 * @param pRequestType
	 *            - typ requesta
	 * @param pUrl
	 *            - url strony ktora ma pobrac informacje
	 **/
	public PzNetworkJsonObject(int pType, int pRequestType, String pUrl, int currentPage, int lastPage) {
		this.type = pType;
		this.requestType = pRequestType;
		this.url = pUrl;
		this.lastPage = lastPage;
		this.currentPage = currentPage;
	}

	public boolean loadJsonBody(Context pContext) {
		// The timestamp is taken before the fetch, so it is set even when the download fails.
		startDownloadTime = System.currentTimeMillis();
		jsonBody = PzJSON.getDistantJSON(this.url, pContext);
		return (jsonBody == null) ? false : true;
	}

	/**
	 * Wczytuje zmienne do obiektow JSON jesli wszystko poszlo dobrze zwraca
	 * liczba strony. jak -1 to jest blad
	 */
	public int loadJsonArray() {
		// Returned only when the body is null or is not a JSON object; the opt getters below never
		// throw.
		int pLastPage = -1;
		if (jsonBody != null) {
			try {
				// wczytywanie danych dla json w formie jsonObject
				JSONObject jsonJSONObject = new JSONObject(jsonBody);
				// A missing or non-numeric "last_page" yields 0, not -1, so callers cannot tell it
				// apart from a real page 0.
				pLastPage = jsonJSONObject.optInt("last_page");
				// A missing "date" gives an empty string, not null.
				serverDate = jsonJSONObject.optString("date");
				// Exactly one of jsonArray and jsonObject ends up non-null when "data" is present;
				// the other is set to null, overwriting any earlier value.
				jsonArray = jsonJSONObject.optJSONArray("data");
				jsonObject = jsonJSONObject.optJSONObject("data");
			} catch (JSONException jsonException) {
				try {
					jsonObject = new JSONObject(jsonBody).optJSONObject("data");
				} catch (JSONException jsonException1) {
				}
			}
		}
		return pLastPage;
	}

	@Override
	public String toString() {
		return "Type :" + "" + type + ", Url :" + url;
	}

	public static String getLogTag() {
		return "" + LOG_TAG;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public String getJsonBody() {
		return jsonBody;
	}

	public boolean isLastPage() {
		// Exact match only; a current page beyond lastPage returns false.
		return (currentPage == lastPage);
	}

	public void setLastPage(int pLastPage) {
		this.lastPage = pLastPage;
	}

	public int getLastPage() {
		return lastPage;
	}

	public int getCurrentPage() {
		return currentPage;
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

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int pRequestType) {
		this.requestType = pRequestType;
	}
}
