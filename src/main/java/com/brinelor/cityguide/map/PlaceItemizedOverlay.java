package com.brinelor.cityguide.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;

/**
 * Place marker overlay without a step number: a PlaceNumberedItemizedOverlay with step 0.
 */
public class PlaceItemizedOverlay extends PlaceNumberedItemizedOverlay {

	public PlaceItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		// The step is always 0 here, so no marker of this overlay carries a number.
		super(defaultMarker, mapView, 0);
	}
}
