/*
 * Queues statistic records and sends them one at a time from a single background thread. trackStat
 * builds a StatObject, and addStatObject appends it to a shared LinkedList and notifies under that
 * list's monitor. The worker waits on the same monitor while the list is empty, polls the oldest
 * entry and fetches its URL through PzJSON outside the lock. init must run first, because it
 * creates the list and the thread. freeRessources stops the worker by marking it done and waking
 * it with a null entry.
 */
package com.ralrilix.framework.network.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralrilix.framework.network.PzJSON;
import com.ralrilix.framework.utils.PzAndroidSystem;
import com.ralrilix.framework.utils.PzLog;

import java.util.LinkedList;

public class PzStatsUploader
{
	/**
	 * Eager singleton behind a private constructor; all its state stays null until init runs, so
	 * addStatObject drops records before then.
	 */
	private static PzStatsUploader instance = new PzStatsUploader();
	private StatsThread mStatsThread;
	Context mContext;
	public String mAndroidUdid;
	private LinkedList<StatObject> mList;
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}
	};

	private PzStatsUploader()
	{
	}

	public void init(Context ctx)
	{
		mContext = ctx;
		// The list is created before the thread starts because run() locks mList straight away.
		mList = new LinkedList<StatObject>();
		mAndroidUdid = PzAndroidSystem.getAndroidUdid(ctx);
		mStatsThread = new StatsThread();
		mStatsThread.start();
		try
		{
			// Naming happens after start(); a SecurityException is only logged and the thread
			// keeps running.
			mStatsThread.setName("StatsThread");
		}
		catch (SecurityException e)
		{
			PzLog.d("StatsThread " + e.toString());
		}
	}

	public void freeRessources()
	{
		if (mStatsThread != null)
		{
			// The flag is set before the wake-up so that, once the worker skips the null entry,
			// its loop condition fails and run() returns.
			mStatsThread.setState(StatsThread.STATE_DONE);
			synchronized (mList)
			{
				addStatObject(null); // notify() will be done from here
				PzLog.d("StatsThread", "notify() freeRessources");
			}
			// After this, addStatObject() silently drops stats and pollOldestStatObject() returns
			// null.
			mList = null;
		}
	}

	public static PzStatsUploader getInstance()
	{
		return instance;
	}

	/**
	 * Appending and notifying under the list's lock pairs with wait() in run(), so a record added
	 * between the isEmpty check and wait() cannot be missed; null is queued like any entry.
	 */
	public void addStatObject(StatObject statObject)
	{
		if (mList != null)
		{
			synchronized (mList)
			{
				mList.addLast(statObject);
				mList.notify();
			}
		}
	}

	/**
	 * poll() removes and returns the oldest entry, so stats go out in the order they were added.
	 */
	public StatObject pollOldestStatObject()
	{
		if (mList == null)
		{
			return null;
		}
		return mList.poll();
	}

	public void stopThread()
	{
		// Only changes the flag: a worker blocked in wait() stays blocked until the next
		// addStatObject wakes it.
		mStatsThread.setState(StatsThread.STATE_DONE);
	}

	private class StatsThread extends Thread
	{
		static final int STATE_DONE = 0;
		static final int STATE_RUNNING = 1;
		static final int STATE_PAUSE = 2;
		int mState;

		public StatsThread()
		{
		}

		@Override
		public void run()
		{
			mState = STATE_RUNNING;
			StatObject statObject;
			// STATE_PAUSE keeps the loop running exactly like STATE_RUNNING.
			while (mState == STATE_RUNNING || mState == STATE_PAUSE)
			{

				synchronized (mList)
				{
					// Looping, rather than waiting once, re-checks emptiness after an interrupt or
					// a spurious wake-up.
					while (mList != null && mList.isEmpty())
					{
						try
						{
							mList.wait();
						}
						catch (InterruptedException ex)
						{
						}
					}
					statObject = pollOldestStatObject();
				}

				// Skips the null entry pushed by freeRessources.
				if (statObject != null)
				{
					// The request runs outside the lock so callers of addStatObject are not
					// blocked while a stat is sent.
					String sResult = PzJSON.getDistantJSON(statObject.getUrl(), mContext);
					PzLog.d("StatsThread", "stat send: " + sResult);
				}
			}

		}

		public void setState(int state)
		{
			mState = state;
		}
	}
	
	public void trackStat(String action  )
	{
		StatObject stat = new StatObject(action);
		this.addStatObject(stat);
	}
	
	public void trackStat(String action, double latitude, double longitude)
	{
		StatObject stat = new StatObject(action, latitude, longitude);
		this.addStatObject(stat);
		
	}

	public class StatObject
	{
		String mAction;
		String mPageName;
		String mTypePage;
		int mPostId;
		double mLatitude;
		double mLongitude;
		
		
		public StatObject(String action)
		{
			mAction = action; 
			// -1 marks a record with no post id; coordinates stay 0.0 unless the second
			// constructor sets them.
			mPostId = -1;
			mTypePage = null;
		}

		public StatObject(String action, double latitude, double longitude)
		{
			mAction = action;
			mPostId = -1;
			mTypePage = null;
			mLatitude = latitude;
			mLongitude = longitude;
		}
		
		public String getUrl()
		{
			return null;
		}
	}

}
