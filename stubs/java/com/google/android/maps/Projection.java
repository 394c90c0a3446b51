// Stand-in for the Google Maps v1 library: converts between map points and screen pixels.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Screen projection of a MapView at its current centre and zoom.
 */
public interface Projection {

	/** Pixel position of the point on the view, written into out (a new Point when out is null). */
	Point toPixels(GeoPoint in, Point out);

	/** Map point under the given view pixel. */
	GeoPoint fromPixels(int x, int y);
}
