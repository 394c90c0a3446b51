package com.ralrilix.framework.platform.manager;

/**
 * Network connectivity as seen by the framework's fragments.
 */
public class PzConnectivityManager {

	/**
	 * Connectivity state; UNKNOWN until the first connectivity broadcast.
	 */
	public enum State {
		/**
		 * Readers must handle UNKNOWN as well as the two known states.
		 */
		UNKNOWN, CONNECTED, NOT_CONNECTED
	}
}
