/*
 * Shows cursor rows in groups: a row whose integer group column differs from the previous row's is
 * inflated from the header layout, and other rows from the normal layout. Reporting two view types
 * lets the list recycle each kind separately. Group starts found while view types are asked for
 * are collected in mHeaderIndexes. Binding follows SimpleCursorAdapter's rules but uses this
 * class's own column-index and view-id arrays, which swapCursor refreshes.
 */
package com.ralrilix.framework.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PzGroupsSimpleCursorAdapter extends SimpleCursorAdapter {
	protected LayoutInflater mInflater;

	protected int mLayoutNormal, mLayoutWithHeader, mHeaderViewID;

	protected static final int VIEW_TYPE_COUNT = 2;
	protected static final int VIEW_TYPE_GROUP_START = 0;
	protected static final int VIEW_TYPE_GROUP_CONTINUE = 1;
	protected Context mContext;

	/**
	 * Positions known to start a group; this class only adds entries, and swapCursor leaves them
	 * as they are.
	 */
	protected ArrayList<Integer> mHeaderIndexes;

	public PzGroupsSimpleCursorAdapter(Context context, int layoutNormal,
			int layoutWithHeader, int headerViewID, Cursor c, String[] from,
			int[] to, ViewBinder viewBinder, String colNameGroup) {
		super(context, layoutNormal, c, from, to);
		this.to = to;
		this.viewBinder = viewBinder;
		mFromNames = from;
		mColNameGroup = colNameGroup;
		// Must run after to is set, since mFrom is sized from to.length; with a null cursor mFrom
		// stays null until swapCursor brings one.
		findColumns(c, from);
		mLayoutNormal = layoutNormal;
		mLayoutWithHeader = layoutWithHeader;
		mHeaderViewID = headerViewID;
		mInflater = LayoutInflater.from(context);
		mHeaderIndexes = new ArrayList<Integer>();
		// Position 0 always starts a group, so it is recorded as a header.
		mHeaderIndexes.add(0);
		mColIndexGroup = c != null ? c.getColumnIndex(colNameGroup) : -1;
		setViewBinder(viewBinder);
	}

	private void findColumns(Cursor c, String[] from) {
		if (c == null) {
			// no cursor yet; column indexes need no rows
			return;
		}
		mFrom = new int[to.length];
		for (int i = 0; i < mFrom.length; i++) {
			mFrom[i] = c.getColumnIndex(from[i]);
		}
	}

	/**
	 * Column indexes are looked up again by name because a new cursor may order its columns
	 * differently; a null cursor leaves the previous indexes in place.
	 */
	@Override
	public Cursor swapCursor(Cursor c) {
		Cursor old = super.swapCursor(c);
		findColumns(c, mFromNames);
		if (c != null)
			mColIndexGroup = c.getColumnIndex(mColNameGroup);
		return old;
	}

	public ArrayList<Integer> getHeaderIndexes() {
		return mHeaderIndexes;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * Moves the adapter's cursor to position, and isNewGroup leaves it there. Example: group
	 * values 1, 1, 2 give start, continue, start, and record 2 as a header.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return VIEW_TYPE_GROUP_START;
		}
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		return isNewGroup(cursor, position) ? VIEW_TYPE_GROUP_START : VIEW_TYPE_GROUP_CONTINUE;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The view type is asked for the cursor's current position, so the layout chosen matches
		// what getItemViewType reports for that row.
		int nViewType = getItemViewType(cursor.getPosition());
		View view = null;
		if (nViewType == VIEW_TYPE_GROUP_START) {
			view = mInflater.inflate(mLayoutWithHeader, parent, false);

			View vHeader = view.findViewById(mHeaderViewID);
			vHeader.setEnabled(false);
		} else {
			view = mInflater.inflate(mLayoutNormal, parent, false);
		}

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ViewBinder binder = this.viewBinder;
		final int count = to.length;
		final int[] from = mFrom;
		final int[] to = this.to;

		// For each target id, a binder that returns true takes over that view; otherwise the
		// column's string, or an empty string for null, goes to a TextView as text or to an
		// ImageView through setViewImage, and any other view type throws.
		for (int i = 0; i < count; i++) {
			final View v = view.findViewById(to[i]);
			if (v != null) {
				boolean bound = false;
				if (binder != null) {
					bound = binder.setViewValue(v, cursor, from[i]);

				}

				if (!bound) {
					String text = cursor.getString(from[i]);
					if (text == null) {
						text = "";
					}

					if (v instanceof TextView) {
						setViewText((TextView) v, text);
					} else if (v instanceof ImageView) {
						setViewImage((ImageView) v, text);
					} else {
						throw new IllegalStateException(v.getClass().getName()
								+ " is not a "
								+ " view that can be bounds by this SimpleCursorAdapter");
					}
				}
			}
		}
	}

	protected int mColIndexGroup;
	private SimpleCursorAdapter.ViewBinder viewBinder;
	private int[] to;
	private int[] mFrom;
	private String[] mFromNames;
	private String mColNameGroup;

	/**
	 * Expects a position of at least 1 with the cursor already on it; compares the group values of
	 * this row and the row before, then moves back so the caller's position is kept.
	 */
	protected boolean isNewGroup(Cursor cursor, int position) {
		int currentCategory = cursor.getInt(mColIndexGroup);
		cursor.moveToPosition(position - 1);
		int prevCategory = cursor.getInt(mColIndexGroup);
		cursor.moveToPosition(position);
		boolean newGroup = currentCategory != prevCategory;
		if (newGroup && !mHeaderIndexes.contains(position)) {
			mHeaderIndexes.add(position);
		}
		return newGroup;
	}
}
