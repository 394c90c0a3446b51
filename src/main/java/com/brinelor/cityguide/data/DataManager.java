package com.brinelor.cityguide.data;

import android.content.Context;
import android.database.SQLException;
import android.os.Handler;
import android.os.Message;

import com.ralrilix.framework.network.PzNetwork;
import com.ralrilix.framework.network.PzNetworkJsonObject;
import com.ralrilix.framework.utils.PzLog;

import java.util.LinkedList;
import java.util.List;

/**
 * Manages the data between Network (Webservices) and storage (Database)
 */
public class DataManager {
	/********************************************************************************/
	/*
 	/* Public static
	/*
 	/********************************************************************************/
	public static final int START_LOADING = 0;
	/**
	 * Sent in msg.what once the database thread has drained the queue and stopped.
	 */
	public static final int DB_LOADED = 1;
	/**
	 * Sent in msg.what by the network thread right after the database file has been created or
	 * copied.
	 */
	public static final int DB_COPIED = 2;
	
	/********************************************************************************/
	/*
 	/* Private members
	/*
 	/********************************************************************************/
    Context mContext;
    /**
     * Receives START_LOADING in arg1 but DB_COPIED and DB_LOADED in what, so a receiver must read
     * both fields.
     */
    Handler mHandler;
    public Database mDatabase;
  
    private NetworkThread mNetworkThread;
    private DatabaseThread mDatabaseThread;
    
    /** Synchronized */
    private LinkedList<PzNetworkJsonObject> mNetworkJsonObjects;
    
	/********************************************************************************/
	/*
 	/* Constructor / Destructor
	/*
 	/********************************************************************************/
	/**
     * Constructor
     * @param context
     * @param handler
     */
    public DataManager(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        
        /** Queue and database shared by the network and database threads */
        mNetworkJsonObjects = new LinkedList<PzNetworkJsonObject>();
        // Built here, before the locale is known to this class, so Database.initWithLocale must
        // already have run or the helper gets an empty name.
        mDatabase = new Database(context);
       
        mNetworkThread = new NetworkThread();
        mDatabaseThread = new DatabaseThread();

        /** Security exception can occur when setting a thread name */
        try {
	        // Naming only helps logging; a failure here is caught and the threads still run
	        // unnamed.
	        mNetworkThread.setName("NetworkThread");
	        mDatabaseThread.setName("DatabaseThread");
        } catch (SecurityException e) {
        	PzLog.d("NetworkThread " + e.toString());
        }
    }

    /********************************************************************************/
	/*
 	/* Public methods
	/*
 	/********************************************************************************/
    /**
     * Start loading
     */
    public void startLoading() {
    	try  {
	        // A Thread can start only once, so a second call throws IllegalThreadStateException
	        // and no START_LOADING message is sent.
	        mNetworkThread.start(); 
	        mDatabaseThread.start();
	             
	        Message msg = mHandler.obtainMessage();
	        msg.arg1 = START_LOADING;
	        mHandler.sendMessage(msg);
    	} catch (IllegalThreadStateException e) {
    		PzLog.d("NetworkThread " + e.toString());
    	}
    }

    /**
     * Download all the images related to the specified list (does nothing)
     * @param urls
     */
    public void downloadAllImages(List<String> urls) {
    }
    
    /**
     * Free the resources
     */
    public void freeRessources() {
    	if (mNetworkThread != null) {
    		// Only stops the loops at their next state check; a download or save already in
    		// progress finishes first.
    		mNetworkThread.setState(NetworkThread.STATE_DONE);
    	}
    	if (mDatabaseThread != null) {
    		mDatabaseThread.setState(DatabaseThread.STATE_DONE);
    	}
    }
    
