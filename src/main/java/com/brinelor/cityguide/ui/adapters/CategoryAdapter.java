/*
 * Inflates each category row once and caches its text and image views in a holder stored as the
 * view's tag. On every bind it fills them from the cursor's current row. Columns are looked up by
 * name, so the query must return NAME and _id.
 */
package com.brinelor.cityguide.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.brinelor.cityguide.R;
import com.brinelor.cityguide.utils.UtilsOTCannes;

import java.util.Locale;

/**
 * Cursor adapter for category rows (columns _id and NAME): the upper-cased name and the category's
 * picto.
 */
public class CategoryAdapter extends SimpleCursorAdapter {

    /**
     * Kept as the row's tag so that binding a recycled row needs no findViewById calls.
     */
    static class ViewHolder {
        private TextView textTV;
        private ImageView logoIV;
    }

    private LayoutInflater mInflater;

    private int mLayout;

    public CategoryAdapter(Context context, int layout, Cursor c) {
        // The from and to arrays are empty, so the parent maps no columns itself and bindView sets
        // every view.
        super(context, layout, c, new String[] {}, new int[] {});
        mLayout = layout;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
        View v = mInflater.inflate(mLayout, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.textTV = (TextView)v.findViewById(R.id.text);
        holder.logoIV = (ImageView)v.findViewById(R.id.logo);
        v.setTag(holder);

        return v;
    }

    @Override
    public void bindView(View v, Context ctx, Cursor c) {
        ViewHolder holder = (ViewHolder)v.getTag();

        // Upper-casing follows the device locale's rules, so the same name can come out
        // differently under different locales.
        holder.textTV.setText(c.getString(c.getColumnIndex("NAME")).toUpperCase(Locale.getDefault()));
        // The category id picks the picto, and the helper's result is used as a drawable resource
        // id.
        holder.logoIV.setImageResource(UtilsOTCannes.getCategoryPicto(c.getInt(c.getColumnIndex("_id"))));
    }
}
