/*
 * Abstract base for list rows showing one title from a cursor. newView inflates layoutRes and
 * keeps the title TextView in a ViewHolder set as the row's tag. bindView reads the holder back,
 * stores the row's id string under the R.string.tag_id key and sets the title through AQuery bound
 * to that row. Subclasses supply the column numbers and view ids.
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

public abstract class PzOneLineCursorAdapter extends CursorAdapter {
	private AQuery aq;
	private LayoutInflater inflater;
	protected int colNumID = -1, colNumTitle, pictureRes, titleRes;
	protected int layoutRes;

	public PzOneLineCursorAdapter(Context context, Cursor c, int flags, int layout) {
		super(context, c, flags);
		layoutRes = layout;
		init(context, c);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		AQuery itemaq = aq.recycle(view);
		// Column numbers are resolved on the first bind; getColumns must move colNumID off -1, or
		// it runs again for every row.
		if (colNumID == -1)
			getColumns(cursor);

		ViewHolder holder = (ViewHolder) view.getTag();
		view.setTag(R.string.tag_id, cursor.getString(colNumID));

		itemaq.id(holder.titleTV).text(cursor.getString(colNumTitle));
	}

	private void init(Context context, Cursor c) {
		aq = new AQuery(context);
		inflater = LayoutInflater.from(context);
	}
	
	public static class ViewHolder {
		public TextView titleTV;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v;
		v = inflater.inflate(layoutRes, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.titleTV = (TextView) v.findViewById(titleRes);
		v.setTag(holder);
		return v;
	}
	
	protected abstract void getColumns(Cursor cursor);
	protected abstract String getImageURL(Cursor cursor);
}
