// Stand-in for the Google Maps v1 library: a tile-less map view with overlays and pinned children.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Map view with a Mercator projection of its centre and zoom. It draws a plain background, then
 * its overlays, then its children, each child placed at the map point of its LayoutParams. A drag
 * pans the map; a tap is offered to the overlays, topmost first.
 */
public class MapView extends ViewGroup {

	/** Pixel size of the whole world at zoom 0. */
	private static final double TILE_SIZE = 256;

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private final Projection mProjection = new MercatorProjection();
	private final int mTouchSlop;
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private int mZoom = 1;
	private View mZoomControls;
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MapController getController() {
		return mController;
	}

	/** The overlays, drawn in list order; always the same mutable list. */
	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public int getZoomLevel() {
		return mZoom;
	}

	/** Shows or hides "+" and "-" buttons at the bottom centre of the map. */
	public void setBuiltInZoomControls(boolean on) {
		// These buttons stay on screen; the library's built-in controls show on touch and fade
		// out.
		if (on && mZoomControls == null) {
			LinearLayout controls = new LinearLayout(getContext());
			controls.addView(zoomButton("-", -1));
			controls.addView(zoomButton("+", 1));
			mZoomControls = controls;
			addView(controls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0, LayoutParams.BOTTOM_CENTER));
		} else if (!on && mZoomControls != null) {
			removeView(mZoomControls);
			mZoomControls = null;
		}
	}

	private Button zoomButton(String text, final int step) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setZoom(mZoom + step);
			}
		});
		return button;
	}

	void setCenter(GeoPoint center) {
		mCenter = center;
		requestLayout();
		invalidate();
	}

	int setZoom(int zoom) {
		mZoom = Math.max(1, Math.min(21, zoom));
		requestLayout();
		invalidate();
		return mZoom;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only one-finger drags and taps are handled; the library also zooms by pinch.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDownY = mLastY = event.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				setCenter(mProjection.fromPixels(Math.round(getWidth() / 2f - (event.getX() - mLastX)),
						Math.round(getHeight() / 2f - (event.getY() - mLastY))));
				mLastX = event.getX();
				mLastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				GeoPoint tap = mProjection.fromPixels((int) event.getX(), (int) event.getY());
				for (int i = mOverlays.size() - 1; i >= 0; i--) {
					if (mOverlays.get(i).onTap(tap, this)) {
						break;
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** Places each child at its point (or at its x/y pixel when it has none), aligned by its alignment. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mZoomControls != null) {
			LayoutParams zp = (LayoutParams) mZoomControls.getLayoutParams();
			zp.x = (r - l) / 2;
			zp.y = b - t;
		}
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (lp.point != null) {
				mProjection.toPixels(lp.point, p);
			} else {
				p.set(0, 0);
			}
			int x = p.x + lp.x;
			int y = p.y + lp.y;
			switch (lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				x -= w / 2;
				break;
			case Gravity.RIGHT:
				x -= w;
				break;
			}
			switch (lp.alignment & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				y -= h / 2;
				break;
			case Gravity.BOTTOM:
				y -= h;
				break;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0, LayoutParams.TOP_LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, 0, 0, LayoutParams.TOP_LEFT);
	}

	/**
	 * Pins a child to a map point, offset by x/y pixels; alignment (Gravity bits) says which part
	 * of the child sits on the point.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			this(width, height, point, 0, 0, alignment);
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}

	/** Web Mercator: the world is TILE_SIZE * 2^zoom pixels wide, the centre at the view's middle. */
	private class MercatorProjection implements Projection {

		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double size = TILE_SIZE * Math.pow(2, mZoom);
			out.set((int) Math.round((worldX(in) - worldX(mCenter)) * size) + getWidth() / 2,
					(int) Math.round((worldY(in) - worldY(mCenter)) * size) + getHeight() / 2);
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double size = TILE_SIZE * Math.pow(2, mZoom);
			double wx = worldX(mCenter) + (x - getWidth() / 2) / size;
			double wy = worldY(mCenter) + (y - getHeight() / 2) / size;
			double lon = (wx - 0.5) * 360;
			double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - wy) * 2 * Math.PI)) - Math.PI / 2);
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
		}

		/** Longitude as a fraction of the world width, 0 at 180W. */
		private double worldX(GeoPoint p) {
			return p.getLongitudeE6() / 1E6 / 360 + 0.5;
		}

		/** Latitude as a fraction of the world height, 0 at the top. */
		private double worldY(GeoPoint p) {
			double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
			return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
		}
	}
}
