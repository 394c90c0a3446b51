/*
 * Sends an HTTP DELETE to baseURL as given, with no model, no URL building and no database save,
 * so the response only feeds the device inspector when USE_PZDI is on. onPreDownload opens the
 * inspector record and the download hooks fill it; only the failure path calls logRequest.
 */
package com.ralrilix.framework.network.engine;

import android.content.Context;

import com.ralrilix.deviceinspector.PzDeviceInspector;
import com.ralrilix.deviceinspector.PzDeviceRequest;
import com.ralrilix.framework.utils.PzAndroidSystem;

import org.json.JSONObject;

public class DeleteRequest extends BaseRequest {

	public DeleteRequest(Context context, String baseURL) {
		// A null model, type -2 and saveInDB false mean BaseRequest never calls onPreSave or
		// saveInDB, so their null or empty versions here are never reached.
		super(context, baseURL, null, -2, null, false, false);
	}

	@Override
	public void execute() {

		onPreDownload();

		if (client != null) {
			// Without a prior setClient nothing is sent, although onPreDownload has already run.
			client.delete(baseURL, internalHandler);
		}
	}

	@Override
	public void onPreDownload() {
		if (USE_PZDI) {
			di = new PzDeviceRequest();
			di.setUrl(baseURL);
			di.setMethod("DELETE");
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
