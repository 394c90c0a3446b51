/*
 * Defines the common life cycle of the JSON web-service requests. A subclass's execute sends
 * through the client given to setClient, and internalHandler routes the reply to onDownloadSuccess
 * or onDownloadFailure. When saveInDB is set, the response passes through onPreSave and its "data"
 * array goes to DatabaseService, whose reply through databaseHandler triggers onPostSave or
 * onDBFailure. createURL adds request-type markers and a last-update date to baseURL; that date is
 * kept per table, request type and language in a private preferences file by saveUpdateDate and
 * getUpdateDate. Static flags switch device-inspector recording and the identifier header for
 * every request.
 */
package com.ralrilix.framework.network.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrilix.deviceinspector.PzDeviceRequest;
import com.ralrilix.framework.base.DatabaseService;
import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.utils.PzAndroidSystem;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {

	/**
	 * These query fragments are what createURL appends; each starts with "&", so it only forms a
	 * valid query when baseURL already has one.
	 */
	private static final String DELETE = "&onlyids";

	private static final String INSERT_OR_UPDATE = "";

	private static final String CHANGE_STATUS = "&status=0&onlyids";
	
	/**
	 * These end in "gt," so createURL can append the stored date right after, e.g.
	 * "&updated_at=gt,2012-01-01%2000:00:00".
	 */
	private static final String UPDATED_AT = "&updated_at=gt,";

	private static final String DELETED_AT = "&deleted_at=gt,";
	
	/**
	 * Read by every callback. When it is true, each subclass builds a PzDeviceRequest in
	 * onPreDownload and internalHandler writes HTTP codes into it.
	 */
	public static boolean USE_PZDI = false;

	/**
	 * Chooses which PzAndroidSystem identifier configureHeaders sends as pz-uid.
	 */
	public static boolean USE_GENERATED_UDID = true;

	protected final Context context;
	
	protected final JsonHttpResponseHandler internalHandler;
	
	protected AsyncHttpClient client = null;

	protected String baseURL;

	protected boolean handleUpdateDate;

	/**
	 * Raw JSON from the last success, stored before the save so databaseHandler can hand it to
	 * onPostSave; it is not the object onPreSave returns.
	 */
	protected JSONObject response;

	protected boolean saveInDB = false;

	protected PzModel model = null;

	/**
	 * -2 is the value the non-saving requests pass; createURL and saveInDB know 0 (insert or
	 * update), 1 (change status) and 2 (delete), and saveInDB also lets -1 through; every save
	 * needs a model.
	 */
	protected int requestType = -2;

	protected String lang = null;

	/**
	 * A fresh record is created in each subclass's onPreDownload only when USE_PZDI is true and
	 * stays null otherwise, hence the null checks around every use.
	 */
	protected PzDeviceRequest di;

	/**
	 * Read each time setClient runs; a null or empty value means no pz-token header is added.
	 */
	public static String GCM_TOKEN = null;

	public static final String UPDATE_PREFRENCES_FILENAME = "ws_update_prefs";

	/**
	 * Returned by getUpdateDate when nothing is stored for the key, so the first sync asks for
	 * everything after this date.
	 */
	public static String DEFAULT_UPDATE_DATE = "2012-01-01 00:00:00";

	public abstract void onDownloadSuccess(JSONObject jsonObject);

	public abstract void onPreDownload();

	public abstract void onPostSave(JSONObject jsonObject);

	public abstract JSONObject onPreSave(JSONObject jsonObject);

	public abstract void onDownloadFailure(Throwable throwable, String response);

	public abstract void execute();

	/**
	 * A Handler built without a Looper binds to the thread that constructs the request, so
	 * DatabaseService's replies, sent through the Messenger made in saveInDB, are handled there.
	 * Message codes other than the two below are ignored.
	 */
	private Handler databaseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DatabaseService.DATA_INSERTED: // insertion succeeded
				PzLog.e("Data inserted");
				// Passes the stored raw response, not the value onPreSave returned.
				onPostSave(response);
				break;

			case DatabaseService.ERROR: // insertion failed
				PzLog.e("Data error");
				onDBFailure();
				break;
			}
			super.handleMessage(msg);
		}
	};

	public BaseRequest(Context context, String baseURL, PzModel model, int requestType, String lang, boolean handleUpdateDate, boolean saveInDB) {
		this.context = context;
		this.baseURL = baseURL;
		this.model = model;
		this.requestType = requestType;
		this.saveInDB = saveInDB;
		this.handleUpdateDate = handleUpdateDate;
		this.lang = lang;

		// Every subclass hands this one handler to the client, so all HTTP verbs share the success
		// and failure flow below.
		internalHandler = new JsonHttpResponseHandler() {
			
			@Override
			public void onFailure(Throwable throwable, String response) {
				if (USE_PZDI) {
					if (di != null)
						di.setHttpCode(0);
				}
				onDownloadFailure(throwable, response);
			}

			@Override
			public void onSuccess(int httpCode, JSONObject response) {
				if (USE_PZDI) {
					if (di != null)
						di.setHttpCode(httpCode);
				}
				// Handing on to the superclass lets the library deliver the object to the
				// one-argument onSuccess below.
				super.onSuccess(httpCode, response);
			}

			@Override
			public void onSuccess(JSONObject response) {
				// The subclass hook runs before the field is set, so it must use its argument
				// rather than BaseRequest.response.
				onDownloadSuccess(response);
				BaseRequest.this.response = response;

				if (saveInDB) {
					// The saved data comes from onPreSave's return value. Delete, Post and Put
					// return null there, but they pass saveInDB false and never reach this line.
					response = onPreSave(response);
					saveInDB(response);
				}
			}

		};
	}

	/**
	 * Checks the model and the request type, then sends the "data" array as a JSON string to
	 * DatabaseService along with the table name and request type. The result arrives later through
	 * databaseHandler, so this returns before anything is written.
	 */
	private void saveInDB(JSONObject jsonObject) {
		// Every save names the model's table below, whatever the request type.
		if (model == null) {
			throw new IllegalStateException(
					"A PzModel should be set in PzHTTPRequest.setModel() prior to executing");
		}

		if (requestType < PzModel.NONE
				|| requestType > PzModel.DELETE) {
			throw new IllegalStateException(
					"Illegal PzHTTPRequest RequestType.");
		}

		JSONArray dataArray = jsonObject.optJSONArray("data");
		// A response without a "data" array is reported through onDownloadFailure even though the
		// HTTP call succeeded, and nothing is sent to the service.
		if (dataArray == null) {
			onDownloadFailure(new JSONException((String) null),
					"No data array in JSON response");
		} else {

			Intent intent = new Intent(context, DatabaseService.class);

			intent.putExtra("com.ralrilix.resaport.EXTRA_MESSENGER", new Messenger(
					databaseHandler));

			intent.putExtra("com.ralrilix.resaport.EXTRA_MODEL_NAME",
					model.getTableName());
			intent.putExtra("com.ralrilix.resaport.EXTRA_REQUEST_TYPE", requestType);
			intent.putExtra("com.ralrilix.resaport.EXTRA_DATA", dataArray.toString());

			context.startService(intent);
		}
	}

	/**
	 * Must run before execute, because each subclass's execute skips the HTTP call when client is
	 * null. HTTPDownloader passes one shared client, so the user agent and headers set here apply
	 * to every later request through it.
	 */
	public void setClient(AsyncHttpClient client) {
		this.client = client;
		this.client.setUserAgent(PzAndroidSystem.getUserAgent(this.context));
		configureHeaders(this.context, client);
	}

	/*
	 * Utilities
	 */

	private void configureHeaders(Context context, AsyncHttpClient client) {
		client.addHeader("pz-version",
				PzAndroidSystem.getApplicationVersion(context));
		// The locale is read from the device at each call, not from the lang field.
		client.addHeader("pz-lang", PzAndroidSystem.getLocale().toString());
		if (BaseRequest.USE_GENERATED_UDID) {
			client.addHeader("pz-uid",
					PzAndroidSystem.getAndroidUdidGenerated(context));
		} else {
			client.addHeader("pz-uid",
					PzAndroidSystem.getAndroidUdid(context));
		}

		if (!TextUtils.isEmpty(GCM_TOKEN)) {
			client.addHeader("pz-token", GCM_TOKEN);
			PzLog.v("GCM -> TOKEN set");
		} else {
			PzLog.e("GCM -> Token is null in BaseRequest: " + baseURL);
		}
	}

	/* Internal methods */

	protected String createURL() {

		/*
		 * Auto-appending modifications to URL
		 */

		switch (requestType) {

		// createURL appends to the baseURL field itself and returns it, so afterward the field
		// holds the built URL. Example: a DELETE with handleUpdateDate set and no stored date
		// becomes baseURL + "&onlyids&deleted_at=gt,2012-01-01%2000:00:00".
		case PzModel.INSERT_OR_UPDATE: // insert or update
			baseURL += INSERT_OR_UPDATE;
			break;

		case PzModel.CHANGE_STATUS: // change status
			baseURL += CHANGE_STATUS;
			break;

		case PzModel.DELETE: // delete
			baseURL += DELETE;
			break;

		default:
			break;
		}

		// Other request types get no marker but still get the date appended here, and
		// getUpdateDate then needs a non-null model.
		if (handleUpdateDate) {

			/*
			 * Auto-appending update date
			 */

			switch (requestType) {

			case PzModel.INSERT_OR_UPDATE:
				baseURL += UPDATED_AT;
				break;

			case PzModel.CHANGE_STATUS:
				baseURL += UPDATED_AT;
				break;

			case PzModel.DELETE:
				baseURL += DELETED_AT;
				break;

			default:
				break;
			}

			// Spaces are encoded as %20 because the stored date has a space between the day and
			// the time.
			baseURL += getUpdateDate(model, lang, requestType).replace(" ", "%20");
		}

		return baseURL;
	}

	/**
	 * Empty default, called by databaseHandler when DatabaseService reports ERROR; the two GET
	 * subclasses override it.
	 */
	public void onDBFailure() {

	}

	/**
	 * The key joins table name, request type and language with "-", e.g. "users-0-en"; a null lang
	 * becomes "null" in the key. commit writes synchronously, and its result is only logged.
	 */
	protected void saveUpdateDate(PzModel model, int requestType, String lang,
			String serverDate) {
		SharedPreferences mySharedPreferences = context
				.getSharedPreferences(UPDATE_PREFRENCES_FILENAME,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(model.getTableName() + "-" + requestType + "-" + lang,
				serverDate);
		boolean result = editor.commit();

		if (result) {
			PzLog.d("WebService: " + model.getTableName() + " saved at "
					+ serverDate);
		} else {
			PzLog.d("WebService: error while saving update date for "
					+ model.getTableName());
		}
	}

	/**
	 * Builds the key the same way as saveUpdateDate and falls back to DEFAULT_UPDATE_DATE. model
	 * must not be null.
	 */
	protected String getUpdateDate(PzModel model, String lang, int requestType) {
		SharedPreferences mySharedPreferences = context
				.getSharedPreferences(UPDATE_PREFRENCES_FILENAME,
						Context.MODE_PRIVATE);

		String lastUpdateDate = mySharedPreferences.getString(model
				.getTableName()
				+ "-" + requestType + "-" + lang, DEFAULT_UPDATE_DATE);

		PzLog.d("WebService: " + model.getTableName() + " last update at "
				+ lastUpdateDate);

		return lastUpdateDate;
	}

}
