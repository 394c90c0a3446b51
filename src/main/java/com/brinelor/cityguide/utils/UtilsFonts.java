/*
 * An eagerly created singleton holding one typeface loaded from the app assets; getCustomFont
 * returns null until init has run.
 */
package com.brinelor.cityguide.utils;

import android.content.Context;
import android.graphics.Typeface;

public class UtilsFonts {

    private static UtilsFonts instance = new UtilsFonts();

    private Typeface customFont;

    private UtilsFonts() {
    }

    public static UtilsFonts getInstance() {
        return instance;
    }

    /**
     * Each call loads the asset again and replaces the held typeface.
     */
    public void init(Context ctx) {
        //  Load font from assets folder
        customFont = Typeface.createFromAsset(ctx.getAssets(), "univers_ltstd_cn.otf");
    }

    public Typeface getCustomFont() {
        return customFont;
    }
}
