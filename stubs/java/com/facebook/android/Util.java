// Stand-in for the old Facebook Android SDK: parses Graph replies.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Graph reply helpers.
 */
public final class Util {

	private Util() {
	}

	/** Parses a reply; an error reply ({"error":{...}}) throws FacebookError with its message. */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.getJSONObject("error");
			throw new FacebookError(error.optString("message"));
		}
		return json;
	}
}
