/*
 * Base Application that starts framework services from a PzConfiguration. A subclass calls
 * initializeAll, which stores the configuration, rejects null, then runs the setup steps in a
 * fixed order: logging, database, properties, analytics, Crittercism, device inspector. Each step
 * reads its own fields from the configuration and skips its service when that service is disabled
 * or left unconfigured. initializeGCM is not part of this sequence and only logs when GCM_ENABLED
 * is set.
 */
package com.ralrilix.framework.platform;

import android.app.Application;

import com.androidquery.util.AQUtility;
import com.crittercism.app.Crittercism;
import com.ralrilix.deviceinspector.PzDeviceInspector;
import com.ralrilix.deviceinspector.PzDeviceOptions;
import com.ralrilix.framework.R;
import com.ralrilix.framework.base.DatabaseService;
import com.ralrilix.framework.base.PzDatabase;
import com.ralrilix.framework.base.properties.PropertiesManager;
import com.ralrilix.framework.network.engine.BaseRequest;
import com.ralrilix.framework.stats.PzAnalytics;
import com.ralrilix.framework.utils.PzDevelopment;
import com.ralrilix.framework.utils.PzLog;

public class PzApplication extends Application
{
	/**
	 * Null until initializeAll; every initialize* method reads it, so calling one earlier throws
	 * NullPointerException.
	 */
	protected PzConfiguration configuration = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	/*
	 * Call in inherited class as super.initializeAll(database, configuration); !!!
	 */
	protected void initializeAll(PzDatabase database, PzConfiguration configuration)
	{
		// Logged before initializeLog, so it uses PzLog's flags as they stand at that point.
		PzLog.d("Platform initialization");
		this.configuration = configuration;
		if (this.configuration == null)
		{
			throw new IllegalStateException("Configuration instance is not set");
		}
		// Logging comes first so that every later step logs under the configured flags.
		initializeLog();
		initializeDatabase(database);
		initializeProperties();
		initializeAnalytics();
		initializeCrittercism();
		initializePzDI();
	}

	@Override
	public void onLowMemory()
	{
		//for AQuery
		AQUtility.cleanCacheAsync(this);
		super.onLowMemory();
	}

	protected void initializeLog()
	{
		PzLog.d("--> Log");
		PzLog.APPLICATION_NAME = configuration.LOG_APP_NAME;
		PzLog.LOG_DEBUG_ENABLED = configuration.LOG_DEBUG_ENABLED;
		PzLog.LOG_ERROR_ENABLED = configuration.LOG_ERROR_ENABLED;
		PzLog.LOG_VERBOSE_ENABLED = configuration.LOG_VERBOSE_ENABLED;
		PzLog.LOG_WARNING_ENABLED = configuration.LOG_WARNING_ENABLED;
	}

	protected void initializeDatabase(PzDatabase database)
	{
		PzLog.d("--> Database");
		// The language string from resources is passed here and also names the debug copy, for
		// example "fr" gives database_fr.db.
		PzDatabase.initWithLocale(this.getApplicationContext(), this.getString(R.string.lang));
		database.create(this.getApplicationContext());
		database.open();
		// Registered only after open(), so DatabaseService hands out an already opened database.
		DatabaseService.setDatabase(database);
		if (configuration.DEBUG)
			PzDevelopment.copyDatabaseToSD(this, "database_" + this.getString(R.string.lang)+".db", "database_" + this.getString(R.string.lang)+".db");
	}

	protected void initializeProperties()
	{
		// A null filename skips property loading entirely.
		if (configuration.CONFIG_FILENAME != null)
		{
			PzLog.d("--> Properties");
			PropertiesManager.getInstance().readFromAsset(this.getApplicationContext(), configuration.CONFIG_FILENAME);
		}
	}

	protected void initializeAnalytics()
	{
		PzLog.d("--> Analytics");
		// Both trackers are initialized even when disabled; the enable calls afterwards decide
		// whether they report.
		PzAnalytics.initGoogleAnalytics(configuration.GOOGLE_ANALYTICS_UA, configuration.GOOGLE_ANALYTICS_DISPATCH_TIMEOUT);
		PzAnalytics.initXiti(configuration.XITI_SUBDOMAIN, configuration.XITI_SITE_ID);
		PzAnalytics.enableGoogleAnalytics(configuration.GOOGLE_ANALYTICS_ENABLED);
		PzAnalytics.enableXiti(configuration.XITI_ENABLED);
	}
	
	protected void initializeCrittercism()
	{
		// Needs both the flag and a non-null key; either one alone does nothing.
		if (configuration.CRITTERCISM_ENABLED && configuration.CRITTERCISM_API_KEY != null)
		{
			PzLog.d("--> Crittercism");
			Crittercism.initialize(getApplicationContext(), configuration.CRITTERCISM_API_KEY);
		}
	}
	
	protected void initializePzDI()
	{
		if ( configuration.PZDI_ENABLED)
		{
			PzLog.d("--> PzDeviceInspector");
			// Options come from the bundle id, base URL and refresh time. The inspector is
			// initialized, asked for its configuration and forced to send, and only after that are
			// requests told to use it.
			PzDeviceOptions options = new PzDeviceOptions(configuration.PZDI_BUNDLE_ID, configuration.PZDI_BASE_URL, configuration.PZDI_RESFRESH_TIME);
			PzDeviceInspector.getInstance().initialize(getApplicationContext(), options);
			PzDeviceInspector.getInstance().getConfiguration(getApplicationContext());
			PzDeviceInspector.getInstance().forceSend(getApplicationContext());
			BaseRequest.USE_PZDI = true;
		}
	}	
	
	protected void initializeGCM()
	{
		if (configuration.GCM_ENABLED)
		{
			PzLog.d("--> GCM");

		}
	}

}
