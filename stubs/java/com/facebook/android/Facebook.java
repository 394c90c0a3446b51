// Stand-in for the old Facebook Android SDK: signs in at once and keeps the posted requests locally.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in and Graph requests; nothing leaves the device. Each request is kept in POSTS and gets a
 * new post id.
 */
public class Facebook {

	/** One Graph request as it was made. */
	public static class Post {
		public final String graphPath;
		public final String method;
		public final Bundle params;

		Post(String graphPath, String method, Bundle params) {
			this.graphPath = graphPath;
			this.method = method;
			this.params = params;
		}
	}

	/** Every request made, oldest first (for tests to read). */
	public static final List<Post> POSTS = new ArrayList<Post>();

	private final String mAppId;
	private boolean mSessionValid;

	public Facebook(String appId) {
		mAppId = appId;
	}

	/** Signs in at once and calls listener.onComplete with an empty bundle. */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		// Permissions, activity and activityCode are ignored here; the SDK asks for the
		// permissions in its own dialog.
		mSessionValid = true;
		listener.onComplete(new Bundle());
	}

	/**
	 * Keeps the request and answers {"id":"<app id>_<n>"}, or an OAuth error reply before
	 * authorize.
	 */
	public String request(String graphPath, Bundle params, String method)
			throws FileNotFoundException, MalformedURLException, IOException {
		if (!mSessionValid) {
			return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token must be used\"}}";
		}
		POSTS.add(new Post(graphPath, method, new Bundle(params)));
		return "{\"id\":\"" + mAppId + "_" + POSTS.size() + "\"}";
	}

	/** Callbacks of authorize. */
	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
