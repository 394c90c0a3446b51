/*
 * A View that shows one bitmap and lets the user pan it by dragging or flinging and zoom it with a
 * two-finger pinch or the platform zoom buttons, with scale kept between 0.25 and 2.5.
 * Single-pointer events go to a GestureDetector and multi-pointer events to the pinch handler.
 * Each path changes the scroll offset or scale, rebuilds the shared mMatrix through updateMatrix
 * and invalidates. onDraw advances any running fling through the Scroller, applies the matrix and
 * draws the bitmap. setMap recycles the previous bitmap before storing the new one.
 */
package com.ralrilix.framework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import android.widget.ZoomButtonsController;

public class PzZoomImageView extends View implements GestureDetector.OnGestureListener,
        ZoomButtonsController.OnZoomListener,
        GestureDetector.OnDoubleTapListener {

    private static final float MAX_ZOOM = 2.5f;
    private static final float MIN_ZOOM = 0.25f;
    private static final float INIT_ZOOM = MIN_ZOOM;
    /**
     * ZOOM_STEP is the change per zoom-button press; ZOOM_RATE is the change per pinch event that
     * passes the threshold.
     */
    private static final float ZOOM_STEP = 0.25f;
    private static final float ZOOM_RATE = 0.1f;
    private ZoomButtonsController mZoomController;
    private GestureDetector mGestureDetector;
    private Bitmap mMap;
    private int mMapWidth, mMapHeight;
    private Matrix mMatrix;
    private float mScale;
    private float mScrollX, mScrollY;
    private Scroller mScroller;
    /**
     * Margin in bitmap pixels that panning may reveal beyond each map edge; the clamps multiply it
     * by mScale.
     */
    private int mMarginH, mMarginV;
    /**
     * Pointer distance from the previous multi-touch event; -1 means there is no earlier sample.
     */
    private float mPinchPrev, mPinchCur;
    private int mViewWidth, mViewHeight;
    private Paint mPoiPaint;
    private Paint mTextPaint;
    /**
     * While true, onDraw draws nothing.
     */
    private boolean mViewBlocked = false;
    public int mNewCenterX, mNewCenterY;
    public boolean mCenterMap = false;
    public Point mBulleInfoPoint;
    int step = 0;

    public PzZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PzZoomImageView(Context c) {
        super(c);
        init();
    }

    /**
     * The bitmap must be non-null, because its size is read at once.
     */
    public void setMap(Bitmap bitmap) {
        mViewBlocked = true;
        // The old bitmap is recycled here, so it must not be drawn elsewhere afterwards.
        freeResources();
        mMap = bitmap;
        mMapWidth = mMap.getWidth();
        mMapHeight = mMap.getHeight();

        updateMatrix();
        mViewBlocked = false;
        invalidate();

    }

    private void centerMap() {

        mScale = INIT_ZOOM;

        mNewCenterX = mMapWidth / 2;
        mNewCenterY = mMapHeight / 2;
        mCenterMap = true;
    }

    public void setNewCenterPosition(final int x, final int y) {
        mCenterMap = true;
        mNewCenterX = x;
        mNewCenterY = y;
    }

    /**
     * Shared by both constructors.
     */
    private void init() {
        mScrollX = 0;
        mScrollY = 0;

        mMatrix = new Matrix();
        mMarginH = 0;
        mMarginV = 0;
        mScale = INIT_ZOOM;
        mPinchPrev = -1;
        mPinchCur = -1;
        mMapWidth = 0;
        mMapHeight = 0;

        mScroller = new Scroller(getContext());
        mGestureDetector = new GestureDetector(this);
        mZoomController = new ZoomButtonsController(this);
        mZoomController.setAutoDismissed(true);
        mZoomController.setOnZoomListener(this);
        // Delay in milliseconds between repeated zoom callbacks while a button is held.
        mZoomController.setZoomSpeed(25);
        // With mScale starting at MIN_ZOOM, zoom-out starts disabled and zoom-in enabled.
        mZoomController.setZoomInEnabled(mScale < MAX_ZOOM);
        mZoomController.setZoomOutEnabled(mScale > MIN_ZOOM);

        mPoiPaint = new Paint();
        mPoiPaint.setDither(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.argb(0xFF, 0, 0, 0));
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(23);
        mTextPaint.setStrokeWidth(4);
    }

    /**
     * Scales outside the range are ignored without effect, so callers clamp first.
     */
    private void zoom(float scale) {
        if (scale >= MIN_ZOOM && scale <= MAX_ZOOM) {
            float oldScale = mScale;
            float scrollX = mScrollX;
            float scrollY = mScrollY;

            // rescale the scroll offset so the view centre stays in place
            scrollX = ((2.0f * scrollX - mViewWidth) * scale / oldScale + mViewWidth) / 2.0f;
            scrollY = ((2.0f * scrollY - mViewHeight) * scale / oldScale + mViewHeight) / 2.0f;

            // Clamp so the right edge cannot pass the view's right side and the left edge cannot
            // move right of the margin. Example: view 800, scrollX -100, scale 1 to 2 gives
            // (-1000*2+800)/2 = -600, so map x 500 stays at view x 400; a 2000-wide scaled map
            // with zero margin then allows [-1200, 0].
            mScrollX = (int) Math.max(mViewWidth - (mMapWidth + mMarginH) * scale,
                    Math.min(mMarginH * scale, scrollX));
            mScrollY = (int) Math.max(mViewHeight - (mMapHeight + mMarginV) * scale,
                    Math.min(mMarginV * scale, scrollY));

            mZoomController.setZoomOutEnabled(scale > MIN_ZOOM);
            mZoomController.setZoomInEnabled(scale < MAX_ZOOM);
            mScale = scale;
            updateMatrix();
            invalidate();
        }
    }

    /**
     * The translation is applied after scaling, so bitmap point p lands at mScale*p + translation.
     */
    private void updateMatrix() {
        mMatrix.reset();
        mMatrix.preTranslate(getXTranslation(), getYTranslation());
        mMatrix.preScale(mScale, mScale);
    }

    private float getXTranslation() {
        float mapWidth = (float) (mMapWidth + mMarginH * 2) * mScale;
        // A map narrower than the view is centred and mScrollX is ignored. Example: view 800 and
        // map 1000 at 0.25 gives (800-250)/2 = 275.
        return (mapWidth > mViewWidth) ? mScrollX : (mViewWidth - mMapWidth * mScale) / 2.0f;
    }

    private float getYTranslation() {
        float mapHeight = (float) (mMapHeight + mMarginV * 2) * mScale;
        return (mapHeight > mViewHeight) ? mScrollY : (mViewHeight - mMapHeight * mScale) / 2.0f;
    }

    /**
     * Specified pinch gesture affects the zoom level of the view.
     *
     * @param ev - specified Motion Event with two active pointers.
     * @return true for continuing track pointer position.
     */
    private boolean onMultiTouchEvent(MotionEvent ev) {
        float dd;
        // Distance between the first two pointers.
        mPinchCur = (float) Math.sqrt(Math.pow(ev.getX(1) - ev.getX(0), 2) + Math.pow(ev.getY(1) - ev.getY(0), 2));

        if (mPinchPrev > -1) {
            dd = mPinchCur - mPinchPrev;
        } else {
            // The first event of a pinch only records a baseline.
            dd = 0;
        }

        // The threshold shrinks as scale grows. Each event that passes it changes the scale by the
        // fixed ZOOM_RATE, however far the fingers moved.
        if (Math.abs(dd) > ViewConfiguration.getTouchSlop() / (4 * mScale)) {
            if (dd > 0) {
                zoom(mScale + ZOOM_RATE);
            } else {
                if (mPinchCur != mPinchPrev) {
                    zoom(mScale - ZOOM_RATE);
                }
            }
        }

        mPinchPrev = mPinchCur;

        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hides the zoom buttons so they do not remain shown after the view leaves the window.
        mZoomController.setVisible(false);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Stores the size that the clamps and centring use, then rebuilds the matrix for it.
        super.onSizeChanged(w, h, oldw, oldh);
        this.mViewWidth = getWidth();
        this.mViewHeight = getHeight();
        updateMatrix();
    }

    @Override
    public void onDraw(final Canvas canvas) {

        if (!mViewBlocked && mMap != null && !mMap.isRecycled()) {
            // Save and restore keep the matrix from affecting later drawing on this canvas.
            final int saveCount = canvas.save();

            // While a fling is running, each draw takes the next position and invalidates again,
            // so onDraw drives the animation until the Scroller finishes.
            if (mScroller.computeScrollOffset()) {
                mScrollX = mScroller.getCurrX();
                mScrollY = mScroller.getCurrY();
                updateMatrix();
                invalidate();
            }

            canvas.concat(mMatrix);

            if (!mViewBlocked && mMap != null && !mMap.isRecycled()) {
                canvas.drawBitmap(mMap, 0, 0, null);

            }

            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean res;
        // A single-pointer event resets the pinch baseline, so the next pinch starts fresh.
        if ((event.getPointerCount()) == 1) {
            mPinchPrev = -1;
            res = (mGestureDetector.onTouchEvent(event));
        } else {
            res = (onMultiTouchEvent(event));
        }

        return res;
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        // A new touch stops a running fling so the finger takes over the position.
        if (mScroller.computeScrollOffset()) {
            mScroller.abortAnimation();
        }

        return true;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        // Uses the same bounds as the scroll clamps. The invalidate starts the onDraw loop that
        // applies the Scroller positions.
        mScroller.fling((int) mScrollX,
                (int) mScrollY,
                (int) velocityX,
                (int) velocityY,
                (int) (mViewWidth - (mMapWidth + mMarginH) * mScale),
                (int) ((mMarginH * mScale)),
                (int) (mViewHeight - (mMapHeight + mMarginV) * mScale),
                (int) ((mMarginV * mScale)));
        updateMatrix();
        invalidate();
        return true;
    }

    @Override
    public void onLongPress(final MotionEvent e) {

    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        // The distances are previous position minus current position, so subtracting them moves
        // the map with the finger.
        mScrollX -= distanceX;
        mScrollY -= distanceY;
        mScrollX = Math.max(mViewWidth - (mMapWidth + mMarginH) * mScale, Math.min(mMarginH * mScale, mScrollX));

        mScrollY = Math.max(mViewHeight - (mMapHeight + mMarginV) * mScale, Math.min(mMarginV * mScale, mScrollY));

        updateMatrix();
        invalidate();
        return true;
    }

    @Override
    public void onShowPress(final MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        return true;
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {

    }

    @Override
    public void onZoom(final boolean zoomIn) {
        float newzoom = mScale + (zoomIn ? ZOOM_STEP : -ZOOM_STEP);
        // Clamped before calling zoom so a press is never dropped. Example: 2.4 + 0.25 = 2.65
        // becomes 2.5.
        newzoom = Math.max(Math.min(MAX_ZOOM, newzoom), MIN_ZOOM);
        zoom(newzoom);
    }

    @Override
    public boolean onDoubleTap(final MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent event) {
        return false;
    }

    /**
     * Free all resources.
     */
    public void freeResources() {
        // Once mMap is null, onDraw skips drawing until setMap supplies a new bitmap.
        if (mMap != null) {
            mMap.recycle();
            mMap = null;
        }

        System.gc();

    }
}
