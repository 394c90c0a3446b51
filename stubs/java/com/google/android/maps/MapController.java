// Stand-in for the Google Maps v1 library: moves a MapView's centre and zoom.
package com.google.android.maps;

/**
 * Controls the centre and zoom of one MapView.
 */
public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/** Moves the centre to the point (at once; the stand-in does not animate). */
	public void animateTo(GeoPoint point) {
		mMapView.setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mMapView.setCenter(point);
	}

	/** Sets the zoom level (clamped to 1..21) and returns the level set. */
	public int setZoom(int zoomLevel) {
		return mMapView.setZoom(zoomLevel);
	}
}
