/*
 * Application subclass that only defines shared constants: a log tag, the package name and a base
 * URL.
 */
package com.brinelor.cityguide;

import android.app.Application;

/**
 * OTCannes Application
 */
public class OTCannesApplication extends Application {
	
	/*
	 * Public
	 */
	public static final String LOG_TAG = "CityGuide";
	public static final String APPLICATION_PACKAGE = "com.brinelor.cityguide";
	public static final String RALRILIX_URL = "http://www.studio.example";
}
