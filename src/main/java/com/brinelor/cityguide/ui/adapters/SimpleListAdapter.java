package com.brinelor.cityguide.ui.adapters;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Menu rows: "text" goes to a TextView and "image", a drawable id as a String, to an ImageView.
 */
public class SimpleListAdapter extends SimpleAdapter {

    /**
     * Behaves exactly as SimpleAdapter, which treats a String bound to an ImageView as a resource
     * id, or else as a URI.
     */
    public SimpleListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
