// Stand-in for the old Facebook Android SDK: an error reply from the Graph API.
package com.facebook.android;

/**
 * Error reported by the Graph API; the message is the reply's error message.
 */
public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
