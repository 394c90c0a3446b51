/*
 * TextView whose Paint carries an EmbossMaskFilter. All three constructors end in the same init,
 * so the effect applies whether the view is built in code or inflated from XML.
 */
package com.ralrilix.framework.view;

import android.content.Context;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with the style emboosed.
 * You can easily replacer your TextView with PzEmbossTextView to see the result.
 *
 */
public class PzEmbossTextView extends TextView {
    public PzEmbossTextView(Context context) {
        super(context);
        init();
    }

    public PzEmbossTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PzEmbossTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // Light direction as x, y, z. The -1 in y places the light above the text, and 0.5 in z
        // raises it over the surface.
        float[] direction = new float[]{0, -1, 0.5f};

        // Ambient light 0.8, specular exponent 15 and blur radius 1 set how strong and how soft
        // the relief looks.
        MaskFilter filter = new EmbossMaskFilter(direction, 0.8f, 15, 1);
        getPaint().setMaskFilter(filter);
    }
}
