/*
 * Caches which optional device features the platform reports, as public static flags that other
 * code reads directly. getInstance lazily creates a single instance. initialize calls
 * PackageManager.hasSystemFeature once per flag, overwriting every flag from its false default, so
 * each flag reads false until initialize has run. logAvailableHardware does not touch the flags;
 * it prints the full feature list the system reports.
 */
package com.ralrilix.framework.platform.manager;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;

import com.ralrilix.framework.utils.PzLog;

public class PzHardwareManager
{
	/**
	 * Each flag mirrors one PackageManager feature constant. Because the flags are static, they
	 * are shared across the whole process and the instance holds no state of its own.
	 */
	public static boolean hasAccelerometer               = false;
	public static boolean hasCompass                     = false;
	public static boolean hasLightSensor                 = false;
	public static boolean hasProximitySensor             = false;
	public static boolean hasBarometer                   = false;
	public static boolean hasGyroscope                   = false;
	public static boolean hasWiFi                        = false;
	public static boolean hasWiFiDirect                  = false;
	public static boolean hasBluetooth                   = false;
	public static boolean hasNFC                         = false;
	public static boolean hasBackCamera                  = false;
	public static boolean hasFrontCamera                 = false;
	public static boolean hasCameraAutofocus             = false;
	public static boolean hasCameraFlash                 = false;
	public static boolean hasLocationGPS                 = false;
	public static boolean hasLocationNetwork             = false;
	public static boolean hasTouchscreen                 = false;
	public static boolean hasTouchscreenMultitouch       = false;
	public static boolean hasLandscapeOrientation        = false;
	public static boolean hasPortraitOrientation         = false;
	public static boolean hasTelephony                   = false;
	public static boolean hasSIP                         = false;
	public static boolean hasSIPVoIP                     = false;
	public static boolean hasMicrophone                  = false;
	public static boolean hasUSBAccessory                = false;
	public static boolean hasUSBHost                     = false;
	
	/**
	 * Created on the first getInstance call; it has no fields, so it only serves as the receiver
	 * for initialize and logAvailableHardware.
	 */
	private static PzHardwareManager instance = null;
	public static PzHardwareManager getInstance()
	{
		if(instance == null) instance = new PzHardwareManager();
		return instance;
	}
	
	private PzHardwareManager()
	{
		// Does nothing
	}
	
	/**
	 * Only the PackageManager of the given Context is used. Calling this again re-reads every
	 * feature and overwrites all flags.
	 */
	public void initialize(Context applicationContext)
	{
		PackageManager packageManager = applicationContext.getPackageManager();
		
		hasAccelerometer          = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
		hasCompass                = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
		hasLightSensor            = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT);
		hasProximitySensor        = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
		hasBarometer              = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER);
		hasGyroscope              = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
		hasWiFi                   = packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI);
		hasWiFiDirect             = packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT);
		hasBluetooth              = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
		hasNFC                    = packageManager.hasSystemFeature(PackageManager.FEATURE_NFC);
		// FEATURE_CAMERA denotes the camera facing away from the screen, which is why it sets the
		// back-camera flag.
		hasBackCamera             = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		hasFrontCamera            = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		hasCameraAutofocus        = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
		hasCameraFlash            = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		hasLocationGPS            = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
		hasLocationNetwork        = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
		hasTouchscreen            = packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
		hasTouchscreenMultitouch  = packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
		hasLandscapeOrientation   = packageManager.hasSystemFeature(PackageManager.FEATURE_SCREEN_LANDSCAPE);
		hasPortraitOrientation    = packageManager.hasSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT);
		hasTelephony              = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		hasSIP                    = packageManager.hasSystemFeature(PackageManager.FEATURE_SIP);
		hasSIPVoIP                = packageManager.hasSystemFeature(PackageManager.FEATURE_SIP_VOIP);
		hasMicrophone             = packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
		hasUSBAccessory           = packageManager.hasSystemFeature(PackageManager.FEATURE_USB_ACCESSORY);
		hasUSBHost                = packageManager.hasSystemFeature(PackageManager.FEATURE_USB_HOST);
		
		// A device that declares neither orientation makes no claim, so both flags become true; a
		// device reporting only portrait keeps landscape false.
		if(!hasLandscapeOrientation && !hasPortraitOrientation){
			// Allow all orientations
			hasLandscapeOrientation = true;
			hasPortraitOrientation  = true;
		}
	}
	
	public void logAvailableHardware(Context applicationContext)
	{
		PackageManager packageManager = applicationContext.getPackageManager();
		// Includes features that have no matching flag above; an entry describing an OpenGL ES
		// version has a null name and prints as "--> null".
		FeatureInfo[] features = packageManager.getSystemAvailableFeatures();
		PzLog.v("Available hardware");
		for(FeatureInfo feature : features)
			PzLog.d("--> " + feature.name);
	}
}
