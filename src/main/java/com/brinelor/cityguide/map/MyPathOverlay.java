/*
 * Draws a path on a map through geographic points added with addPoint, and closes it back to the
 * first point. Each point is converted to screen pixels on every draw, so the line follows panning
 * and zooming. The point list is shared by addPoint, clear and draw, and nothing is drawn until it
 * holds at least two points.
 */
package com.brinelor.cityguide.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class MyPathOverlay extends Overlay {

    /**
     * One Paint, built once in the constructor, is reused for every draw: opaque black, 5 px wide,
     * with rounded joins and caps.
     */
    private Paint paint;

    /**
     * The list order is the drawing order, and duplicates are kept as separate vertices.
     */
    private List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();

    public MyPathOverlay() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5);
        paint.setAlpha(255);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);

        // With zero or one point there is no segment to draw, so the overlay draws nothing.
        if (geoPoints.size() >= 2) {
            Projection projection = mapView.getProjection();
            Point point = new Point();
            Path path = new Path();
            GeoPoint geoPoint = geoPoints.get(0);

            projection.toPixels(geoPoint, point);
            path.moveTo(point.x, point.y);

            // The loop starts again at index 0, so its first segment has zero length. Calling
            // moveTo after each lineTo starts a new contour, so every segment is its own open
            // subpath.
            for (GeoPoint geopoint : geoPoints) {
                Point point2 = new Point();
                projection.toPixels(geopoint, point2);
                path.lineTo(point2.x, point2.y);
                path.moveTo(point2.x, point2.y);
            }

            // back to the first point
            Point point2 = new Point();
            // Closing segment: for points A, B and C the path becomes A-B, B-C, C-A.
            projection.toPixels(geoPoints.get(0), point2);
            path.lineTo(point2.x, point2.y);
            path.moveTo(point2.x, point2.y);

            canvas.drawPath(path, paint);

        }
    }

    /**
     * GeoPoint takes microdegrees, so a latitude of 48.5° is passed as 48500000.
     */
    public void addPoint(int latitude, int longitude) {
        geoPoints.add(new GeoPoint(latitude, longitude));
    }

    public void clear() {
        geoPoints.clear();
    }
}
