package com.ralrilix.framework.map;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.ralrilix.framework.R;

/**
 * Itemized overlay that opens a balloon (layout balloon_overlay) with the item's title and snippet
 * above a tapped marker. Only one balloon is open on a map at a time; a tap on the balloon calls
 * onBalloonTap, its close button hides it.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private MapView mMapView;
	private View mBalloonView;
	private int mBalloonBottomOffset;
	/** Index of the item whose balloon is shown. */
	private int mCurrentIndex;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		mMapView = mapView;
	}

	/** Raises the balloon's bottom this many pixels above the item's point. */
	public void setBalloonBottomOffset(int pixels) {
		mBalloonBottomOffset = pixels;
	}

	/** Called when the balloon of the item is tapped; true when handled. */
	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	@Override
	protected boolean onTap(int index) {
		// Close any balloon open on this map, whichever overlay opened it.
		for (int i = 0; i < mMapView.getChildCount(); i++) {
			View child = mMapView.getChildAt(i);
			// Every balloon is inflated from balloon_overlay, so its root id identifies it
			// whichever overlay added it.
			if (child.getId() == R.id.balloon_main_layout) {
				child.setVisibility(View.GONE);
			}
		}

		// The balloon is inflated once per overlay and reused. Later taps only refill its text and
		// move it.
		if (mBalloonView == null) {
			mBalloonView = LayoutInflater.from(mMapView.getContext()).inflate(R.layout.balloon_overlay, null);
			mBalloonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mCurrentIndex is read at click time, so the tap goes to the item whose
					// balloon is showing now.
					onBalloonTap(mCurrentIndex, getItem(mCurrentIndex));
				}
			});
			mBalloonView.findViewById(R.id.close_img_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBalloonView.setVisibility(View.GONE);
				}
			});
		}

		mCurrentIndex = index;
		Item item = getItem(index);
		((TextView) mBalloonView.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
		TextView snippet = (TextView) mBalloonView.findViewById(R.id.balloon_item_snippet);
		if (item.getSnippet() == null) {
			// Without a snippet that line is hidden so no blank row shows. It is made visible
			// again for the next item that has one.
			snippet.setVisibility(View.GONE);
		} else {
			snippet.setVisibility(View.VISIBLE);
			snippet.setText(item.getSnippet());
		}

		// BOTTOM_CENTER pins the balloon's bottom middle to the item's point. The negative y
		// offset lifts it mBalloonBottomOffset pixels higher.
		MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), 0, -mBalloonBottomOffset,
				MapView.LayoutParams.BOTTOM_CENTER);
		// The view is added to the map only once. After that, new params move it, because a view
		// that already has a parent cannot be added again.
		if (mBalloonView.getParent() == null) {
			mMapView.addView(mBalloonView, params);
		} else {
			mBalloonView.setLayoutParams(params);
		}
		mBalloonView.setVisibility(View.VISIBLE);
		// true: the tap is consumed and the map does not handle it further.
		return true;
	}
}
