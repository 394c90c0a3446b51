/*
 * Shows place markers with tap balloons on a map, and can write a step number above the first
 * marker. Items added with addOverlay are stored in mOverlays, and populate() makes the base
 * overlay read them back through size and createItem. Tapping a balloon opens the place details
 * screen, passing the item's id under "place_id". The two constructors differ in marker type and
 * in whether text antialiasing is turned on.
 */
package com.brinelor.cityguide.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.brinelor.cityguide.ui.activities.PlaceDetailsActivity;
import com.ralrilix.framework.map.BalloonItemizedOverlay;

import java.util.ArrayList;

public class PlaceNumberedItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {

    private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
    private Context mContext;
    private Paint paint;
    /**
     * A value of 0 means no number is drawn. Any other value is written as text above the first
     * item.
     */
    private int stepNumber;
    /**
     * Projection and point are stored in fields and replaced on each numbered draw.
     */
    Projection pr;
    Point p;

    public PlaceNumberedItemizedOverlay(Drawable defaultMarker, MapView mapView, int stepNumber) {
        // boundCenterBottom sets the marker bounds so that its bottom-centre sits on the
        // geographic point, like a pin tip.
        super(boundCenterBottom(defaultMarker), mapView);
        mContext = mapView.getContext();
        this.stepNumber = stepNumber;
        paint = new Paint();
        paint.setTextSize(20);
        paint.setColor(Color.BLACK);
    }

    /**
     * Java picks this overload when the marker's static type is LayerDrawable. It also turns on
     * antialiasing for the number text.
     */
    public PlaceNumberedItemizedOverlay(LayerDrawable defaultMarker, MapView mapView, int stepNumber) {
        super(boundCenterBottom(defaultMarker), mapView);
        mContext = mapView.getContext();
        this.stepNumber = stepNumber;
        paint = new Paint();
        paint.setTextSize(20);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
    }

    public void addOverlay(OverlayItem overlay) {
        mOverlays.add(overlay);
        // populate() must run after each add, or the base overlay would keep using its old item
        // count and list.
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
        return mOverlays.get(i);
    }

    @Override
    public int size() {
        return mOverlays.size();
    }

    @Override
    protected boolean onBalloonTap(int index, OverlayItem item) {
        // Every item added must be a MyOverlayItem, because any other OverlayItem fails this cast
        // with a ClassCastException.
        MyOverlayItem mi = (MyOverlayItem) item;
        Intent i = new Intent(mContext, PlaceDetailsActivity.class);
        i.putExtra("place_id", mi.getId());
        mContext.startActivity(i);
        return true;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The shadow flag is replaced with false, so the base class is never asked for its shadow
        // pass.
        super.draw(canvas, mapView, false);

        if (stepNumber != 0) {
            p = new Point();
            pr = mapView.getProjection();
            // A non-zero stepNumber requires at least one item. With an empty list, get(0) throws.
            OverlayItem firstItem = mOverlays.get(0);
            GeoPoint placePoint = firstItem.getPoint();
            pr.toPixels(placePoint, p);
            // The text starts 5 px left of and 30 px above the marker anchor, so an anchor at
            // (200, 400) puts the text baseline at (195, 370).
            canvas.drawText(String.valueOf(stepNumber), p.x - 5, p.y - 30, paint);
        }
    }
}
