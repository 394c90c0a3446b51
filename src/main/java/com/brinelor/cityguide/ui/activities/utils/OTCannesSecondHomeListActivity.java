/*
 * Adds setPicture to the list base, showing a header image in the layout's image view, or doing
 * nothing when the layout has none.
 */
package com.brinelor.cityguide.ui.activities.utils;

import android.widget.ImageView;

import com.brinelor.cityguide.R;

public class OTCannesSecondHomeListActivity extends OTCannesListActivity {
	public void setPicture(int resourceID) {
		ImageView imageIV = (ImageView) findViewById(R.id.image);
		if (imageIV != null) {
			imageIV.setImageResource(resourceID);
		}
	}
}
