/*
 * Lays its adapter's views side by side, each as wide as the view, and shows a page by scrolling
 * its own content to page times width. Touches are taken from the children once a horizontal drag
 * passes the slop, and the drag scrolls directly. On release, a fling or the nearest page picks
 * the target, which a Scroller animates through computeScroll. Every adapter change rebuilds all
 * children. mCurrentPage is the page shown or being animated to.
 */
package com.ralrilix.framework.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ralrilix.framework.adapter.PzPagedAdapter;

/**
 * Swipeable strip of pages: each adapter view fills the width, and a horizontal fling or a drag
 * over half a page moves to the next or previous page.
 */
public class PzPagedView extends ViewGroup {

	/**
	 * Told about drags and page changes.
	 */
	public static interface OnPagedViewChangeListener {
		/**
		 * Called only from scrollToPage, and only when the target differs from the current page.
		 */
		void onPageChanged(PzPagedView pagedView, int previousPage, int newPage);

		/**
		 * Called once per drag, when movement passes the slop.
		 */
		void onStartTracking(PzPagedView pagedView);

		/**
		 * Called on release of a drag, before the page animation starts.
		 */
		void onStopTracking(PzPagedView pagedView);
	}

	private PzPagedAdapter mAdapter;
	private OnPagedViewChangeListener mListener;
	private int mCurrentPage;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private float mLastX;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;

	/**
	 * A change and an invalidation are handled alike, by rebuilding every page view.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public PzPagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setOnPageChangeListener(OnPagedViewChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the adapter's pages from page 0 and follows its changes.
	 */
	public void setAdapter(PzPagedAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		// Stops a running animation so it cannot carry the new pages to an old offset.
		mScroller.forceFinished(true);
		mCurrentPage = 0;
		scrollTo(0, 0);
		populate();
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * Moves to page (clamped to the pages there are), telling the listener when it changes.
	 */
	public void scrollToPage(int page) {
		// Clamps the target: with 3 pages, 5 becomes 2 and -1 becomes 0. With no pages, max(0, -1)
		// gives 0.
		page = Math.max(0, Math.min(page, getPageCount() - 1));
		int dx = page * getWidth() - getScrollX();
		// The duration in milliseconds equals the pixel distance, capped at 400. A 150 px move
		// takes 150 ms, and a half-dragged page animates only the rest of the way.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 400));
		invalidate();
		// The listener hears only real changes, but the scroll always runs so a drag that ends on
		// the same page still snaps back.
		if (page != mCurrentPage) {
			int previous = mCurrentPage;
			mCurrentPage = page;
			if (mListener != null)
				mListener.onPageChanged(this, previous, page);
		}
	}

	private int getPageCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * Rebuilds the pages from the adapter, handing each position its former view to reuse.
	 */
	private void populate() {
		int count = getPageCount();
		// Old children are captured before removal so each position can be offered its former view
		// as convertView.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++)
			old[i] = getChildAt(i);
		// The in-layout variants skip a layout request per child; a single requestLayout follows
		// at the end.
		removeAllViewsInLayout();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, i, params != null ? params : generateDefaultLayoutParams(), true);
		}
		// Handles data that shrank below the current page: current 4 with 3 pages scrolls to page
		// 2.
		if (mCurrentPage > Math.max(0, count - 1))
			scrollToPage(count - 1);
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// populate gives every child layout params, so height comes from the child's own
			// params against the parent's height spec.
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans x from i times width to (i + 1) times width at full height.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Re-snaps the offset after a resize unless an animation or drag owns it. For example,
		// width 720 on page 2 gives scrollX 1440.
		if (mScroller.isFinished() && !mDragging)
			scrollTo(mCurrentPage * width, 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps frames coming until the Scroller reports it has finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				mDownY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfNeeded(ev);
				break;
		}
		// Returning true once dragging has started routes the rest of the gesture to onTouchEvent
		// instead of the children.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A touch stops a running animation so the finger takes over from the current
				// offset.
				mScroller.forceFinished(true);
				mDownX = mLastX = ev.getX();
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging)
					startDragIfNeeded(ev);
				if (mDragging) {
					int maxScroll = Math.max(0, getPageCount() - 1) * getWidth();
					// Scrolls by the finger's movement, clamped between 0 and the last page's
					// offset. With scrollX 100, last x 300 and current x 250, the new offset is
					// 150.
					int x = (int) Math.max(0, Math.min(getScrollX() + mLastX - ev.getX(), maxScroll));
					scrollTo(x, 0);
					mLastX = ev.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mVelocityTracker.computeCurrentVelocity(1000);
					float velocity = mVelocityTracker.getXVelocity();
					int page;
					// Positive velocity means the finger moved right, which goes to the previous
					// page. Only ACTION_UP counts as a fling, so a cancel snaps to the nearest
					// page.
					if (ev.getActionMasked() == MotionEvent.ACTION_UP && velocity > mMinimumVelocity)
						page = mCurrentPage - 1;
					else if (ev.getActionMasked() == MotionEvent.ACTION_UP && velocity < -mMinimumVelocity)
						page = mCurrentPage + 1;
					else
						page = getWidth() == 0 ? mCurrentPage : (getScrollX() + getWidth() / 2) / getWidth();
					mDragging = false;
					if (mListener != null)
						mListener.onStopTracking(this);
					// scrollToPage clamps, so a fling past the first or last page stays there.
					scrollToPage(page);
				}
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				break;
		}
		// Always consumes, so the following moves still arrive when no child took the down event.
		return true;
	}

	/**
	 * Starts a drag once the finger has moved horizontally past the touch slop.
	 */
	private void startDragIfNeeded(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// Horizontal movement must exceed both the slop and the vertical movement, which leaves
		// mainly vertical gestures to the parent.
		if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			// Resetting mLastX keeps the slop distance out of the first scroll step.
			mLastX = ev.getX();
			// Stops ancestors from intercepting the rest of this gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (mListener != null)
				mListener.onStartTracking(this);
		}
	}
}
