/*
 * Debug helpers. Two methods show short toasts with framework strings. The others copy files from
 * the app's database directory to the root of external storage, and log instead of throwing when
 * the source is missing or the copy fails.
 */
package com.ralrilix.framework.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.ralrilix.framework.R;

import java.io.File;
import java.io.IOException;

public class PzDevelopment {

	public static void showNotImplementedToast(Context context) {
		Toast.makeText(context, R.string.not_available, Toast.LENGTH_SHORT).show();
	}

	public static void showNotInThisVersionToast(Context context) {
		Toast.makeText(context, R.string.not_available_in_version, Toast.LENGTH_SHORT).show();
	}

	public static void copyDatabaseToSD(Context context, String dbName, String savedDBName) {
		File currentDB = context.getDatabasePath(dbName);
		// A missing database is only logged, so the caller gets no signal that nothing was copied.
		if (currentDB.exists()) {
			try {
				PzFile.copyFile(currentDB, new File(Environment.getExternalStorageDirectory(), savedDBName));
				PzLog.d("Saving " + dbName + " to " + savedDBName + " on SD Card: successfull");
			} catch (IOException e) {
				PzLog.e("Error while saving database to SD: " + e.getMessage());
				e.printStackTrace();
			}
		} else {
			PzLog.e("Database " + dbName + " does not exists and therefore can not be copied to SD");
		}
	}

	/**
	 * Save each database of the application on the SD card
	 */
	public static void copyAllDatabasesToSD(Context context) {
		String[] listDB = context.databaseList();
		for (String dbName : listDB) {
			// Each database is saved under its own name on the card.
			copyDatabaseToSD(context, dbName, dbName);
		}
	}
}
