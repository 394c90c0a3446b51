package com.ralrilix.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.Date;
import java.util.Locale;

/**
 * Static helpers reading device, build and package information.
 */
public class PzAndroidSystem {

	private static final String GENERATED_UDID = "generated_udid";
	private static final String ANDROID_SYSTEM_PREFERENCE = "android_system";

	/**
	 * Get the device UDID, or "emulator" if none is available.
	 */
	public static String getAndroidUdid(Context context) {
		// This value can be absent, for example on some emulators, hence the fallback below.
		String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		if (udid == null) {
			udid = "emulator";
		}
		return udid;
	}

	/**
	 * Get the device UDID mixed with the generation time, stored in the preferences once generated.
	 */
	public static String getAndroidUdidGenerated(Context context) {
		// Initialize SharedPreference Object
		SharedPreferences prefs = context.getSharedPreferences(ANDROID_SYSTEM_PREFERENCE, Context.MODE_PRIVATE);

		// Default value is null, was generated and saved to SharedPreference previously.
		String udid = prefs.getString(GENERATED_UDID, null);

		// Generated once per install and reused after, so the value stays stable across launches
		// until the app data is cleared.
		if (udid == null) {
			udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			if (udid == null) {
				udid = "emulator";
			}

			// Appending epoch milliseconds separates installs sharing one id; for example
			// "emulator" becomes "emulator1357000000000".
			udid += new Date().getTime();

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(GENERATED_UDID, udid);
			// commit writes synchronously and blocks the caller until the preference is on disk.
			editor.commit();
		}

		return udid;
	}

	/**
	 * Check if a SD card is present.
	 * 
	 * @return <code>True</code> if a SD card is present
	 */
	public static boolean hasAvailableSDCard() {
		String externalStorageState = Environment.getExternalStorageState();

		// A read-only mount still counts as present; use hasWritableSDCard before writing.
		return Environment.MEDIA_MOUNTED.equals(externalStorageState) || Environment.MEDIA_MOUNTED_READ_ONLY
				.equals(externalStorageState);
	}

	/**
	 * Check if the SD card is present and is in write mode.
	 * 
	 * @return <code>True</code> if the SD card is in write mode
	 */
	public static boolean hasWritableSDCard() {
		String externalStorageState = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(externalStorageState);
	}

	/**
	 * Get the default locale of the system.
	 * 
	 * @return The default locale
	 */
	public static Locale getLocale() {
		return Locale.getDefault();
	}

	/**
	 * Return the API level of the device.
	 * 
	 * @see android.os.Build.VERSION#SDK_INT
	 * @return API level of the device
	 */
	public static int getAndroidVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Return the named version of the device according to the given API version. e.g. 4.1
	 * 
	 * @see android.os.Build.VERSION#SDK_INT
	 * @return String describing the version name of the device
	 */
	public static String getAndroidVersionName() {
		int apiLevel = android.os.Build.VERSION.SDK_INT;

		// API levels above 17 all share the default label, so this needs new cases to name later
		// releases.
		switch (apiLevel) {
		case 1:
			return "1.0 Apple Pie";
		case 2:
			return "1.1 Banana Bread";
		case 3:
			return "1.5 Cupcake";
		case 4:
			return "1.6 Donut";
		case 5:
			return "2.0 Eclair";
		case 6:
			return "2.0.1 Eclair";
		case 7:
			return "2.1 Eclair";
		case 8:
			return "2.2 -> 2.2.3 Froyo";
		case 9:
			return "2.3 Gingerbread";
		case 10:
			return "2.3.3 -> 2.3.7 Gingerbread";
		case 11:
			return "3.0 Honeycomb";
		case 12:
			return "3.1 Honeycomb";
		case 13:
			return "3.2 -> 3.2.6 Honeycomb";
		case 14:
			return "4.0.1 -> 4.0.2 Ice Scream Sandwich";
		case 15:
			return "4.0.3 -> 4.0.4 Ice Scream Sandwich";
		case 16:
			return "4.1 -> 4.1.1 Jelly Bean";
		case 17:
			return "4.2 -> 4.2.1 Jelly Bean";
		default:
			return "version 4.2.1+";
		}
	}

	/**
	 * Return the version of the application, or "undefined" if unknown.
	 */
	public static String getApplicationVersion(Context context) {
		PackageInfo pInfo = null;
		try {
			// Only versionName is read; an unknown package yields "undefined" rather than an
			// exception.
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (pInfo == null) {
			return "undefined";
		}
		return pInfo.versionName;
	}

	/**
	 * Return the version code of the application, or 0 if unknown.
	 */
	public static int getApplicationVersionCode(Context context) {
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (pInfo == null) {
			return 0;
		}
		return pInfo.versionCode;
	}

	/**
	 * Return the package name of the application.
	 */
	public static String getApplicationPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getPhoneModel() {
		return android.os.Build.MODEL;
	}

	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	public static String getUserAgent(Context context) {
		String ua = "Android API level " + android.os.Build.VERSION.SDK_INT;

		Resources ressources = context.getResources();
		// Throws if the app defines no "app_name" string resource, since the lookup id is then 0.
		String appName = (String) ressources.getText(ressources.getIdentifier("app_name", "string", context
				.getPackageName()));
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Without package info the agent string holds only the API level.
		if (info != null) {
			ua += " ; " + appName + " " + info.versionName;
		}

		return ua;
	}
}
