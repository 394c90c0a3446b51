/*
 * A text view that applies the typeface held by UtilsFonts; UtilsFonts.init must run first, or the
 * typeface passed is null.
 */
package com.brinelor.cityguide.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinelor.cityguide.utils.UtilsFonts;

public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context, AttributeSet attributes) {
        super(context, attributes);

        this.setTypeface(UtilsFonts.getInstance().getCustomFont());
    }
}
