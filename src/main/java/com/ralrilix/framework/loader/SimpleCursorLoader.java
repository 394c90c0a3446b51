package com.ralrilix.framework.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loader running a raw SQL query on a database in the background.
 */
public class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {

	private SQLiteDatabase mDatabase;
	private String mQuery;
	private Cursor mCursor;

	public SimpleCursorLoader(Context context, SQLiteDatabase database, String query) {
		super(context);
		mDatabase = database;
		mQuery = query;
	}

	@Override
	public Cursor loadInBackground() {
		// There are no selection args, so mQuery must be complete SQL without ? placeholders.
		Cursor cursor = mDatabase.rawQuery(mQuery, null);
		// Fill the window here, off the UI thread.
		cursor.getCount();
		return cursor;
	}

	/**
	 * Closes the cursor this result replaces; a result arriving after reset is closed at once.
	 */
	@Override
	public void deliverResult(Cursor cursor) {
		if (isReset()) {
			if (cursor != null)
				cursor.close();
			return;
		}
		Cursor old = mCursor;
		mCursor = cursor;
		if (isStarted())
			super.deliverResult(cursor);
		// The old cursor is closed only after the new one is delivered, so the UI never holds a
		// closed cursor. A cursor that is delivered again is kept open.
		if (old != null && old != cursor && !old.isClosed())
			old.close();
	}

	@Override
	protected void onStartLoading() {
		if (mCursor != null)
			deliverResult(mCursor);
		// Any cached cursor is shown first. A reload follows only after a content change or when
		// nothing is cached.
		if (takeContentChanged() || mCursor == null)
			forceLoad();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (mCursor != null && !mCursor.isClosed())
			mCursor.close();
		mCursor = null;
	}
}
