/*
 * Dispatches broadcasts to subclasses: onReceive calls the abstract onRefresh only when the
 * intent's action equals the framework refresh action string, and ignores any other action.
 */
package com.ralrilix.framework.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PzRefreshBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equals("com.ralrilix.framework.refresh.intent.action.REFRESH")) {
			onRefresh();
		}
	}

	public abstract void onRefresh();
}
