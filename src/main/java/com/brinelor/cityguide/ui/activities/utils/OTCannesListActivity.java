/*
 * Base ListActivity for list screens. onCreate appends a footer view to the list that cannot be
 * selected, and the class gives the same home navigation and title bar handling as the other
 * activity bases.
 */
package com.brinelor.cityguide.ui.activities.utils;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.brinelor.cityguide.R;
import com.brinelor.cityguide.ui.activities.lists.HomeActivity;

public class OTCannesListActivity extends ListActivity {

	protected AQuery aq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, so the footer's root layout params are not resolved against a
		// container.
		View footerView = inflater.inflate(R.layout.list_footer_view, null, false);
		// Added in onCreate, before subclasses set their adapters; passing false keeps the footer
		// from acting as a clickable row.
		getListView().addFooterView(footerView, null, false);
	}

	public void onHomeClick(View v) {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void setTitle(int stringID) {
		super.setTitle(stringID);
		TextView titleTV = (TextView) findViewById(R.id.text_title); // Recover activities' title
		titleTV.setSelected(true);
		titleTV.setText(stringID);
	}

	public void setTitle(String title) {
		super.setTitle(title);
		TextView titleTV = (TextView) findViewById(R.id.text_title); // Recover activities' title
		titleTV.setSelected(true);
		// toUpperCase with no argument uses the default locale.
		titleTV.setText(title.toUpperCase());
	}
}
