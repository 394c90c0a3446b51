/*
 * Shows a city page. The row id comes from the intent, one row is loaded through getPageInfo, and
 * that row fills the title, a thumbnail and an HTML description. Tapping the image opens
 * PictureActivity with the stored relative image path. The cursor is handed to the activity so
 * that it follows the activity lifecycle.
 */
package com.brinelor.cityguide.ui.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.brinelor.cityguide.R;
import com.brinelor.cityguide.data.QueryManager;
import com.brinelor.cityguide.ui.activities.utils.OTCannesActivity;
import com.ralrilix.framework.utils.PzHTML;
import com.ralrilix.framework.utils.PzString;

public class CityDetailsActivity extends OTCannesActivity {

    /**
     * Intent extra key for the row id that callers must set.
     */
    public static final String POI_ID = "poi_id";
    private int mPoiID;
    private Cursor mCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_city_detail);
        // aq is the inherited AQuery field. It must be assigned before fillDetails, which loads
        // the thumbnail through it.
        aq = new AQuery(this);

        // When the extra is absent, -1 is still passed to the query. Finding no row leaves the
        // layout unfilled.
        mPoiID = getIntent().getIntExtra(POI_ID, -1);

        mCursor = QueryManager.getInstance().getPageInfo(mPoiID);
        // startManagingCursor ties the cursor's deactivate, requery and close to the activity
        // lifecycle.
        startManagingCursor(mCursor);

        fillDetails();
    }

    private void fillDetails() {
        ImageView imageIV = (ImageView) findViewById(R.id.image);
        // moveToFirst returns false for an empty result, so nothing below runs when the id matches
        // no row.
        if (mCursor != null && mCursor.moveToFirst()) {

            setTitle(mCursor.getString(mCursor.getColumnIndex("NAME")));
            final String imageUrl = mCursor.getString(mCursor.getColumnIndex("IMAGE"));
            if (!PzString.isEmptyOrNullOrStringNull(imageUrl)) {
                // The stored path is appended to a fixed thumbnail prefix. The memory and file
                // caches are both on, and a transparent drawable is shown as the fallback.
                aq.id(imageIV).image("http://cityguide.example/thumbnails/iphone_place_detail_town" + imageUrl, true, true, 0, R.drawable.transparent, null, AQuery.FADE_IN);
            }

            imageIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This check rejects only null, so an empty path or the text "null", both
                    // skipped for the thumbnail, still opens the picture screen.
                    if (imageUrl != null) {
                        Intent i = new Intent(CityDetailsActivity.this, PictureActivity.class);
                        i.putExtra(PictureActivity.PICTURE_URL, imageUrl);
                        startActivity(i);
                    }
                }
            });

            String description = mCursor.getString(mCursor.getColumnIndex("DESCRIPTION"));
            WebView descWV = (WebView) findViewById(R.id.descriptionTV);
            String formattedHtml = PzHTML.createFullHtmlPage("file:///android_asset/description.css", description);
            // Newlines become <br/> so that line breaks in the stored plain text show up in the
            // HTML view.
            formattedHtml = formattedHtml.replace("\n", "<br/>");

            descWV.loadDataWithBaseURL("&page=1", formattedHtml, "text/html", "utf-8", null);
            // A transparent background, together with the removed background drawable, lets the
            // layout behind the WebView show through.
            descWV.setBackgroundColor(0x00000000);
            descWV.setBackgroundDrawable(null);

        }
    }
}
