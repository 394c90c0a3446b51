/*
 * Sends an HTTP PUT of the given RequestParams to baseURL as given, with no model, no URL building
 * and no database save. With USE_PZDI on, onPreDownload opens a device-inspector record and the
 * success hook stamps its network end time. The failure hook adds the error or response text, as
 * the inspector settings allow, and logs the record.
 */
package com.ralrilix.framework.network.engine;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralrilix.deviceinspector.PzDeviceInspector;
import com.ralrilix.deviceinspector.PzDeviceRequest;
import com.ralrilix.framework.utils.PzAndroidSystem;

import org.json.JSONObject;

public class PutRequest extends BaseRequest {

	private RequestParams params;

	public PutRequest(Context context, String baseURL, RequestParams params) {
		// A null model, type -2 and saveInDB false mean BaseRequest never calls onPreSave or
		// saveInDB, so the null and empty hooks below are never used.
		super(context, baseURL, null, -2, null, false, false);
		this.params = params;
	}

	@Override
	public void execute() {

		onPreDownload();
		
		if (client != null) {
			// Nothing is sent unless setClient supplied a client first, though onPreDownload has
			// already opened the record.
			client.put(baseURL, params, internalHandler);
		}
	}

	@Override
	public void onPreDownload() {
		if (USE_PZDI) {
			di = new PzDeviceRequest();
			di.setUrl(baseURL);
			di.setMethod("PUT");
			di.setAppVersion(PzAndroidSystem.getApplicationVersion(context));
			di.setAdhocVersion(PzAndroidSystem.getApplicationVersionCode(context));
			di.setBuildNumber(0);
			di.setMetadata(null);
			di.setPing(PzDeviceInspector.getPing());
			di.setStartNetworkTime();
		}
	}

	@Override
	public JSONObject onPreSave(JSONObject response) {
		return null;
	}

	@Override
	public void onPostSave(JSONObject response) { }

	@Override
	public void onDownloadFailure(Throwable throwable, String response) {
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
}
