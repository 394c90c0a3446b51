package com.ralrilix.framework.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * SimpleCursorAdapter whose constructor also installs the given ViewBinder, so callers pass
 * layout, columns and binding logic in one call.
 */
public class PzSimpleCursorAdapter extends SimpleCursorAdapter {

	public PzSimpleCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, ViewBinder viewBinder) {
		super(context, layout, c, from, to);
		setViewBinder(viewBinder);
	}

}
