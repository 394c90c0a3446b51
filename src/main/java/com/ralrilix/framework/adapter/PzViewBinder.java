/*
 * Base ViewBinder that runs the subclass's column lookup on each call until mColInitialized turns
 * true, creates the image downloader once, and returns false so the adapter binds the view itself.
 */
package com.ralrilix.framework.adapter;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

import com.ralrilix.framework.network.PzImageDownloader;

public abstract class PzViewBinder implements SimpleCursorAdapter.ViewBinder {
	
	protected boolean mColInitialized = false;
	protected PzImageDownloader mImageDownloader;
	
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		if (!mColInitialized) {
			initColumnsIndexes(cursor);
		}
		if(mImageDownloader == null)
			mImageDownloader = new PzImageDownloader();
		return false;
	}
	
    protected abstract void initColumnsIndexes(Cursor cursor);
}
