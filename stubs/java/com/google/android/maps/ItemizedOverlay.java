// Stand-in for the Google Maps v1 library: an overlay of tappable markers.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Draws a marker at each item's point and turns a tap on a marker into onTap(index). Subclasses
 * supply the items through createItem/size and call populate after changing them.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable mDefaultMarker;
	private final ArrayList<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/** Sets the marker's bounds so that its bottom centre is the item's point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	/** Reads the items again: createItem(i) for every i below size(). */
	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++) {
			mItems.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** The item read by the last populate. */
	public final Item getItem(int position) {
		return mItems.get(position);
	}

	/** Draws the markers in item order; the stand-in draws no shadows. */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point p = new Point();
		for (Item item : mItems) {
			projection.toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			// Every item gets the default marker; the library uses an item's own marker when it
			// has one.
			mDefaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	/** Finds the topmost marker under the tap and passes its index to onTap(int). */
	@Override
	public boolean onTap(GeoPoint tap, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point t = projection.toPixels(tap, null);
		Point p = new Point();
		for (int i = mItems.size() - 1; i >= 0; i--) {
			projection.toPixels(mItems.get(i).getPoint(), p);
			if (mDefaultMarker.getBounds().contains(t.x - p.x, t.y - p.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	/** Called when the item's marker is tapped; true when handled. */
	protected boolean onTap(int index) {
		return false;
	}
}
