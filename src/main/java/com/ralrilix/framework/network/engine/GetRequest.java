/*
 * Sends a GET to baseURL without calling createURL and, when saveInDB is set, saves the "data"
 * array through BaseRequest. With USE_PZDI on, onPreDownload opens a device-inspector record, the
 * download hooks stamp network times, onPreSave and onPostSave stamp injection times, and the
 * record is logged once the save ends or fails. After a successful save, the response's "date" is
 * stored as the update date for this model, request type and language.
 */
package com.ralrilix.framework.network.engine;

import android.content.Context;

import com.ralrilix.deviceinspector.PzDeviceInspector;
import com.ralrilix.deviceinspector.PzDeviceRequest;
import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.utils.PzAndroidSystem;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONObject;

public class GetRequest extends BaseRequest {

	public GetRequest(Context context, String baseURL, PzModel model, int requestType, String lang, boolean handleUpdateDate, boolean saveInDB) {
		super(context, baseURL, model, requestType, lang, handleUpdateDate, saveInDB);			
	}

	public void execute() {

		// A NONE request may run without a model only while nothing is saved, since the save and
		// onPostSave both read the table name.
		if (model == null && requestType != PzModel.NONE) {
			throw new IllegalStateException(
					"You should specify a model and a request type in the request constructor");
		}
		
		onPreDownload();

		if (client != null) {
			// baseURL is sent unchanged; none of the createURL markers are added here.
			client.get(baseURL, internalHandler);
		}
	}

	public void onPreDownload() {
		PzLog.d("OnPreDownload");
		if (USE_PZDI) {
			di = new PzDeviceRequest();
			di.setUrl(baseURL);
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
		
		PzLog.d("OnPostSave");
		// Stores the server's "date" whatever handleUpdateDate is. A missing field stores an empty
		// string, which getUpdateDate then returns instead of the default.
		saveUpdateDate(model, requestType, lang, response.optString("date"));
	}
	
	@Override
	public void onDownloadFailure(Throwable throwable, String response) {
		PzLog.e("OnFailure Get");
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
