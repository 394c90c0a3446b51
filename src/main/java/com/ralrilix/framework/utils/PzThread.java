/*
 * Logs through PzLog.d whether the caller is running on the main thread, by comparing the current
 * thread's Looper with the main Looper.
 */
package com.ralrilix.framework.utils;

import android.os.Looper;

public class PzThread {
	
	public static void checkIfExecutedOnMainThread(String functionName) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			PzLog.d("Thread", functionName + " called from the main thread");
		} else {
			PzLog.d("Thread", functionName + " called from background thread");
		}
	}
}