    /********************************************************************************/
	/*
 	/* Private methods
	/*
 	/********************************************************************************/
    /**
     * Put a new PzNetworkJsonObject in the list for the db thread
     * @param jsonObject
     */
    private void putNetworkJsonObject(PzNetworkJsonObject jsonObject) {
    	synchronized (mNetworkJsonObjects) {
    		// Elapsed time since the download began, for example 1500 ms when started at 1000 and
    		// queued at 2500.
    		long interval = System.currentTimeMillis() - jsonObject.getStartDownloadTime();
    		PzLog.d("Download Completed in: "  + interval + " ms, "
    				+ "Adding object for db thread " + jsonObject.toString());
    		mNetworkJsonObjects.add(jsonObject);
    		// Wakes the database thread, which waits on this same list.
    		mNetworkJsonObjects.notify();
    	}
    }
    
    /********************************************************************************/
	/*
 	/* Inner classes
	/*
 	/********************************************************************************/
    /**
     * DatabaseThread
     */
    private class DatabaseThread extends Thread {
    	/**
    	 * Same values as NetworkThread.
    	 */
    	static final int STATE_DONE = 0;
        static final int STATE_RUNNING = 1;
        static final int STATE_PAUSE = 2;

        int mState;
    	
        /**
         * DatabaseThread::run()
         */
    	@Override
    	public void run() {
    		mState = STATE_RUNNING;
    		
    		while (mState == STATE_RUNNING || mState == STATE_PAUSE) {
    			synchronized(mNetworkJsonObjects) {
    				// Waits only while the queue is empty and the network thread may still add;
    				// the loop re-checks after every wake-up, including spurious ones.
    				while(mNetworkJsonObjects.isEmpty()
    						&& mNetworkThread.mState != NetworkThread.STATE_DONE) {
    					try {
    						PzLog.d("DatabaseThread waiting ...");
    						mNetworkJsonObjects.wait();
    					} catch (InterruptedException e) {}
    					PzLog.d("DatabaseThread notified ...");
    				}
    				
    				// Leftover items are saved even after the network thread is done, so nothing
    				// queued is lost.
    				if (!mNetworkJsonObjects.isEmpty()) {
    					long interval = System.currentTimeMillis();
    					
    					PzNetworkJsonObject jsonObject = mNetworkJsonObjects.removeFirst();
    	    			WebService.saveUtilNetworkJsonObject(mDatabase, jsonObject);
    	    			
    	    			interval = System.currentTimeMillis() - interval;
    	    			PzLog.d("Saving db Completed in: "  + interval + " ms, for object " + jsonObject.toString());
    				} else {
    					// An empty queue here means the network thread is done, so this is the
    					// single exit path that reports DB_LOADED.
    					mState = STATE_DONE;
    					PzLog.d("DatabaseThread : STATE_DONE");
    					
    					Message msg = mHandler.obtainMessage();
    			        msg.what = DB_LOADED;
    			        mHandler.sendMessage(msg);
    				}
    			}
    		}
    		
    		// Drops both thread references so freeRessources sees null and skips them.
    		mNetworkThread = null;
    		mDatabaseThread = null;
    		// Closes only after the last save, since both threads use this one Database object.
    		mDatabase.close();
    	}
    	
    	/**
    	 * @param state
    	 */
    	public void setState(int state) {
    		mState = state;
    	}
    }
    
    /**
     * NetworkThread
     */
    private class NetworkThread extends Thread {
    	static final int STATE_DONE = 0;
        static final int STATE_RUNNING = 1;
        static final int STATE_PAUSE = 2;

        // Running from the start, so the database thread waits even if it runs first; volatile, as
        // the database thread reads it.
        volatile int mState = STATE_RUNNING;
    	
