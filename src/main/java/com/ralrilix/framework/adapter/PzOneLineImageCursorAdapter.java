/*
 * Abstract base for list rows with one picture and one title from a cursor. newView inflates
 * layoutRes and caches both child views in a ViewHolder set as the tag. bindView stores the row id
 * under R.string.tag_id, loads the subclass's image URL into the picture and sets the title, all
 * through AQuery bound to the recycled row.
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

public abstract class PzOneLineImageCursorAdapter extends CursorAdapter {
	private AQuery aq;
	private LayoutInflater inflater;
	protected int colNumID = -1, colNumTitle, colNumImage, pictureRes, titleRes;
	protected int layoutRes;

	public PzOneLineImageCursorAdapter(Context context, Cursor c, int flags, int layout) {
		super(context, c, flags);
		layoutRes = layout;
		init(context, c);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		AQuery itemaq = aq.recycle(view);
		// Columns are found lazily on the first bind; getColumns has to set colNumID away from -1,
		// or the lookup repeats on every row.
		if (colNumID == -1)
			getColumns(cursor);

		ViewHolder holder = (ViewHolder) view.getTag();
		view.setTag(R.string.tag_id, cursor.getString(colNumID));

		// AQuery loads the URL with memory and file caching turned on.
		itemaq.id(holder.pictureIV)
				.image(getImageURL(cursor), true, true, 0, 0, null,-3);

		itemaq.id(holder.titleTV).text(cursor.getString(colNumTitle));
	}

	private void init(Context context, Cursor c) {
		aq = new AQuery(context);
		inflater = LayoutInflater.from(context);
	}
	
	public static class ViewHolder {
		public ImageView pictureIV;
		public TextView titleTV;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v;
		v = inflater.inflate(layoutRes, parent, false);
		ViewHolder holder = new ViewHolder();
		// Child views are looked up once per inflated row, so pictureRes and titleRes must hold
		// their ids before the first row is built.
		holder.pictureIV = (ImageView) v.findViewById(pictureRes);
		holder.titleTV = (TextView) v.findViewById(titleRes);
		v.setTag(holder);
		return v;
	}
	
	protected abstract void getColumns(Cursor cursor);
	protected abstract String getImageURL(Cursor cursor);
}
