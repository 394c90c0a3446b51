package com.brinelor.cityguide.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.brinelor.cityguide.R;

/**
 * Multi-select filter list. Checks are written straight into the array passed in, so the caller's
 * array holds the current selection.
 */
public class FilterMultiChoiceAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mFilterName;
	private boolean[] mFilterCheckStatus;

	// Constructor
	public FilterMultiChoiceAdapter(Context c, String[] filterName, boolean[] filterCheckStatus) {
		mContext = c;
		mFilterName = filterName;
		mFilterCheckStatus = filterCheckStatus;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ViewHolder holder;
		if (convertView == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.filter_item, parent, false);
			holder = new ViewHolder();
			holder.checkedView = (CheckedTextView) v.findViewById(R.id.filter_checked_item);
			v.setTag(holder);

			// The listener is attached once per view, but recycled views get a new position. So it
			// reads rowHolder.position at click time instead of keeping the position it was created
			// with.
			final ViewHolder rowHolder = holder;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder hold = (ViewHolder) v.getTag();
					hold.checkedView.setChecked(!hold.checkedView.isChecked());
					mFilterCheckStatus[rowHolder.position] = hold.checkedView.isChecked();
				}
			});
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}

		// Updated on every bind so the click listener writes to the row now on screen.
		holder.position = position;
		holder.checkedView.setText(mFilterName[position]);
		holder.checkedView.setChecked(mFilterCheckStatus[position]);

		return v;
	}

	public boolean isChecked(int position) {
		return mFilterCheckStatus[position];
	}

	public boolean[] getCheckedStatuses() {
		// Returns the live array, not a copy.
		return mFilterCheckStatus;
	}

	private class ViewHolder {
		public CheckedTextView checkedView;
		public int position;
	}
}
