/*
 * Base MapActivity for map screens with the same title bar as the other bases: home navigation,
 * title setters and a favorite button toggle. alignTitleWithFavorite also constrains the title to
 * sit left of the favorite button, so a long title stops before it.
 */
package com.brinelor.cityguide.ui.activities.utils;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.MapActivity;
import com.brinelor.cityguide.R;
import com.brinelor.cityguide.ui.activities.lists.HomeActivity;

public class OTCannesMapActivity extends MapActivity {

	public void onHomeClick(View v) {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void setTitle(int stringID) {
		TextView titleTV = (TextView) findViewById(R.id.text_title); // Recover activities' title
		titleTV.setSelected(true);
		titleTV.setText(stringID);
	}

	public void setTitle(String title) {
		super.setTitle(title);
		TextView titleTV = (TextView) findViewById(R.id.text_title); // Recover activities' title
		titleTV.setSelected(true);
		titleTV.setText(title.toUpperCase());
	}
	
	public void displayFavoriteButton(boolean active) {
		if (active) {
			((ImageButton)findViewById(R.id.favorite_bt)).setVisibility(View.VISIBLE);
		} else {
			((ImageButton)findViewById(R.id.favorite_bt)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Adds a LEFT_OF rule to the title's existing params, which requires the title's parent to be
	 * a RelativeLayout.
	 */
	public void alignTitleWithFavorite() {
		TextView titleTV = (TextView) findViewById(R.id.text_title);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)titleTV.getLayoutParams();
		params.addRule(RelativeLayout.LEFT_OF, R.id.favorite_bt);
		// Setting the params again makes the view request a new layout that applies the added
		// rule.
		titleTV.setLayoutParams(params);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
}
