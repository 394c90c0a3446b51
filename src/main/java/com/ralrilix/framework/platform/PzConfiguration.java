/*
 * Holds the public, mutable settings that PzApplication reads: the log flags are copied into
 * PzLog, and the other fields decide which services start and with what keys. Callers override
 * these defaults before passing the object to initializeAll. Every switch defaults to false,
 * except the four log levels, which default to true.
 */
package com.ralrilix.framework.platform;

public class PzConfiguration
{
	public boolean DEBUG = false;
	public boolean CRITTERCISM_ENABLED = false;
	public String CRITTERCISM_API_KEY = null;
	public String LOG_APP_NAME = "PzApplication";
	public boolean LOG_DEBUG_ENABLED = true;
	public boolean LOG_ERROR_ENABLED = true;
	public boolean LOG_VERBOSE_ENABLED = true;
	public boolean LOG_WARNING_ENABLED = true;
	public String CONFIG_FILENAME = null; 
	public boolean GOOGLE_ANALYTICS_ENABLED = false;
	public boolean XITI_ENABLED = false;
	public String XITI_SUBDOMAIN = null;
	public String XITI_SITE_ID = null;
	public String GOOGLE_ANALYTICS_UA = null;
	/**
	 * Passed unchanged to PzAnalytics.initGoogleAnalytics.
	 */
	public int GOOGLE_ANALYTICS_DISPATCH_TIMEOUT = 60;
	public boolean SHARE_FACEBOOK_ENABLED = false; 
	public boolean SHARE_TWITTER_ENABLED = false; 
	public boolean SHARE_MAIL_ENABLED = false; 
	public boolean SHARE_SMS_ENABLED = false;
	public String FACEBOOK_APP_ID = null;
	public boolean PZDI_ENABLED = false;
	public String PZDI_BUNDLE_ID = null;
	public String PZDI_BASE_URL = null;
	/**
	 * Passed unchanged as the refresh time in PzDeviceOptions.
	 */
	public int PZDI_RESFRESH_TIME = 0;
	public boolean GCM_ENABLED = false;  
	public String GCM_SENDER_ID = null;
}
