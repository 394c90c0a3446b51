package com.brinelor.cityguide.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.brinelor.cityguide.R;

/**
 * Single-select filter list. It keeps one view per position so a click can uncheck every other
 * row.
 */
public class FilterSingleChoiceAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mFilterName;
	private int mSingleChoiceSelectedItem;

	// The adapter need to retain the inflated views for checked information.
	private CheckedTextView[] mViews;

	// Constructor
	public FilterSingleChoiceAdapter(Context c, String[] filterName, int singleChoiceSelectedItem) {
		mContext = c;
		mFilterName = filterName;
		// One slot per filter. A slot stays null until a view is shown for that position.
		mViews = new CheckedTextView[filterName.length];
		mSingleChoiceSelectedItem = singleChoiceSelectedItem;
	}

	@Override
	public int getCount() {
		return mFilterName.length;
	}

	@Override
	public Object getItem(int position) {
		return mFilterName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Create or reuse a checkable view for each filter referenced by the Adapter
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v;
		ViewHolder holder;
		if (convertView == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.filter_single_item, parent, false);
			holder = new ViewHolder();
			holder.checkedView = (CheckedTextView) v.findViewById(R.id.filter_checked_item);
			v.setTag(holder);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < mViews.length; i++) {
						// Views are only retained for rows that have been inflated
						if (mViews[i] != null) {
							mViews[i].setChecked(false);
						}
					}
					// Index comes from the position the row shows now. The other loaded rows
					// are unchecked first, so only one row shows as checked.
					int shown = ((ViewHolder) v.getTag()).position;
					mViews[shown].setChecked(true);
					mSingleChoiceSelectedItem = shown;
				}
			});
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		// A reused view is kept under, and checked for, the position it shows now.
		mViews[position] = holder.checkedView;
		holder.position = position;
		holder.checkedView.setChecked(position == mSingleChoiceSelectedItem);
		
		holder.checkedView.setText(mFilterName[position]);

		return v;
	}

	public int getSelectedItemID() {
		return mSingleChoiceSelectedItem;
	}

	/**
	 * Holds the checkable text view of one row.
	 */
	private class ViewHolder {
		public CheckedTextView checkedView;
		public int position;
	}
}
