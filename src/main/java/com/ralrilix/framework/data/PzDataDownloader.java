/*
 * Syncs local tables with the web service on two threads that share a LinkedList as a
 * producer/consumer queue. NetworkThread walks the database's models, fetches every page of each
 * enabled action and appends the parsed PzNetworkJSON objects to the list. DatabaseThread takes
 * them off the front, under the same lock, and passes each to PzWebService.handleJSONObject. The
 * list's monitor carries both the data and the wake-ups: each add and each exit of NetworkThread
 * calls notify. DatabaseThread stops once the list is empty and NetworkThread is done, and
 * progress goes to the caller's Handler as arg1 codes.
 */
package com.ralrilix.framework.data;

import android.content.Context;
import android.database.SQLException;
import android.os.Handler;
import android.os.Message;

import com.ralrilix.framework.data.PzWebService.ActionType;
import com.ralrilix.framework.network.PzNetwork;
import com.ralrilix.framework.network.PzNetworkJSON;
import com.ralrilix.framework.utils.PzLog;

import java.util.LinkedList;

/**
 *
 * Task that updates the information from background
 *
 * It is composed of two parts, the first one share in a list of
 * PzNetworkJSON objects all the new objects from the WS.
 * And the second which take for oneByOne in the list and write it to the database.
 *
 * The downloader proceeds in 2 phases:
 *
 *     1) check for the last changes for all the models
 *          and push them into the list (asynchronous thread)
 *
 *     2) Write the elements from the list to database
 *          (it continues as soon as the list has an element on top of what was pushed by the
 *          check function)
 *
 */
@Deprecated
public class PzDataDownloader {
    /**
     * Values put in Message.arg1: START_LOADING once after both threads start, WS_LOADED once per
     * model NetworkThread walks, and DB_LOADED when DatabaseThread finds the list empty with
     * NetworkThread finished.
     */
    public static final int START_LOADING = 0;
    public static final int DB_LOADED = 1;
    public static final int WS_LOADED = 2;

    /**
     * DatabaseThread keeps looping while RUNNING or PAUSE; setting DONE from outside is how
     * freeRessources asks a thread to stop.
     */
    public static enum ThreadState {
        STATE_DONE,
        STATE_RUNNING,
        STATE_PAUSE,
    };

    Context mContext;
    Handler mHandler;

    /**
     * Also the monitor for wait/notify between the two threads; adds, removals and emptiness
     * checks all happen while synchronized on it.
     */
    private LinkedList<PzNetworkJSON> mNetworkJsonObjects;	//Downloader buffer.
    private NetworkThread mNetworkThread;
    private DatabaseThread mDatabaseThread;
    private PzDatabase mDatabase;

    public PzDataDownloader(Context context, PzDatabase db, Handler handler) {
        mContext = context;
        mHandler = handler;
        mNetworkJsonObjects = new LinkedList<PzNetworkJSON>();
        mDatabase = db;
    }

    /**
     * Start loading tasks.
     */
    public void startLoading() {
        // START_LOADING is sent only after both starts succeed; if start throws, the exception is
        // only logged and no message goes out.
        try {
            mNetworkThread = new NetworkThread();
            mDatabaseThread = new DatabaseThread();

            mNetworkThread.setName("NetworkThread");
            mDatabaseThread.setName("DatabaseThread");

            mNetworkThread.start();
            mDatabaseThread.start();

            Message msg = mHandler.obtainMessage();
            msg.arg1 = START_LOADING;
            mHandler.sendMessage(msg);
        }
        catch (IllegalThreadStateException e) {
            PzLog.d("NetworkThread " + e.toString());
        }
        catch (SecurityException e) {
            PzLog.d("NetworkThread " + e.toString());
        }
    }

    /**
     * ~destructor
     */
    public void freeRessources(){
        // Only sets the flags and interrupts nothing: NetworkThread sees DONE before its next
        // model, DatabaseThread at the top of its outer loop.
        if(mNetworkThread != null)
            mNetworkThread.setState(ThreadState.STATE_DONE);

        if(mDatabaseThread != null)
            mDatabaseThread.setState(ThreadState.STATE_DONE);

    }


    /**
     * Adds an object to the mNetworkJsonObjects
     * @param object
     */
    private void putNetworkJsonObject(PzNetworkJSON object){
        // Adding and notifying under the lock wakes a DatabaseThread that is waiting on an empty
        // list.
        synchronized(mNetworkJsonObjects){
            long time = System.currentTimeMillis() - object.getStartDownloadTime();
            PzLog.d("Download Completed in: "+time+" ms, Adding object for db thread "+object.toString() );

            mNetworkJsonObjects.add(object);
            mNetworkJsonObjects.notify();
        }
    }


    /**
     * Queries to get JsonArrays requires (json will be analysed later by the DatabaseThread)
     */
    private class NetworkThread extends Thread {
        long startTime;
        ThreadState mState;

