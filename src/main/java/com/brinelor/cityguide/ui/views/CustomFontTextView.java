package com.brinelor.cityguide.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinelor.cityguide.utils.UtilsFonts;

/**
 * TextView that takes the shared font at inflation; UtilsFonts.init must run earlier, or the
 * typeface set is null.
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context, AttributeSet attributes) {
        super(context, attributes);

        final Typeface customFont = UtilsFonts.getInstance().getCustomFont();
        this.setTypeface(customFont);
    }
}
