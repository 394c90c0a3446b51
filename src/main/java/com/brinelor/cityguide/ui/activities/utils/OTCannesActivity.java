/*
 * Base Activity that gives screens a shared title bar. It returns to HomeActivity from the home
 * button, writes titles into the layout's text_title view and shows or hides the favorite button.
 * These helpers look up views by id, so subclasses call them after setting a layout that contains
 * those views.
 */
package com.brinelor.cityguide.ui.activities.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.brinelor.cityguide.R;
import com.brinelor.cityguide.ui.activities.lists.HomeActivity;

import java.util.Locale;

public class OTCannesActivity extends Activity {
	
	protected AQuery aq;
	
	public void onHomeClick(View v) {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void setTitle(int stringID) {
		// Unlike the String overload, this writes the resource text as is and does not call super.
		TextView titleTV = (TextView) findViewById(R.id.text_title); // Recover activities' title
		titleTV.setSelected(true);
		titleTV.setText(stringID);
	}

	public void setTitle(String title) {
		super.setTitle(title);
		TextView titleTV = (TextView) findViewById(R.id.text_title); // Recover activities' title
		titleTV.setSelected(true);
		titleTV.setText(title.toUpperCase(Locale.getDefault()));
	}
	
	/**
	 * GONE rather than INVISIBLE, so the hidden button takes no layout space.
	 */
	public void displayFavoriteButton(boolean active) {
		if (active) {
			((ImageButton)findViewById(R.id.favorite_bt)).setVisibility(View.VISIBLE);
		} else {
			((ImageButton)findViewById(R.id.favorite_bt)).setVisibility(View.GONE);
		}
	}
	
	public void alignTitleWithFavorite() {
	}
	
}
