/*
 * TextView that replaces its typeface at construction with an OpenType font loaded from the app's
 * assets. Only the XML-inflation constructor is declared.
 */
package com.ralrilix.framework.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class PzCustomFontTextView extends TextView {

	public PzCustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// createFromAsset loads a new Typeface each time a view is constructed and throws if the
		// asset file is missing.
		setFontFromAsset("univers_ltstd_cn.otf");
	}
	
	private void setFontFromAsset(String assetFileName) {
		setTypeface(
				Typeface.createFromAsset(getContext().getAssets(),
						assetFileName));
	}
}
