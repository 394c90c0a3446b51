// Stand-in for the Google Maps v1 library: the activity a MapView must live in.
package com.google.android.maps;

import android.app.Activity;

/**
 * Activity hosting a MapView.
 */
public abstract class MapActivity extends Activity {

	/** Whether the map shows route information (required by the Maps terms). */
	protected abstract boolean isRouteDisplayed();
}
