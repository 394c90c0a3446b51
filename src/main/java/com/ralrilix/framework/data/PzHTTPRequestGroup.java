package com.ralrilix.framework.data;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that manage a group of task, execute one by one, and at the end notify with a refresh intent.
 *
 */
@Deprecated
public class PzHTTPRequestGroup {

	private Context mContext;
	public final static String REFRESH_INTENT = "com.ralrilix.framework.refresh.intent.action.REFRESH";
	
	/**
	 * Static and unsynchronised: each executeAll increments it to name its thread.
	 */
	public static int THREAD_NBR = 1;
	private List<PzHTTPRequest> mRequestsList;
	
	public PzHTTPRequestGroup(Context context){
		mContext = context;
		mRequestsList = new ArrayList<PzHTTPRequest>();
	}
	
	/**
	 * Add the request to the group
	 * @param request
	 * @return true if the request has been added
	 */
	public boolean addRequest(PzHTTPRequest request){
		return mRequestsList.add(request);
	}
	
	/**
	 * Remove the request in the group (if exists)
	 * @param request
	 * @return true if the request exists and has been removed in the group, false otherwise
	 */
	public boolean removeRequest(PzHTTPRequest request){
		return mRequestsList.isEmpty() ? false : mRequestsList.remove(request);
	}
	
	/**
	 * Remove all the requests in the group
	 */
	public void reset(){
		mRequestsList.clear();
	}
	
	/**
	 * Run all the requests in the group and finally notify with intent refresh
	 * @param insertInDB : whether or not the data downloaded must be inserted in the db
	 */
	public void executeAll(final boolean insertInDB){
		// The run works on a copy, so the group can be changed while it runs.
		final List<PzHTTPRequest> requests = new ArrayList<PzHTTPRequest>(mRequestsList);
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Requests run in list order on one background thread.
				for (PzHTTPRequest request : requests){
					PzWebServiceResponse res = (PzWebServiceResponse) request.downloadData(new PzWebServiceResponse());
					// insertInDB reads the response from the request's res field
					request.res = res;
					// downloadData returns null when the request failed
					if (res != null){
						res.getDataArray();
					}
					// A failed download has nothing to insert.
					if (insertInDB && res != null){
						request.insertInDB();
					}
				}
				
				// The broadcast is sent even when requests failed, and is skipped only if an
				// exception escapes the loop.
				onPostExecute();
			}
		});
		thread.setName("PzHTTPRequest Thread "+THREAD_NBR++);
		thread.start();
	}
	
	private void onPostExecute(){
		// Send a refresh intent
		Intent refreshIntent = new Intent();
		refreshIntent.setAction(REFRESH_INTENT);
		mContext.sendBroadcast(refreshIntent);
	}
	
}
