/*
 * Shows one offer. It reads the offer id and menu mode from the intent, colours the separator,
 * loads the row through getOfferById and fills in the title, name, date range, HTML description
 * and image. The row's place id is kept, so onLocateClick can open that place in
 * PlaceDetailsActivity with the same mode. Tapping the image opens PictureActivity with the stored
 * relative path.
 */
package com.brinelor.cityguide.ui.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.brinelor.cityguide.R;
import com.brinelor.cityguide.data.QueryManager;
import com.brinelor.cityguide.ui.activities.utils.OTCannesActivity;
import com.brinelor.cityguide.utils.UtilsOTCannes;
import com.ralrilix.framework.utils.PzHTML;
import com.ralrilix.framework.utils.PzLog;
import com.ralrilix.framework.utils.PzString;

public class OfferDetailActivity extends OTCannesActivity {


    /**
     * Fully qualified extra keys, so callers must use these constants and not the short "mode" or
     * "poi_id" keys used elsewhere.
     */
    public static final String KEY_OFFER = "com.brinelor.cityguide.ui.activities.utils.OfferDetailActivity.KEY_OFFER";
    public static final String KEY_MODE = "com.brinelor.cityguide.ui.activities.utils.OfferDetailActivity.KEY_MODE";
    private String mName;
    private int mOfferId;
    private Cursor mCursor;
    private String mDescrition;
    private int mPlaceId;
    private int mMode;
    private String mDateStr;
    private String mStartDate;
    private String mEndDate;
    private String mImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offer_detail);

        aq = new AQuery(this);

        Intent intent = getIntent();
        mOfferId = intent.getIntExtra(KEY_OFFER, -1);
        // Defaults to MENU_OFFER when the caller gives no mode.
        mMode = intent.getIntExtra(KEY_MODE, UtilsOTCannes.MENU_OFFER);
        setSeparatorColor();

        mCursor = QueryManager.getInstance().getOfferById(mOfferId);
        startManagingCursor(mCursor);

        fillDetails();
    }

    private void setSeparatorColor() {
        ImageView separator = (ImageView) findViewById(R.id.category_separator);
        separator.setBackgroundColor(UtilsOTCannes.getMenuColor(this, mMode));

    }

    private void fillDetails() {
        if (mCursor != null && mCursor.moveToFirst()) {

            // The place name serves as both the screen title and the name text.
            mName = mCursor.getString(mCursor.getColumnIndex("placeName"));
            mDescrition = mCursor.getString(mCursor.getColumnIndex("DESCRIPTION"));
            mStartDate = mCursor.getString(mCursor.getColumnIndex("START_TIME"));
            mEndDate = mCursor.getString(mCursor.getColumnIndex("END_TIME"));
            mDateStr = UtilsOTCannes.manageAgendaDateStr(getResources(), mStartDate, mEndDate);
            // The linked place id, read by onLocateClick.
            mPlaceId = mCursor.getInt(mCursor.getColumnIndex("placeID"));
            mImage = mCursor.getString(mCursor.getColumnIndex("IMAGE"));
            PzLog.e("pwet", "id:" + mCursor.getString(mCursor.getColumnIndex("_id")));

            TextView dateTV = (TextView) findViewById(R.id.dateTV);
            TextView nameTV = (TextView) findViewById(R.id.descriptionTV);
            WebView descriptionWV = (WebView) findViewById(R.id.text_description);

            setTitle(mName);
            if (!PzString.isEmptyOrNullOrStringNull(mName)) {
                nameTV.setText(mName);
            }
            // An empty date string leaves the date view with whatever the layout holds.
            if (!PzString.isEmptyOrNullOrStringNull(mDateStr)) {
                dateTV.setText(mDateStr);
            }

            // The leading newline is stripped only when the text is non-empty and is not the text
            // "null". For example, "\nPromo" becomes "Promo".
            if (!PzString.isEmptyOrNullOrStringNull(mDescrition)) {
                if (mDescrition.startsWith("\n")) {
                    mDescrition = mDescrition.substring(1);
                }
            }

            String descriptionText = PzHTML.createFullHtmlPage("file:///android_asset/description.css", mDescrition);
            descriptionText = descriptionText.replace("\n", "<br/>");

            // The description page is never served from the WebView cache and runs with JavaScript
            // off.
            descriptionWV.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            descriptionWV.getSettings().setJavaScriptEnabled(false);
            descriptionWV.loadDataWithBaseURL("&page=1", descriptionText, "text/html", "utf-8", null);
            descriptionWV.setBackgroundColor(0x00000000);

            ImageView imageIV = (ImageView) findViewById(R.id.image);
            // With no image path the view is hidden, so its click listener below can't be reached.
            if (!PzString.isEmptyOrNullOrStringNull(mImage)) {
                aq.id(imageIV).image("http://cityguide.example/thumbnails/iphone_place_detail_town" + mImage, false, true, 0, R.drawable.transparent, null, AQuery.FADE_IN);
            } else {
                imageIV.setVisibility(View.GONE);
            }

            final String imageUrl = mImage;
            imageIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(OfferDetailActivity.this, PictureActivity.class);
                    i.putExtra(PictureActivity.PICTURE_URL, imageUrl);
                    startActivity(i);

                }
            });

        }
    }

    public void onLocateClick(View v) {
        Intent intent = new Intent(this, PlaceDetailsActivity.class);
        // The place screen takes the plain "place_id" and "mode" keys, and the map balloon tap
        // uses the same "place_id" key.
        intent.putExtra("place_id", mPlaceId);
        intent.putExtra("mode", mMode);
        startActivity(intent);
    }

}
