/*
 * Serves as the single shared entry point that fetches the remote switches, decides what gets
 * logged and uploads batches. initialize must run before getConfiguration or either send method,
 * because those read options and aq. logRequest and logError only hand records to PzDeviceService
 * through Intents. sendRequests and sendErrors post a list as one form field named content and, on
 * an OK reply, ask the service to clear the matching cache. The last fetched configuration is the
 * state that every gating method reads.
 */
package com.ralrilix.deviceinspector;

import android.content.Context;
import android.os.AsyncTask;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.ralrilix.framework.network.PzNetwork;
import com.ralrilix.framework.network.engine.BaseRequest;
import com.ralrilix.framework.utils.PzAndroidSystem;
import com.ralrilix.framework.utils.PzLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PzDeviceInspector
{
	private static PzDeviceInspector instance = null;

	private static final String TAG = "PzDeviceInspector";

	public static final int   PING_TIMEOUT = 10000;
	public static final String PING_URL     = "http://www.google.com";

	// JSON KEYS
	private static final String KEY_DEVICE_ID       = "device_id";      // string
	private static final String KEY_BUNDLE_ID       = "bundle_id";      // string
	private static final String KEY_PUSH_TOKEN      = "push_token";     // string
	private static final String KEY_LANG            = "lang";           // string
	private static final String KEY_PLATFORM        = "platform";       // string
	private static final String KEY_APP_VERSION     = "app_version";    // string
	private static final String KEY_ADHOC_VERSION   = "adhoc_version";  // int
	private static final String KEY_DEVICE_NAME     = "device_name";    // string
	private static final String KEY_OS_VERSION      = "os_version";     // string
	private static final String KEY_METADATA        = "metadata";       // string


	private static final String KEY_APPLICATION     = "application";    // object
	private static final String KEY_DEVICE          = "device";         // object
	private static final String KEY_REQUESTS        = "requests";       // object array
	private static final String KEY_ERRORS          = "errors";         // object array

	/**
	 * Last round-trip time returned by PzNetwork.pingTime; getConfiguration refreshes it and
	 * setPing and getPing expose it statically.
	 */
	private static double CURRENT_PING = 0;

	// ATTRIBUTES
	private PzDeviceOptions         options             = null;
	private PzDeviceConfiguration   configuration       = null;
	private boolean                 isDownloadingConfiguration = false;
	private AQuery                  aq                  = null;

	private PzDeviceInspector()
	{

	}

	/**
	 * Creates the instance on the first call; later calls return the same object, so the
	 * configuration and options set through it are seen by every caller.
	 */
	public static PzDeviceInspector getInstance()
	{
		if(instance == null)
		{
			instance = new PzDeviceInspector();
		}

		return instance;
	}


	public static void setPing(double ping)
	{
		CURRENT_PING = ping;
	}

	public static double getPing()
	{
		return CURRENT_PING;
	}

	public synchronized boolean isLoadingConfiguration()
	{
		return isDownloadingConfiguration;
	}

	/**
	 * Starts two independent asynchronous jobs: a ping of PING_URL on a background thread and the
	 * configuration POST. Neither waits for the other, so the ping result may arrive before or
	 * after the configuration.
	 */
	public void getConfiguration(final Context context)
	{

		new AsyncTask<Void, Void, Long>()
		{
			@Override
			protected Long doInBackground(Void... params)
			{
				return PzNetwork.pingTime(PING_URL, PING_TIMEOUT);
			}

			@Override
			protected void onPostExecute(Long result)
			{
				super.onPostExecute(result);
				CURRENT_PING = result;
				PzLog.e(TAG, "Current ping: " + CURRENT_PING);
			}

		}.execute();


		// Set before the request is queued, so isLoadingConfiguration reports true until the
		// callback clears it.
		isDownloadingConfiguration = true;

		Map<String, Object> params = new HashMap<String, Object>();
		// The device description travels as a JSON string inside the form field content, not as
		// the raw request body.
		params.put("content", createConfigurationPostJSONObject(context).toString());

		String url = options.getDomain() + "/ws/fr/android/configuration.json" + "?noenc";

		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>()
				{
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status)
			{
				// A fresh object replaces the old one even on failure; with a null reply it keeps
				// its defaults, so enabled is false and later logRequest and logError calls are
				// dropped.
				PzDeviceConfiguration config = new PzDeviceConfiguration();
				if(json != null)
				{
					config.configureWithJSON(json);

					PzLog.d(TAG, "Received configuration: " + json);
				}
				else
				{
					PzLog.e(TAG, "Error while getting configuration");
				}
				configuration = config;
				isDownloadingConfiguration = false;

				PzLog.e(url + " " + json);
			}
				});
	}

	public void initialize(Context context, PzDeviceOptions opts)
	{
		aq = new AQuery(context);
		options = opts;
	}

	public void startTracking(Context context)
	{
		context.startService(PzDeviceService.getStartSendIntent(context));
	}

	public void stopTracking(Context context)
	{
		context.startService(PzDeviceService.getStopSendIntent(context));
	}

	public void forceSend(Context context)
	{
		context.startService(PzDeviceService.getForceSendAllIntent(context));
	}

	/**
	 * While no configuration has arrived (null), every request is forwarded; after that, only when
	 * enabled is true.
	 */
	public void logRequest(Context context, PzDeviceRequest request)
	{
		if(configuration == null || configuration.isEnabled())
			context.startService(PzDeviceService.getNewRequestIntent(context, request));

	}

	public void logError(Context context, PzDeviceError error)
	{
		// Once a configuration exists, errors need both enabled and data_errors; before that,
		// every error is forwarded.
		if(configuration == null || (configuration.isEnabled() && configuration.isDataErrors()))
			context.startService(PzDeviceService.getNewErrorIntent(context, error));

	}


	/**
	 * Builds the whole batch synchronously on the caller's thread, then posts it. The cache is
	 * cleared only when the reply's status is exactly "OK", so any other reply, or none at all,
	 * triggers no cleanup.
	 */
	public void sendRequests(final Context context, List<PzDeviceRequest> requests)
	{
		JSONObject json = createRequestPostJSONObject(context, requests);

		// Tracking
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content",  json.toString());

		String url = options.getDomain() + "/ws/fr/android/logger.json" + "?noenc";

		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>()
				{
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status)
			{
				PzLog.e("Sending PzDI requests reponse: " + json);

				if(isNetworkRequestSuccessful(json))
				{
					context.startService(PzDeviceService.getCleanRequestCacheIntent(context));
				}
			}
				});
	}

	/**
	 * Same flow as sendRequests, but against the errors endpoint, and it clears the error cache.
	 */
	public void sendErrors(final Context context, List<PzDeviceError> errors)
	{
		JSONObject json = createErrorPostJSONObject(context, errors);

		// Tracking
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content",  json.toString());

		String url = options.getDomain() + "/ws/fr/android/errors.json" + "?noenc";

		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>()
				{
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status)
			{
				PzLog.e("Sending PzDI errors reponse: " + json);

				if(isNetworkRequestSuccessful(json))
				{
					context.startService(PzDeviceService.getCleanErrorCacheIntent(context));
				}
			}
				});
	}

	/**
	 * A null reply, or any status other than the exact, case-sensitive string "OK", counts as
	 * failure.
	 */
	private boolean isNetworkRequestSuccessful(JSONObject json)
	{
		return json == null ? false : "OK".equals(json.optString("status"));
	}


	/**
	 * Generate JSON object to get configuration
	 */
	private JSONObject createConfigurationPostJSONObject(Context context)
	{
		JSONObject json = new JSONObject();

		// On a JSONException the keys added so far are kept and the partial object is still
		// returned.
		try
		{
			json.put(KEY_DEVICE_ID,      PzAndroidSystem.getAndroidUdidGenerated(context));
			// An explicit bundle ID from the options wins; only when it is null is the app's
			// package name sent instead.
			json.put(KEY_BUNDLE_ID,      options.getBundleID() == null ? PzAndroidSystem.getApplicationPackageName(context) : options.getBundleID());
			json.put(KEY_PLATFORM,       "android");
			json.put(KEY_APP_VERSION,    PzAndroidSystem.getApplicationVersion(context));
			json.put(KEY_ADHOC_VERSION,  PzAndroidSystem.getApplicationVersionCode(context));

		}
		catch(JSONException e)
		{
			PzLog.e("PzDI : Error while creating configuration JSON object: " + e.getMessage());
		}

		return json;
	}


	/**
	 * Holds only the bundle ID, chosen the same way as in the configuration payload.
	 */
	private JSONObject createApplicationJSONObject(Context context)
	{
		JSONObject json = new JSONObject();

		try
		{
			json.put(KEY_BUNDLE_ID,      options.getBundleID() == null ? PzAndroidSystem.getApplicationPackageName(context) : options.getBundleID());
		}
		catch(JSONException e)
		{
			PzLog.e("PzDI : Error while creating application JSON object: " + e.getMessage());
		}

		PzLog.e("Configuration: " + json.toString());
		return json;
	}

	/**
	 * Describes the device for each upload batch; the push token is read from the static
	 * BaseRequest.GCM_TOKEN at the moment of the call.
	 */
	private JSONObject createDeviceJSONObject(Context context)
	{
		JSONObject json = new JSONObject();

		try
		{
			json.put(KEY_DEVICE_ID,      PzAndroidSystem.getAndroidUdidGenerated(context));
			json.put(KEY_PUSH_TOKEN,     BaseRequest.GCM_TOKEN);
			json.put(KEY_LANG,           PzAndroidSystem.getLocale().toString());
			json.put(KEY_PLATFORM,       "android");
			json.put(KEY_DEVICE_NAME,    PzAndroidSystem.getPhoneModel());
			json.put(KEY_OS_VERSION,     PzAndroidSystem.getAndroidVersion());
			// With org.json, putting a null value removes the key, so this payload carries no
			// metadata entry.
			json.put(KEY_METADATA,       (String)null);
		}
		catch(JSONException e)
		{
			PzLog.e("PzDI : Error while creating application JSON object: " + e.getMessage());
		}

		return json;
	}

	/**
	 * Wraps the application and device objects together with one JSON entry per request, in list
	 * order. An empty list yields an empty array, and a null list throws in the loop.
	 */
	private JSONObject createRequestPostJSONObject(Context context, List<PzDeviceRequest> requests)
	{
		JSONObject json = new JSONObject();

		try
		{
			json.put(KEY_APPLICATION, createApplicationJSONObject(context));
			json.put(KEY_DEVICE,      createDeviceJSONObject(context));
		}
		catch (JSONException e)
		{
			PzLog.e("PzDI : Error while creating configuration post JSON object");
		}


		JSONArray requestsArray = new JSONArray();

		for (PzDeviceRequest req : requests)
		{
			requestsArray.put(req.toJSON());
		}

		try
		{
			json.put(KEY_REQUESTS, requestsArray);
		}
		catch (JSONException e)
		{
			PzLog.e("PzDI : Error while creating configuration post JSON object");
		}

		try
		{
			// Logs the payload indented by two spaces; a failure here is ignored and does not
			// change the returned object.
			PzLog.e(json.toString(2));
		}
		catch (JSONException e)
		{

		}

		return json;
	}

	/**
	 * Mirrors createRequestPostJSONObject for errors, each serialized by PzDeviceError.toJSON, so
	 * the date stays numeric.
	 */
	private JSONObject createErrorPostJSONObject(Context context, List<PzDeviceError> errors)
	{
		JSONObject json = new JSONObject();

		try
		{
			json.put(KEY_APPLICATION, createApplicationJSONObject(context));
			json.put(KEY_DEVICE,      createDeviceJSONObject(context));
		}
		catch (JSONException e)
		{
			PzLog.e("PzDI : Error while creating configuration post JSON object");
		}


		JSONArray errorsArray = new JSONArray();

		for (PzDeviceError error : errors)
		{
			errorsArray.put(error.toJSON());
		}

		try
		{
			json.put(KEY_ERRORS, errorsArray);
		}
		catch (JSONException e)
		{
			PzLog.e("PzDI : Error while creating configuration post JSON object");
		}

		try
		{
			PzLog.e(json.toString(2));
		}
		catch (JSONException e)
		{

		}

		return json;
	}

	/**
	 * Both flags read false until a configuration arrives, unlike logRequest and logError, which
	 * forward everything in that state. isSendError does not check enabled.
	 */
	public boolean isFullTrace()
	{
		return configuration != null ? configuration.isFullTrace() : false;
	}

	public boolean isSendError()
	{
		return configuration != null ? configuration.isDataErrors() : false;
	}

	public PzDeviceOptions getOptions()
	{
		return options;
	}

}
