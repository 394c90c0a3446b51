/*
 * Shows the static credits layout. Beyond that, it only calls the shared base activity's onCreate.
 */
package com.brinelor.cityguide.ui.activities;

import android.os.Bundle;

import com.brinelor.cityguide.R;
import com.brinelor.cityguide.ui.activities.utils.OTCannesActivity;

public class CreditsActivity extends OTCannesActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
    }
}
