/*
 * Binds cursor rows to list items whose columns depend on a menu mode fixed at construction:
 * events, event favourites, guide, place favourites, tours or offers. Column indexes are resolved
 * once, in the constructor or on the first bind if the cursor was null then, and are reused for
 * every row. newView inflates a row and caches its child views in a ViewHolder tag. bindView reads
 * the title, second line and image path, shows a category placeholder, starts an AQuery thumbnail
 * download when a path exists, and hides the divider under the last row.
 */
package com.brinelor.cityguide.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.brinelor.cityguide.R;
import com.brinelor.cityguide.utils.UtilsOTCannes;

import java.util.Locale;

public class ThirdListAdapter extends SimpleCursorAdapter {

    /**
     * Keeps a row's child views so bindView takes them from the view tag instead of searching the
     * layout on every recycled row.
     */
    static class ViewHolder {
        private TextView text1TV;
        private TextView text2TV;
        private ImageView imageIV;
        private ImageView dividerIV;
    }

    private LayoutInflater mInflater;

    private Resources mRes;

    private int mLayout;

    /**
     * These are scratch values for the row being bound; each bindView overwrites them, so they
     * carry nothing between rows.
     */
    private String mText1;

    private String mText2;

    private String mImageURL;

    /**
     * The two event modes never read a category, so this stays -1 there and their placeholder is
     * always the one for -1.
     */
    private int mCategoryID;

    private int mColIndexText1;

    private int mColIndexText2;

    private int mColIndexStartTime;

    private int mColIndexEndTime;

    private int mColIndexImage;

    private int mColIndexCategory;

    private int mMode;

    private int mListCategoryID;

    private boolean mColIndInitialized;

    /**
     * Holds the last decoded placeholder bitmap, passed to AQuery as the preset while a thumbnail
     * loads; placeholder holds its resource id, and is -1 before the first decode.
     */
    private Bitmap preset;

    private int placeholder;

    public ThirdListAdapter(Context context, int layout, Cursor c, int mode, int listCategoryID) {
        // The empty from and to arrays give the superclass nothing to map, so all binding happens
        // in bindView.
        super(context, layout, c, new String[] {}, new int[] {});
        mCategoryID = -1;
        mListCategoryID = -1;
        mColIndInitialized = false;
        placeholder = -1;
        mLayout = layout;
        mInflater = LayoutInflater.from(context);
        mMode = mode;
        mListCategoryID = listCategoryID;
        mRes = context.getResources();
        initColIndexes(c);
    }

    /**
     * Column names differ in case between modes, for example name and LOGO for events but NAME and
     * IMAGE for places. getColumnIndex gives -1 for a missing column. An index that a mode does
     * not set keeps its old value, which is 0 at first.
     */
    private void initColIndexes(Cursor c) {
        if (c != null) {
            switch (mMode) {
            case UtilsOTCannes.MENU_EVENTS:
                mColIndexText1 = c.getColumnIndex("name");
                mColIndexStartTime = c.getColumnIndex("start_time");
                mColIndexEndTime = c.getColumnIndex("end_time");
                mColIndexImage = c.getColumnIndex("LOGO");
                break;

            case UtilsOTCannes.MENU_GUIDE:
                mColIndexText1 = c.getColumnIndex("NAME");
                mColIndexText2 = c.getColumnIndex("ADDRESS");
                mColIndexCategory = c.getColumnIndex("CATEGORY_ID");
                mColIndexImage = c.getColumnIndex("IMAGE");
                break;

            case UtilsOTCannes.MENU_PLACE_FAVORITES:
                mColIndexText1 = c.getColumnIndex("NAME");
                mColIndexText2 = c.getColumnIndex("ADDRESS");
                mColIndexCategory = c.getColumnIndex("CATEGORY_ID");
                mColIndexImage = c.getColumnIndex("IMAGE");
                break;

            case UtilsOTCannes.MENU_TOURS:
                // Mode 2 with mListCategoryID -1 shows DURATION instead of ADDRESS and has no
                // CATEGORY_ID, so mColIndexCategory stays 0.
                if (mListCategoryID == -1) {
                    mColIndexText1 = c.getColumnIndex("NAME");
                    mColIndexText2 = c.getColumnIndex("DURATION");
                    mColIndexImage = c.getColumnIndex("IMAGE");
                } else {
                    mColIndexText1 = c.getColumnIndex("NAME");
                    mColIndexText2 = c.getColumnIndex("ADDRESS");
                    mColIndexCategory = c.getColumnIndex("CATEGORY_ID");
                    mColIndexImage = c.getColumnIndex("IMAGE");
                }
                break;

            case UtilsOTCannes.MENU_EVENT_FAVORITES:
                mColIndexText1 = c.getColumnIndex("name");
                mColIndexStartTime = c.getColumnIndex("start_time");
                mColIndexEndTime = c.getColumnIndex("end_time");
                mColIndexImage = c.getColumnIndex("LOGO");
                break;

            case UtilsOTCannes.MENU_OFFER:
                mColIndexText1 = c.getColumnIndex("offerName");
                mColIndexText2 = c.getColumnIndex("placeName");
                mColIndexImage = c.getColumnIndex("IMAGE");
                break;
            }

            // This is only reached with a non-null cursor, so a null cursor leaves resolution to
            // the first bindView.
            mColIndInitialized = true;
        }
    }

