/*
 * Abstract base for list rows with a title and a subtitle from a cursor. newView inflates
 * layoutRes and caches both TextViews in a ViewHolder set as the tag, so bindView needs no
 * lookups. bindView stores the row id under R.string.tag_id and writes both texts through AQuery
 * bound to the row. Subclasses fill the column numbers in getColumns and set the view ids before
 * rows are built.
 */
package com.ralrilix.framework.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralrilix.framework.R;

public abstract class PzTwoLinesCursorAdapter extends CursorAdapter {
	private AQuery aq;
	private LayoutInflater inflater;
	protected int colNumID = -1, colNumTitle, colNumSubtitle, titleRes,
			subtitleRes;
	protected int layoutRes;

	public PzTwoLinesCursorAdapter(Context context, Cursor c, int flags,
			int layout) {
		super(context, c, flags);
		layoutRes = layout;
		init(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		AQuery itemaq = aq.recycle(view);
		// Runs only while colNumID is still -1, so getColumns must set it to stop the lookup
		// repeating.
		if (colNumID == -1)
			getColumns(cursor);

		ViewHolder holder = (ViewHolder) view.getTag();
		view.setTag(R.string.tag_id, cursor.getString(colNumID));

		itemaq.id(holder.titleTV).text(cursor.getString(colNumTitle));
		itemaq.id(holder.subtitleTV).text(cursor.getString(colNumSubtitle));
	}

	private void init(Context context, Cursor c) {
		aq = new AQuery(context);
		inflater = LayoutInflater.from(context);
	}

	public static class ViewHolder {
		public TextView titleTV;
		public TextView subtitleTV;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v;
		v = inflater.inflate(layoutRes, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.titleTV = (TextView) v.findViewById(titleRes);
		holder.subtitleTV = (TextView) v.findViewById(subtitleRes);
		v.setTag(holder);
		return v;
	}

	protected abstract void getColumns(Cursor cursor);

	protected abstract String getImageURL(Cursor cursor);
}
