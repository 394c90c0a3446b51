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
	/**
	 * Must match the package that the database path in Database is built from.
	 */
	public static final String APPLICATION_PACKAGE = "com.brinelor.cityguide";
	public static final String RALRILIX_URL = "http://www.studio.example";
}
