package com.brinelor.cityguide.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brinelor.cityguide.BuildConfig;
import com.brinelor.cityguide.R;
import com.brinelor.cityguide.data.DataManager;
import com.brinelor.cityguide.data.LanguageManager;
import com.brinelor.cityguide.data.PreferencesManager;
import com.brinelor.cityguide.data.QueryManager;
import com.brinelor.cityguide.ui.activities.lists.HomeActivity;
import com.brinelor.cityguide.utils.UtilsOTCannes;
import com.ralrilix.framework.utils.PzLog;

/**
 * Shows the splash screen while databases are prepared, then opens HomeActivity.
 */
public class SplashActivity extends Activity {

	// Time out of the splashScreen
	private static final long SPLASH_TIME = 2000;

	// Data loading
	private DataManager mDataLoader;
	/**
	 * Message codes; 1 and 2 are handled too and come from senders outside this class.
	 */
	private static final int CASE_STOP_ACTIVITY = 7;
	private static final int CASE_START_DATA_LOADING = 8;
	private ProgressThread mProgressThread;
	private boolean loadingDatabaseStarted = false;
	private boolean dbInitialized = false;
	private volatile boolean dbCopied = false;
	
	// Handler for splash screen
	private Handler splashHandler = new Handler () {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case CASE_STOP_ACTIVITY :
				// Start Main Activity
				finish();
				Intent intent = new Intent(getBaseContext(),
						HomeActivity.class);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				startActivity(intent);
				break;
			case CASE_START_DATA_LOADING :
				// The thread may request loading more than once; the flag starts it only once.
				if(!loadingDatabaseStarted) {
					loadingDatabaseStarted = true;
					mDataLoader.startLoading();
				}
				break;
			// Database copied => open sql
			case DataManager.DB_COPIED :
				dbCopied = true;
				// On a first run the thread skips initDB, so the database is opened here once the
				// copy is reported.
				if(!dbInitialized) initDB();
				break;
			// First run or update => store the current versions
			case DataManager.DB_LOADED :
				if(isApplicationUpdated()) setApplicationUpdated();
				break;
			}
			super.handleMessage(msg);
		}
	};
	private PackageInfo mPackageInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Set log params
		PzLog.APPLICATION_NAME = "CityGuide";
		PzLog.LOG_DEBUG_ENABLED = false;
		PzLog.LOG_ERROR_ENABLED = false;
		PzLog.LOG_VERBOSE_ENABLED = false;
		PzLog.LOG_WARNING_ENABLED = false;
		// Init Shared prefs
		PreferencesManager.getInstance().initialize(getApplicationContext());
		// Debug builds only: copy the databases to external storage, readable by other apps
		if (BuildConfig.DEBUG)
			UtilsOTCannes.copyAllDatabasesToSD(getApplicationContext());
		// Play with locale
		LanguageManager.setupApplicationWithLocale();
		
		// initialize loader
		mDataLoader = new DataManager(getApplicationContext(), splashHandler);
		
		mProgressThread = new ProgressThread(splashHandler);
		mProgressThread.setName("ProgressThread");
		mProgressThread.start();

	}
	
	//
	// Util method
	//
	/** Method to see if it's the first use of the application **/
	public boolean isFirstRun() {
		return (Boolean) PreferencesManager.getInstance().getPreference(
				"firstRun", Boolean.class, true);
	}
	
	/** Method to see if it's the first run, or if the app or SDK version changed **/
	public boolean isApplicationUpdated() {
		
		try {
			mPackageInfo = getPackageManager().getPackageInfo("com.brinelor.cityguide", PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			mPackageInfo=null;
		}
		
		// True on first run, or when the stored APK version or SDK level differs from the current
		// one. If the package lookup failed, mPackageInfo is null and this throws unless firstRun
		// is still true.
		return (Boolean) PreferencesManager.getInstance().getPreference(
				"firstRun", Boolean.class, true)
				|| !mPackageInfo.versionName
						.equals((String) PreferencesManager.getInstance()
								.getPreference("apkVersion", String.class, null))
				|| Build.VERSION.SDK_INT != (Integer) PreferencesManager
						.getInstance().getPreference("sdkVersion",
								Integer.class, 0);
	}

	/**
	 * Method to set the application as already running
	 **/
	public void setApplicationUpdated() {
		// Must run after isApplicationUpdated, which fills mPackageInfo.
		PreferencesManager.getInstance().addPreference("firstRun",
				Boolean.class, false);
		PreferencesManager.getInstance().addPreference("apkVersion",
				String.class, mPackageInfo.versionName);
		PreferencesManager.getInstance().addPreference("sdkVersion",
				Integer.class, Build.VERSION.SDK_INT);
	}
	
	public void initDB() {
		QueryManager.getInstance().init(getApplicationContext());
		QueryManager.getInstance().open();
	}

	/**
	 * SplashScreen time management
	 */
	private class ProgressThread extends Thread {

		// Class constants defining state of the thread
		final static int STATE_DONE = 0;
		final static int STATE_RUNNING = 1;
		final static int STATE_PAUSE = 2;
		long startTimeSplashScreen = System.currentTimeMillis();

		// Current state of the thread
		int mState;

		// The handler argument is not used
		ProgressThread(Handler h) {
		}

		// Starts the data loading, then waits until the database is copied
		// and the splash time is over before closing the splash screen.
		@Override
		public void run() {
			mState = STATE_RUNNING;

			// The body sets STATE_DONE, so it runs once.
			while (mState == STATE_RUNNING | mState == STATE_PAUSE) {
				// After the first run the database already exists and is opened right away;
				// otherwise the DB_COPIED case opens it.
				if (!isFirstRun()) {
					initDB();
					dbInitialized = true;
				}
				
				Message startLoadingMsg = new Message();
				startLoadingMsg.what = CASE_START_DATA_LOADING;
				splashHandler.sendMessage(startLoadingMsg);

				// Check if we have to wait before the end of SplashScreen
				while (!dbCopied || (System.currentTimeMillis() - startTimeSplashScreen 
						< SPLASH_TIME)) {
					try {
						sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				mState = STATE_DONE;
				Message stopMsg = new Message();
				stopMsg.what = CASE_STOP_ACTIVITY;
				splashHandler.sendMessage(stopMsg);
			}
		}
	}

}
