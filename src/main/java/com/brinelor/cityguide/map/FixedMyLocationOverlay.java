/*
 * Draws a single app drawable at the my-location fix. The drawable's bounds are set once so that
 * its centre sits at the drawable's origin. Each draw converts the fix to screen pixels and moves
 * the canvas there.
 */
package com.brinelor.cityguide.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.brinelor.cityguide.R;

/**
 * My-location overlay that draws the position with the app's own indicator, centred on the fix.
 */
public class FixedMyLocationOverlay extends MyLocationOverlay {

	private Drawable mIndicator;

	public FixedMyLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
		mIndicator = context.getResources().getDrawable(R.drawable.ic_maps_indicator_current_position);
		int w = mIndicator.getIntrinsicWidth();
		int h = mIndicator.getIntrinsicHeight();
		// The bounds straddle the origin, and on odd sizes the extra pixel goes right or down. For
		// example, a width of 21 gives left -10 and right 11.
		mIndicator.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
	}

	@Override
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		Point p = mapView.getProjection().toPixels(myLocation, null);
		// Save and restore keep the translation from carrying over to whatever is drawn on this
		// canvas next.
		canvas.save();
		canvas.translate(p.x, p.y);
		mIndicator.draw(canvas);
		canvas.restore();
	}
}
