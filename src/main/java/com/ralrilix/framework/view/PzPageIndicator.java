/*
 * Holds a dot count and an active index. Changing the count requests a new layout and a redraw,
 * while changing the active dot only redraws. onMeasure sizes the view to fit the row of dots plus
 * padding, and onDraw lays the dots out from the centre. Radius and spacing are dp values scaled
 * by the display density.
 */
package com.ralrilix.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots showing the pages of a PzPagedView, the active page's dot in another colour.
 */
public class PzPageIndicator extends View {

	private int mDotCount;
	private int mActiveDot;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mSpacing;

	public PzPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mSpacing = 6 * density;
	}

	public void setDotCount(int count) {
		mDotCount = count;
		// The count changes the measured width, so a redraw alone would keep the old size.
		requestLayout();
		invalidate();
	}

	public void setActiveDot(int index) {
		mActiveDot = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the dot diameters plus the gaps between dots. At density 2 (radius 6, spacing
		// 12), 3 dots give 36 + 24 = 60 px plus padding. With zero dots, max(0, -1) keeps the gap
		// term at 0.
		int width = (int) Math.ceil(mDotCount * 2 * mRadius + Math.max(0, mDotCount - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/**
	 * Draws the dots centred in the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float rowWidth = mDotCount * 2 * mRadius + Math.max(0, mDotCount - 1) * mSpacing;
		// x starts at the first dot's centre: half the spare width plus one radius.
		float x = (getWidth() - rowWidth) / 2 + mRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < mDotCount; i++) {
			// An active index outside 0 to count-1 leaves every dot grey.
			mPaint.setColor(i == mActiveDot ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x, y, mRadius, mPaint);
			x += 2 * mRadius + mSpacing;
		}
	}
}
