/*
 * Binds the places of a tour to list rows showing each place's name, address, position text and
 * thumbnail. Columns are looked up by fixed names once, either in the constructor or on the first
 * bind if the constructor got a null cursor. newView caches child views in a ViewHolder tag and
 * colours the title by mode. bindView fills those views and either starts an AQuery thumbnail
 * download or shows the category placeholder.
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

import com.androidquery.AQuery;
import com.brinelor.cityguide.R;
import com.brinelor.cityguide.utils.UtilsOTCannes;
import com.ralrilix.framework.utils.PzString;

import java.util.Locale;

public class TourPlacesListAdapter extends SimpleCursorAdapter {

    static class ViewHolder {
        private TextView text1TV;
        private TextView text2TV;
        private TextView textPosTV;
        private ImageView imageIV;
    }

    private int mLayout;

    private LayoutInflater mInflater;

    private String mText1;

    private String mText2;

    private String mTextPos;

    private int mColIndexText1;

    private int mColIndexText2;

    private int mColIndexTextPosition;

    private int mColIndexCategory;

    private int mColIndexImage;

    private int mMode;

    private String mImageURL;

    private int mCategoryID;

    private int mTourID;

    /**
     * This is set once column indexes exist and stays false after construction with a null cursor.
     */
    private boolean mColIndInitialized;

    public TourPlacesListAdapter(Context ctx, int layout, Cursor c, int theMode, int tourID) {
        // The empty mappings leave all binding to bindView.
        super(ctx, layout, c, new String[] {}, new int[] {});
        mCategoryID = -1;
        mTourID = -1;
        mColIndInitialized = false;
        mLayout = layout;
        mMode = theMode;
        mInflater = LayoutInflater.from(ctx);
        mTourID = tourID;

        initColIndexes(c);
    }

    /**
     * Unlike ThirdListAdapter, the column names here do not depend on the mode; a missing column
     * gives index -1.
     */
    private void initColIndexes(Cursor c) {
        if (c != null) {
            mColIndexText1 = c.getColumnIndex("NAME");
            mColIndexText2 = c.getColumnIndex("ADDRESS");
            mColIndexCategory = c.getColumnIndex("CATEGORY_ID");
            mColIndexImage = c.getColumnIndex("IMAGE");
            mColIndexTextPosition = c.getColumnIndex("POSITION");

            mColIndInitialized = true;
        }
    }

    @Override
    public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
        View v = mInflater.inflate(mLayout, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.text1TV = (TextView)v.findViewById(R.id.text1);
        holder.text2TV = (TextView)v.findViewById(R.id.text2);
        holder.textPosTV = (TextView)v.findViewById(R.id.position);
        holder.imageIV = (ImageView)v.findViewById(R.id.image);

        holder.text1TV.setTextColor(UtilsOTCannes.getMenuColorList(ctx, mMode));

        v.setTag(holder);

        return v;
    }

    @Override
    public void bindView(View v, Context ctx, Cursor c) {
        ViewHolder holder = (ViewHolder)v.getTag();

        if (!mColIndInitialized) {
            initColIndexes(c);
        }

        mText1 = c.getString(mColIndexText1);
        mText2 = c.getString(mColIndexText2);
        mTextPos = c.getString(mColIndexTextPosition);
        mImageURL = c.getString(mColIndexImage);
        mCategoryID = c.getInt(mColIndexCategory);

        holder.text1TV.setText(mText1.toUpperCase(Locale.getDefault()));
        // POSITION is read as a string and shown unchanged.
        holder.textPosTV.setText(mTextPos);

        // The address is shown untrimmed, and a literal "null" clears it so a recycled row shows
        // no stale address.
        if (mText2 != null && !mText2.equals("null")) {
            holder.text2TV.setText(mText2);
        } else {
            holder.text2TV.setText("");
        }
        int idPlaceHolder = UtilsOTCannes.getCategoryPlaceHolder(mCategoryID);

        AQuery aq = new AQuery(v);

        // The download gets idPlaceHolder as its fallback but no preset bitmap. Without a path,
        // the placeholder is set directly, replacing any image from a recycled row.
        if (!PzString.isEmptyOrNullOrStringNull(mImageURL)) {

            aq.id(holder.imageIV).image("http://cityguide.example/thumbnails/iphone_place_list_town" + mImageURL, true, true, 0,
                    idPlaceHolder, null, -1);
        } else {
            holder.imageIV.setImageResource(idPlaceHolder);
        }
    }

}
