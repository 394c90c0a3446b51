/*
 * Queues device requests and errors as JSON in two private preference files and hands them to the
 * PzDeviceInspector singleton for sending. Work arrives only as intents built by the static
 * factories at the bottom, each carrying an EXTRA_TYPE code that onHandleIntent dispatches on.
 * Depending on the code, it stores one item, clears one file, sends everything now, starts a
 * repeating alarm that fires the force-send intent, or cancels that alarm. As an IntentService, it
 * handles these intents one at a time on a worker thread.
 */
package com.ralrilix.deviceinspector;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ralrilix.framework.utils.PzLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PzDeviceService extends IntentService {
	private static final String TAG = "PzDeviceService";

	public static final int TYPE_UNDEFINED = -1;
	public static final int TYPE_FORCE_SEND = 0;
	public static final int TYPE_NEW_REQUEST = 1;
	public static final int TYPE_NEW_ERROR = 2;
	public static final int TYPE_CLEAN_REQUEST = 3;
	public static final int TYPE_CLEAN_ERRORS = 4;
	public static final int TYPE_START_SEND = 5;
	public static final int TYPE_STOP_SEND = 6;

	public static final String EXTRA_TYPE = "com.ralrilix.deviceinspector.EXTRA_TYPE";
	public static final String EXTRA_REQUEST = "com.ralrilix.deviceinspector.EXTRA_REQUEST";
	public static final String EXTRA_ERROR = "com.ralrilix.deviceinspector.EXTRA_ERROR";

	private static final String PREFS_REQUESTS = "PzDI_requests";
	private static final String PREFS_ERRORS = "PzDI_errors";

	/**
	 * Holds the type code of the intent being handled and is overwritten at the start of each
	 * onHandleIntent call.
	 */
	private int type = TYPE_UNDEFINED;

	public PzDeviceService() {
		super("PzDeviceService");
	}

	/**
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	public void onHandleIntent(Intent i) {
		Bundle extras = i.getExtras();
		// A missing EXTRA_TYPE yields TYPE_UNDEFINED (-1), and any code outside 0..6 matches no
		// case below, so such intents do nothing.
		type = extras.getInt(EXTRA_TYPE, TYPE_UNDEFINED);

		switch (type) {
			case TYPE_FORCE_SEND: {
				sendAllPendingRequestsAndErrors();
				break;
			}

			case TYPE_NEW_REQUEST: {
				// A request extra that is absent or null is skipped rather than stored. The error
				// case below does the same.
				PzDeviceRequest request = extras.getParcelable(EXTRA_REQUEST);
				if (request != null) {
					storeNewRequest(request);
				}
				break;
			}

			case TYPE_NEW_ERROR: {
				PzDeviceError error = extras.getParcelable(EXTRA_ERROR);
				if (error != null) {
					storeNewError(error);
				}
				break;
			}

			case TYPE_CLEAN_REQUEST: {
				cleanSharedPreferences(true);
				break;
			}

			case TYPE_CLEAN_ERRORS: {
				cleanSharedPreferences(false);
				break;
			}

			case TYPE_START_SEND: {
				// Sends once right away, then schedules repeats using the interval from the
				// inspector's options, which setAlarm treats as milliseconds.
				sendAllPendingRequestsAndErrors();
				setAlarm(PzDeviceInspector.getInstance().getOptions().getInterval());
				break;
			}

			case TYPE_STOP_SEND: {
				resetAlarm();
				break;
			}
		}
	}

	/**
	 * Schedules a repeating force-send of all pending data.
	 *
	 * @param interval repeat interval in milliseconds
	 */
	private void setAlarm(long interval) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device when the alarm is
		// due.
		int alarmType = AlarmManager.ELAPSED_REALTIME_WAKEUP;
		Intent intentToFire = PzDeviceService.getForceSendAllIntent(getApplicationContext());
		// Intent matching ignores extras, so with request code 0 and flags 0 an existing
		// PendingIntent for this service is returned and reused, original extras included.
		PendingIntent alarmIntent = PendingIntent.getService(getApplicationContext(), 0, intentToFire, 0);
		// A trigger time of 0 since boot has already passed, so the first send is due at once and
		// then repeats every interval milliseconds.
		alarmManager.setRepeating(alarmType, 0, interval, alarmIntent);
		PzLog.e(TAG, "Setting alarm: " + interval);
	}

	private void resetAlarm() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// This start-send intent differs from the force-send one only in extras, which matching
		// ignores. With the same request code 0, it therefore matches the PendingIntent registered
		// by setAlarm, and cancel removes that alarm.
		Intent intentToFire = PzDeviceService.getStartSendIntent(getApplicationContext());
		PendingIntent alarmIntent = PendingIntent.getService(getApplicationContext(), 0, intentToFire, 0);
		alarmManager.cancel(alarmIntent);
		PzLog.e(TAG, "Cancelling alarm");
	}

	private void sendAllPendingRequestsAndErrors() {
		sendAllPendingRequests();
		// Requests are always attempted, while stored errors are sent only when the inspector
		// reports isSendError. Neither file is cleared here; entries stay until a clean intent is
		// handled.
		if (PzDeviceInspector.getInstance().isSendError()) {
			sendAllPendingErrors();
		}
	}

	private void sendAllPendingRequests() {
		List<PzDeviceRequest> requests = getRequestsFromSharedPreferences();
		// An empty list only logs and the inspector is not called. The list is empty when nothing
		// is stored or when every entry fails to parse.
		if (requests.isEmpty()) {
			PzLog.v(TAG, "Sending pending requests: nothing to send");
		} else {
			PzLog.v(TAG, "Sending pending requests: " + requests.size() + " requests");
			PzDeviceInspector.getInstance().sendRequests(getApplicationContext(), requests);
		}
	}

	private void sendAllPendingErrors() {
		List<PzDeviceError> errors = getErrorsFromSharedPreferences();
		if (errors.isEmpty()) {
			PzLog.v(TAG, "Sending pending errors: nothing to send");
		} else {
			PzLog.v(TAG, "Sending pending errors: " + errors.size() + " errors");
			PzDeviceInspector.getInstance().sendErrors(getApplicationContext(), errors);
		}
	}

	private void storeNewRequest(PzDeviceRequest request) {
		SharedPreferences prefs = getSharedPreferences(PREFS_REQUESTS, MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// The key is the store time in milliseconds, so a second item stored in the same
		// millisecond replaces the first. commit writes synchronously before the log line.
		edit.putString(String.valueOf(System.currentTimeMillis()), request.toJSONString());
		edit.commit();
		PzLog.v(TAG, "Request saved: " + request.toSimpleString());
	}

	private void storeNewError(PzDeviceError error) {
		SharedPreferences prefs = getSharedPreferences(PREFS_ERRORS, MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(String.valueOf(System.currentTimeMillis()), error.toJSONString());
		edit.commit();
		PzLog.v(TAG, "Error saved: " + error.toSimpleString());
	}

	private List<PzDeviceRequest> getRequestsFromSharedPreferences() {
		List<PzDeviceRequest> requests = new ArrayList<PzDeviceRequest>();

		SharedPreferences prefs = getSharedPreferences(PREFS_REQUESTS, MODE_PRIVATE);
		Map<String, ?> data = prefs.getAll();

		for (String key : data.keySet()) {
			PzDeviceRequest request = new PzDeviceRequest();
			// An entry whose JSON fails initWithJSONString is left out of the list but stays in
			// the file until it is cleared.
			if (request.initWithJSONString((String) data.get(key)))
				requests.add(request);
		}

		return requests;
	}

	private List<PzDeviceError> getErrorsFromSharedPreferences() {
		List<PzDeviceError> errors = new ArrayList<PzDeviceError>();

		SharedPreferences prefs = getSharedPreferences(PREFS_ERRORS, MODE_PRIVATE);
		Map<String, ?> data = prefs.getAll();

		for (String key : data.keySet()) {
			PzDeviceError error = new PzDeviceError();
			// Same parsing as for requests: unparsable error entries are dropped from the list but
			// remain stored.
			if (error.initWithJSONString((String) data.get(key)))
				errors.add(error);
		}

		return errors;
	}

	/**
	 * @param cleanRequests true to clear stored requests, false to clear stored errors
	 */
	private void cleanSharedPreferences(boolean cleanRequests) {
		String prefsName = cleanRequests ? PREFS_REQUESTS : PREFS_ERRORS;
		SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// clear followed by commit removes every key in the chosen file in one synchronous write.
		edit.clear();
		edit.commit();
	}

	/**
	 * Each factory below builds an explicit intent for this service with EXTRA_TYPE set. The
	 * new-item factories also attach the item as a parcelable extra that onHandleIntent reads
	 * back.
	 */
	public static Intent getCleanRequestCacheIntent(Context context) {
		Intent i = new Intent(context, PzDeviceService.class);
		i.putExtra(PzDeviceService.EXTRA_TYPE, PzDeviceService.TYPE_CLEAN_REQUEST);
		return i;
	}

	public static Intent getCleanErrorCacheIntent(Context context) {
		Intent i = new Intent(context, PzDeviceService.class);
		i.putExtra(PzDeviceService.EXTRA_TYPE, PzDeviceService.TYPE_CLEAN_ERRORS);
		return i;
	}

	public static Intent getNewRequestIntent(Context context, PzDeviceRequest request) {
		Intent i = new Intent(context, PzDeviceService.class);
		i.putExtra(PzDeviceService.EXTRA_TYPE, PzDeviceService.TYPE_NEW_REQUEST);
		i.putExtra(PzDeviceService.EXTRA_REQUEST, request);
		return i;
	}

	public static Intent getNewErrorIntent(Context context, PzDeviceError error) {
		Intent i = new Intent(context, PzDeviceService.class);
		i.putExtra(PzDeviceService.EXTRA_TYPE, PzDeviceService.TYPE_NEW_ERROR);
		i.putExtra(PzDeviceService.EXTRA_ERROR, error);
		return i;
	}

	/**
	 * Used by setAlarm as the payload the repeating alarm delivers.
	 */
	public static Intent getForceSendAllIntent(Context context) {
		Intent i = new Intent(context, PzDeviceService.class);
		i.putExtra(PzDeviceService.EXTRA_TYPE, PzDeviceService.TYPE_FORCE_SEND);
		return i;
	}

	/**
	 * Besides starting sends, resetAlarm builds this intent to match and cancel the alarm.
	 */
	public static Intent getStartSendIntent(Context context) {
		Intent i = new Intent(context, PzDeviceService.class);
		i.putExtra(PzDeviceService.EXTRA_TYPE, PzDeviceService.TYPE_START_SEND);
		return i;
	}

	public static Intent getStopSendIntent(Context context) {
		Intent i = new Intent(context, PzDeviceService.class);
		i.putExtra(PzDeviceService.EXTRA_TYPE, PzDeviceService.TYPE_STOP_SEND);
		return i;
	}
}
