/*
 * Abstract support-library fragment that watches connectivity broadcasts while it is resumed and
 * passes each change to subclass hooks. When the static switch is on, onResume registers the inner
 * receiver against the activity and onPause unregisters it, so the receiver is only live between
 * those two calls. Before calling onNetworkConnected or onNetworkDisconnected, the receiver
 * records the latest state in mState. The mListening flag, checked inside the synchronized start
 * and stop methods, prevents double registration and makes the receiver ignore broadcasts that
 * arrive after stop.
 */
package com.ralrilix.framework.platform.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;

import com.androidquery.util.AQUtility;
import com.ralrilix.framework.platform.manager.PzConnectivityManager;

public abstract class PzBaseFragment extends Fragment {

	/**
	 * Static, so changing it affects every subclass instance at once; only onResume and onPause
	 * read it.
	 */
	protected static boolean LISTEN_FOR_NETWORK_CONNECTION = true;

	protected boolean mListening = false;
	protected PzConnectivityManager.State mState = PzConnectivityManager.State.UNKNOWN;
	protected ConnectivityBroadcastReceiver mReceiver;

	public PzBaseFragment() {
		super();
		mState = PzConnectivityManager.State.UNKNOWN;
		mReceiver = new ConnectivityBroadcastReceiver();
	}
	
	public synchronized void startListeningForNetworkChanges(Context context) {
		if (!mListening) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

			context.registerReceiver(mReceiver, filter);
			mListening = true;
		}
	}

	public synchronized void stopListeningForNetworkChanges() {
		if (mListening) {
			getActivity().unregisterReceiver(mReceiver);
			mListening = false;
		}
	}
	
	protected abstract void onNetworkConnected();
	protected abstract void onNetworkDisconnected();
	
	private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Returns early once stop has cleared mListening, so a broadcast already in flight
			// does not reach the hooks.
			if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) || !mListening)
				return;

			// A missing extra defaults to false, which the branch below treats as connected.
			boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			
			if (noConnectivity) {
				mState = PzConnectivityManager.State.NOT_CONNECTED;
				onNetworkDisconnected();
			}
			else {
				mState = PzConnectivityManager.State.CONNECTED;
				onNetworkConnected();
			}
		}
	}
	
	@Override
	public void onPause() {
		if (LISTEN_FOR_NETWORK_CONNECTION)
			stopListeningForNetworkChanges();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (LISTEN_FOR_NETWORK_CONNECTION)
			startListeningForNetworkChanges(getActivity());
	}
	
	@Override
	public void onLowMemory() {
		// Asks AQuery to clear its cache in the background, then passes the low-memory call up.
		AQUtility.cleanCacheAsync(getActivity());
		super.onLowMemory();
	}
}
