// Stand-in for the Google Maps v1 library: shows the device position from the LocationManager.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the device position on the enabled location providers and draws it on the map.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {

	private final MapView mMapView;
	private final LocationManager mLocationManager;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Location mLastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		mMapView = mapView;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mPaint.setColor(Color.BLUE);
	}

	/**
	 * Starts listening on every enabled provider and takes the newest last known fix; false when
	 * no provider could be used.
	 */
	public boolean enableMyLocation() {
		boolean enabled = false;
		for (String provider : mLocationManager.getProviders(true)) {
			try {
				mLocationManager.requestLocationUpdates(provider, 0, 0, this);
				enabled = true;
				Location last = mLocationManager.getLastKnownLocation(provider);
				if (last != null && (mLastFix == null || last.getTime() > mLastFix.getTime())) {
					mLastFix = last;
				}
			} catch (SecurityException e) {
				// No location permission for this provider.
			}
		}
		mMapView.postInvalidate();
		return enabled;
	}

	/** Stops the updates; the last fix is kept. */
	public void disableMyLocation() {
		mLocationManager.removeUpdates(this);
	}

	/** The last fix as a GeoPoint, or null before any fix. */
	public GeoPoint getMyLocation() {
		if (mLastFix == null) {
			return null;
		}
		return new GeoPoint((int) (mLastFix.getLatitude() * 1E6), (int) (mLastFix.getLongitude() * 1E6));
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow && mLastFix != null) {
			drawMyLocation(canvas, mapView, mLastFix, getMyLocation(), mLastFix.getTime());
		}
	}

	/** Draws the position as a dot. */
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		Point p = mapView.getProjection().toPixels(myLocation, null);
		// A plain 8-pixel dot; the library also draws the fix's accuracy circle.
		canvas.drawCircle(p.x, p.y, 8, mPaint);
	}

	@Override
	public void onLocationChanged(Location location) {
		mLastFix = location;
		mMapView.postInvalidate();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