        @Override
        public void run() {
            // Every way out of run sets DONE and then notifies under the lock, so a DatabaseThread
            // waiting on an empty list wakes, sees DONE and ends.
            mState = ThreadState.STATE_RUNNING;
            startTime = System.currentTimeMillis();

            if( PzNetwork.isOnline(mContext) ){
                try {
                    // A lock held by another thread is turned into an SQLException so it takes the
                    // same early exit as a real SQL error, and nothing is downloaded.
                    if (mDatabase.getBDD().isDbLockedByOtherThreads()) {
                        PzLog.d("NetWorkThread : Database is locked by an other thread, no update will be done");
                        throw new SQLException();
                    }
                } catch (SQLException sqle) {
                    PzLog.e("NetworkThread SQLException : " + sqle.toString());

                    mState = ThreadState.STATE_DONE;
                    synchronized (mNetworkJsonObjects) {
                        mNetworkJsonObjects.notify();
                    }
                    return;
                }

                PzWebService.getLastUpdateDate(mDatabase);

                // The DONE check falls only between models, so a model already begun finishes all
                // its enabled actions.
                for (PzDataModel model : mDatabase.getModels()) {
                    if (mState == ThreadState.STATE_DONE) {
                        break;
                    }

                    //AddOrUpdate
                    if (model.isAddOrUpdateEnabled) {
                        checkForUpdates(model, ActionType.ADD_OR_UPDATE);
                    }

                    //Deactivated items
                    if (model.isChangeStatusEnabled) {
                        checkForUpdates(model, ActionType.CHANGE_STATUS);
                    }

                    //Deleted objects
                    if (model.isDeleteEnabled){
                        checkForUpdates(model, ActionType.DELETE);
                    }

                    // Sent after this model's pages are queued, not after they are written to the
                    // database.
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = WS_LOADED;
                    mHandler.sendMessage(msg);
                }

                long ms = System.currentTimeMillis() - startTime;
                PzLog.d("NetworkThread : Job done in "+ms+"ms ---- "+mNetworkJsonObjects.size()+" jsonObjects remaining in list for the database thread");

                mState = ThreadState.STATE_DONE;

                synchronized (mNetworkJsonObjects) {
                    mNetworkJsonObjects.notify();
                }

            } else {
                PzLog.d("NetworkThread: no connection");
                mState = ThreadState.STATE_DONE;

                synchronized (mNetworkJsonObjects) {
                    mNetworkJsonObjects.notify();
                }
            }
        }

        /**
         * Fetches page 1 with the last page unknown (-1), reads the last page number from it, then
         * fetches pages 2 to that number. A last page of 3 queues up to three objects, while 0 or
         * 1 queues only page 1. If page 1 fails, nothing is queued for this action, and a later
         * page that fails is skipped without retry.
         */
        public void checkForUpdates(PzDataModel model, ActionType actionType){
            //handles the first page found
            PzNetworkJSON networkJsonObject = new PzNetworkJSON(model, actionType,
                    model.getUrl(mContext, actionType, 1), 1, -1);

            if (networkJsonObject.loadJsonBody(mContext)){

                //The first page gives the number of the last page
                int lastPageNum = networkJsonObject.loadJsonArray();
                networkJsonObject.setLastPage(lastPageNum);

                putNetworkJsonObject(networkJsonObject);

                for (int pageNum = 2; pageNum <= lastPageNum; pageNum++) {

                    networkJsonObject = new PzNetworkJSON(model, actionType,
                            model.getUrl(mContext, actionType, pageNum), pageNum, lastPageNum);

                    if (networkJsonObject.loadJsonBody(mContext)) {
                        networkJsonObject.loadJsonArray();
                        putNetworkJsonObject(networkJsonObject);
                    }
                }
            }
        }

        public void setState(ThreadState state){
            mState = state;
        }
    }

    /**
     * Thread that performs the database queries by analyzing the buffer of downloaded objects.
     */
    private class DatabaseThread extends Thread {
        ThreadState mState;

        @Override
        public void run() {
            mState = ThreadState.STATE_RUNNING;

            while( mState == ThreadState.STATE_RUNNING ||
                    mState == ThreadState.STATE_PAUSE ) {

                synchronized (mNetworkJsonObjects) {

                    // Waits only while the list is empty and NetworkThread is not DONE; wait
                    // releases the lock so NetworkThread can add. An interrupt is ignored and the
                    // condition is checked again.
                    while (mNetworkJsonObjects.isEmpty() && mNetworkThread.mState != ThreadState.STATE_DONE){
                        try {
                            PzLog.v("DatabaseThread waiting ...");
                            mNetworkJsonObjects.wait();

                        } catch (InterruptedException e) { }

                        PzLog.v("DatabaseThread notified ...");
                    }

                    // After the wait, an empty list can only mean NetworkThread is DONE, so this
                    // thread ends and reports DB_LOADED. Each write runs with the lock held, so
                    // NetworkThread blocks on its next add until the write finishes.
                    if (!mNetworkJsonObjects.isEmpty()) {
                        long time = System.currentTimeMillis();

                        PzNetworkJSON object = mNetworkJsonObjects.removeFirst();
                        PzWebService.handleJSONObject(mDatabase, object);

                        time = System.currentTimeMillis() - time;
                        PzLog.d("Saving db Completed in: "+time+" ms, for object "+object.toString() );

                    } else {
                        mState = ThreadState.STATE_DONE;
                        PzLog.d("DatabaseThread : STATE_DONE");

                        Message msg = mHandler.obtainMessage();
                        msg.arg1 = DB_LOADED;
                        mHandler.sendMessage(msg);
                    }
                }
            }

            //Set up threads to garbage collection
            mNetworkThread = null;
            // Clearing both outer fields makes freeRessources skip them from now on.
            mDatabaseThread = null;
        }

        public void setState(ThreadState state){
            mState = state;
        }
    }
}
