// Stand-in for the Google Maps v1 library: a layer drawn over the map.
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Layer drawn on a MapView; the map draws each overlay with shadow true, then false.
 */
public abstract class Overlay {

	public Overlay() {
	}

	/** Draws the layer; the default draws nothing. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Handles a tap on the map; true when the overlay consumed it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
