/*
 * Abstract base for list rows with a picture, a title and a subtitle from a cursor. newView
 * inflates layoutRes and keeps the three child views in a ViewHolder tag. bindView resolves
 * columns on first use, stores the row id under R.string.tag_id, loads the subclass's image URL
 * and sets both texts through AQuery bound to the recycled row.
 */
package com.ralrilix.framework.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralrilix.framework.R;

public abstract class PzTwoLinesImageCursorAdapter extends CursorAdapter {
	private AQuery aq;
	private LayoutInflater inflater;
	protected int colNumID = -1, colNumTitle, colNumSubtitle, colNumImage,
			pictureRes, titleRes, subtitleRes;
	protected int layoutRes;

	public PzTwoLinesImageCursorAdapter(Context context, Cursor c, int flags,
			int layout) {
		super(context, c, flags);
		layoutRes = layout;
		init(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		AQuery itemaq = aq.recycle(view);
		// getColumns is expected to set colNumID; while it stays -1 the lookup repeats on each
		// bind.
		if (colNumID == -1)
			getColumns(cursor);

		ViewHolder holder = (ViewHolder) view.getTag();
		view.setTag(R.string.tag_id, cursor.getString(colNumID));

		// The image loads with memory and file caching on, and getImageURL picks the URL for each
		// row from the cursor.
		itemaq.id(holder.pictureIV).image(getImageURL(cursor), true, true, 0,
				0, null, -3);

		itemaq.id(holder.titleTV).text(cursor.getString(colNumTitle));
		itemaq.id(holder.subtitleTV).text(cursor.getString(colNumSubtitle));
	}

	private void init(Context context, Cursor c) {
		aq = new AQuery(context);
		inflater = LayoutInflater.from(context);
	}

	public static class ViewHolder {
		public ImageView pictureIV;
		public TextView titleTV;
		public TextView subtitleTV;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v;
		// Child views are found once per inflated row, so pictureRes, titleRes and subtitleRes
		// must hold their ids before the first row is built.
		v = inflater.inflate(layoutRes, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.pictureIV = (ImageView) v.findViewById(pictureRes);
		holder.titleTV = (TextView) v.findViewById(titleRes);
		holder.subtitleTV = (TextView) v.findViewById(subtitleRes);
		v.setTag(holder);
		return v;
	}

	protected abstract void getColumns(Cursor cursor);

	protected abstract String getImageURL(Cursor cursor);
}
