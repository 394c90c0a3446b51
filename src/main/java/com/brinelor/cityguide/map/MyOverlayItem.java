package com.brinelor.cityguide.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * Map item that also carries the place _id, read when its balloon opens place details.
 */
public class MyOverlayItem extends OverlayItem {

	/**
	 * Set only in the constructor. It is the place _id that the balloon tap reads back.
	 */
	private int id;

	public MyOverlayItem(GeoPoint point, String title, String snippet, int id) {
		super(point, title, snippet);
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
