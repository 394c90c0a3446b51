/*
 * Shows one image full screen on a translucent background. The relative path passed under
 * PICTURE_URL is appended to a fullscreen prefix and loaded with a fade-in, with the memory cache
 * off and the file cache on.
 */
package com.brinelor.cityguide.ui.activities;

import android.os.Bundle;

import com.androidquery.AQuery;
import com.brinelor.cityguide.R;
import com.brinelor.cityguide.ui.activities.utils.OTCannesActivity;

public class PictureActivity extends OTCannesActivity {

    public static final String PICTURE_URL = "picture_url";
    private String pictureURL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.translucent_background);

        aq = new AQuery(this);

        // A missing extra gives null, which the concatenation below turns into the text "null".
        pictureURL = getIntent().getStringExtra(PICTURE_URL);

        aq.id(R.id.fullscreen_iv).image("http://cityguide.example/thumbnails/android_fullscreen" + pictureURL, false, true, 0, R.drawable.transparent, null, AQuery.FADE_IN);
    }
}