        /**
         * NeworkThread::run()
         */
        @Override
        public void run() {
        	mState = STATE_RUNNING;
        	// Copies or creates the database file before any network check, so offline runs still
        	// get a usable database.
        	mDatabase.create();
        	
        	Message msg = mHandler.obtainMessage();
	        msg.what = DB_COPIED;
	        mHandler.sendMessage(msg);
        	
	    	if (!PzNetwork.isOnline(mContext)) {    // Verify the network state
        		PzLog.d("NetworkThread : no connection");
        		mState = STATE_DONE;
        		// Wakes the database thread so it sees STATE_DONE and exits on an empty queue
        		// instead of waiting forever.
        		synchronized (mNetworkJsonObjects) {mNetworkJsonObjects.notify();}
        		
        	} else {
	        	try {
	        		mDatabase.open();
	        		
	        		// Treated like an open failure: no updates are fetched and the thread stops.
	        		if (mDatabase.getBDD().isDbLockedByOtherThreads()) {  // Verify if database is locked
	                	PzLog.d("NetWorkThread : Database is locked by an other thread, no update will be done");
	                    throw new SQLException();
	                }
	        	} catch (SQLException e) {            // Database error
		    		PzLog.d("NetworkThread : " + e.toString());
		    		mState = STATE_DONE;
		    		// Same wake-up as the offline path; without it the database thread would block
		    		// forever.
		    		synchronized (mNetworkJsonObjects) {mNetworkJsonObjects.notify();}
		    		return;
		        } 
	            
	            WebService.getLastUpdateDate(mDatabase);
	            
	            // Each use case is queried for json types 0, 2 and 1 (type 0 is skipped for use cases 2 and 3)
	            for (int i = 0; i < WebService.WS_COUNT && (mState == STATE_RUNNING || mState == STATE_PAUSE); i++) {
	            	if (i != WebService.PLACE_SUB_CATEGORY_NUM && i != WebService.PLACE_CATEGORY_NUM) {
	            	checkForUpdates(i, WebService.TYPE_DELETION);
	            }
	            	checkForUpdates(i, WebService.TYPE_STATUS_CHANGE);
	            	checkForUpdates(i, WebService.TYPE_UPDATE);
	            }
	            
	            PzLog.d("NetworkThread : STATE_DONE - " + mNetworkJsonObjects.size()
	            		+ " jsonObject remaining in list for the database thread");
	            mState = STATE_DONE;
	            // Final wake-up so the database thread can drain what remains and finish.
	            synchronized (mNetworkJsonObjects) {
					mNetworkJsonObjects.notify();
				}
        	}
        }
        
        /**
         * Fetches page 1, reads the page count from it, then fetches pages 2 to that count; if
         * page 1 fails to load, no further pages are tried.
         */
        public void checkForUpdates(int used_case,  int jsonType) {
	            PzNetworkJsonObject jsonObject;

	            PzLog.e("WS number: " + used_case + " / WS type: " + jsonType + " / url: " + WebService.getJsonURL(mContext, used_case, jsonType, 1));  
	            jsonObject = new PzNetworkJsonObject(used_case, jsonType,
	            		WebService.getJsonURL(mContext, used_case, jsonType, 1), 1, -1);
	            if (jsonObject.loadJsonBody(mContext)) {                            //Get the json body
			        int page_count = jsonObject.loadJsonArray();     //Get the json array (returns the number of pages)
			        jsonObject.setLastPage(page_count);
	
			        putNetworkJsonObject(jsonObject);          //Put the json object in the queue
			        
			        // Others pages
			        for (int i = 2; i <= page_count; i++) { 
			            PzLog.e("WS number: " + used_case + " / WS type: " + jsonType + " / url: " + WebService.getJsonURL(mContext, used_case, jsonType, i));  
			            jsonObject = new PzNetworkJsonObject(used_case, jsonType,
			            		WebService.getJsonURL(mContext, used_case, jsonType, i), i, page_count);
			            // A page that fails to load is skipped without retry; the following pages
			            // are still fetched.
			            if (jsonObject.loadJsonBody(mContext)) {                            //Get the json body
		                	jsonObject.loadJsonArray();      //Get the json array

		                	putNetworkJsonObject(jsonObject);           //Put the json object in the queue
		                }
	            }
	        }
        }
        
        /**
         * @param state
         */
        public void setState(int state) {
        	mState = state;
        }
    }
}