    @Override
    public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
        View v = mInflater.inflate(mLayout, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.text1TV = (TextView)v.findViewById(R.id.text1);
        holder.text2TV = (TextView)v.findViewById(R.id.text2);
        holder.imageIV = (ImageView)v.findViewById(R.id.image);
        holder.dividerIV = (ImageView)v.findViewById(R.id.divider);

        // The title colour depends only on the mode, so it is set once per inflated view rather
        // than on every bind.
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
        mImageURL = c.getString(mColIndexImage);

        if (mMode != UtilsOTCannes.MENU_EVENTS && mMode != UtilsOTCannes.MENU_EVENT_FAVORITES) {
            // In offer mode mColIndexCategory was never set and is 0, so column 0 is read here,
            // but the placeholder below ignores it.
            mCategoryID = c.getInt(mColIndexCategory);
            mText2 = c.getString(mColIndexText2);
        } else {
            String startTimestr = c.getString(mColIndexStartTime);
            String endTimestr = c.getString(mColIndexEndTime);
            // Event rows have no second text column, so the start and end time strings are
            // combined into one date line instead.
            mText2 = UtilsOTCannes.manageAgendaDateStr(mRes, startTimestr, endTimestr);
        }

        holder.text1TV.setText(mText1.toUpperCase(Locale.getDefault()));

        // A stored literal "null" counts as missing and clears the line, so a recycled view shows
        // no old text.
        if (mText2 != null && !mText2.equals("null")) {
            holder.text2TV.setText(mText2.trim());
        } else {
            holder.text2TV.setText("");
        }
        int idPlaceHolder;

        if (mMode == UtilsOTCannes.MENU_OFFER) {
            idPlaceHolder = UtilsOTCannes.getCategoryPlaceHolder(-1);
        } else {
            idPlaceHolder = UtilsOTCannes.getCategoryPlaceHolder(mCategoryID);
        }

        // The bitmap is decoded only when the placeholder id differs from the last one: rows of
        // categories A, A, B decode twice, not three times.
        if (placeholder == -1 || idPlaceHolder != placeholder) {
            placeholder = idPlaceHolder;
            preset = BitmapFactory.decodeResource(v.getResources(), idPlaceHolder);
        }
        // The placeholder is also set as the background, so it stays behind the image view while
        // the download runs.
        holder.imageIV.setBackgroundResource(idPlaceHolder);

        AQuery aq = new AQuery(v);

        // The stored path is appended to the thumbnail prefix. AQuery uses memory and file caches,
        // falls back to idPlaceHolder on failure and shows preset until then.
        if (mImageURL != null && !mImageURL.equals("null") && !mImageURL.trim().equals("")) {
            aq.id(holder.imageIV).image("http://cityguide.example/thumbnails/iphone_place_list_town" + mImageURL, true, true, 0,
                    idPlaceHolder, preset, -1);
        } else if (mMode == UtilsOTCannes.MENU_GUIDE || mMode == UtilsOTCannes.MENU_PLACE_FAVORITES) {
            // Guide and favourite places with no IMAGE value fall back to IMAGES, whose index is
            // looked up by name on each bind.
            mImageURL = c.getString(c.getColumnIndex("IMAGES")); // Image

            if (mImageURL != null && !mImageURL.equals("null") && !mImageURL.trim().equals("")) {
                // A value like "a.jpg;b.jpg" gives images[0] = "a.jpg"; a value with no semicolon
                // is used whole.
                String[] images = mImageURL.split(";"); // To get only the
                                                            // first image

                aq.id(holder.imageIV).image("http://cityguide.example/thumbnails/iphone_place_list_town" + images[0], true, true, 0,
                        idPlaceHolder, preset, -1);
            } else {
                // Setting the resource replaces any bitmap left on this recycled view from an
                // earlier row.
                holder.imageIV.setImageResource(idPlaceHolder);
            }
        } else {
            holder.imageIV.setImageResource(idPlaceHolder);
        }

        // The divider is set visible again for other rows because a recycled view may have had it
        // hidden.
        if (c.isLast()) {
            holder.dividerIV.setVisibility(View.GONE);
        } else {
            holder.dividerIV.setVisibility(View.VISIBLE);
        }
    }
}
