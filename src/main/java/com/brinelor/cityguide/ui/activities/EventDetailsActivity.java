/*
 * Shows one agenda event. It reads the event id and menu mode from the intent, colours the
 * separator for that mode, loads one row with getAgendaInfo, and fills in the title, favourite
 * state, logo, category and theme, audience, dates, place, HTML description and an optional
 * booking button. fillDetails stores the values it reads in fields, so the reminder handler can
 * later build a calendar event from them. The share handler passes the cursor itself. The
 * favourite toggle writes through QueryManager and flips the local flag, and the nested loader can
 * re-query and refill the screen from a background load.
 */
package com.brinelor.cityguide.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.brinelor.cityguide.R;
import com.brinelor.cityguide.data.QueryManager;
import com.brinelor.cityguide.ui.activities.utils.OTCannesActivity;
import com.brinelor.cityguide.utils.UtilFacebook;
import com.brinelor.cityguide.utils.UtilsOTCannes;
import com.ralrilix.framework.utils.PzHTML;
import com.ralrilix.framework.utils.PzString;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventDetailsActivity extends OTCannesActivity {
    /**
     * Intent extra keys. The id defaults to -1 and the mode defaults to MENU_EVENTS.
     */
    public static final String POI_ID = "poi_id";
    public static final String KEY_MODE = "mode";
    public static final String POI_FAVORITE = "isFavorite";
    private String mName;
    private int mPoiID;
    private Cursor mCursor;
    /**
     * Mirrors the row's FAVORITE column, and the button icon is kept in step with it. It starts
     * false until fillDetails finds a row.
     */
    private boolean isFavorite;
    private int mMode;
    /**
     * Assigned only when fillDetails finds a row, and onFavoritesClick depends on it being set.
     */
    private ImageButton mFavoriteButton;
    /**
     * Raw start and end strings from the row, parsed later by onReminderClick as "yyyy-MM-dd
     * HH:mm:ss".
     */
    private String mStartDate;
    private String mEndDate;
    private String mDateStr;
    private String mTypePublic;
    private String mPlace;
    /**
     * The description with one leading newline removed. The reminder text reuses it.
     */
    private String mDescrition;
    private String mCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        aq = new AQuery(this);

        Intent intent = getIntent();
        mPoiID = intent.getIntExtra(POI_ID, -1);
        mMode = intent.getIntExtra(KEY_MODE, UtilsOTCannes.MENU_EVENTS);

        alignTitleWithFavorite();

        setSeparatorColor();

        displayFavoriteButton(true);

        mCursor = QueryManager.getInstance().getAgendaInfo(mPoiID);
        startManagingCursor(mCursor);

        fillDetails();
    }

    private void setSeparatorColor() {
        ImageView separator = (ImageView) findViewById(R.id.category_separator);
        separator.setBackgroundColor(UtilsOTCannes.getMenuColor(this, mMode));

    }

    private void fillDetails() {
        TextView contentTV;
        ImageView separatorView;

        if (mCursor != null && mCursor.moveToFirst()) {

            // Title
            mName = mCursor.getString(mCursor.getColumnIndex("name"));
            setTitle(mName);

            // Favorite ?
            isFavorite = !mCursor.getString(mCursor.getColumnIndex("FAVORITE")).equals("false") && !mCursor.getString(mCursor.getColumnIndex("FAVORITE")).equals("0");
            mFavoriteButton = (ImageButton) findViewById(R.id.favorite_bt);
            if (isFavorite) {
                mFavoriteButton.setImageResource(R.drawable.btn_remove_favorite);
            } else {
                mFavoriteButton.setImageResource(R.drawable.btn_add_favorite);
            }

            // Image
            ImageView imageIV = (ImageView) findViewById(R.id.image);
            String imageUrl = mCursor.getString(mCursor.getColumnIndex("LOGO"));
            if (!PzString.isEmptyOrNullOrStringNull(imageUrl)) {
                // Events use their own thumbnail prefix. The memory cache is off here, while the
                // file cache stays on.
                aq.id(imageIV).image("http://cityguide.example/thumbnails/iphone_event_detail_town" + imageUrl, false, true, 0, R.drawable.transparent, null, AQuery.FADE_IN);
            }

            // A final copy so the click listener can capture it. The click opens the picture
            // screen even when the path is empty.
            final String pictureUrl = imageUrl;
            imageIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(EventDetailsActivity.this, PictureActivity.class);
                    i.putExtra(PictureActivity.PICTURE_URL, pictureUrl);
                    startActivity(i);

                }
            });

            // Category
            mCategory = mCursor.getString(mCursor.getColumnIndex("type"));
            String theme = mCursor.getString(mCursor.getColumnIndex("theme"));
            // The theme is appended only when it is non-null, is not the text "null" and is not
            // blank. For example, "Concert" and "Jazz" give "Concert | Jazz".
            if (theme != null && !theme.equals("null") && !theme.trim().equals("")) {
                mCategory += " | " + theme;
            }
            contentTV = (TextView) findViewById(R.id.categoryTV);
            contentTV.setText(mCategory);

            // TypePublic
            separatorView = (ImageView) findViewById(R.id.imageView1);
            contentTV = (TextView) findViewById(R.id.publicTV);
            mTypePublic = mCursor.getString(mCursor.getColumnIndex("typepublic"));
            // Each optional row, here and below, applies the same three-part emptiness test and
            // hides both its text and the separator above it when the value is missing.
            if (mTypePublic != null && !mTypePublic.equals("null") && !mTypePublic.trim().equals("")) {
                contentTV.setText(mTypePublic);
            } else {
                separatorView.setVisibility(View.GONE);
                contentTV.setVisibility(View.GONE);
            }

            // Date :
            separatorView = (ImageView) findViewById(R.id.imageView2);
            contentTV = (TextView) findViewById(R.id.dateTV);

            mStartDate = mCursor.getString(mCursor.getColumnIndex("start_time"));
            mEndDate = mCursor.getString(mCursor.getColumnIndex("end_time"));
            mDateStr = UtilsOTCannes.manageAgendaDateStr(getResources(), mStartDate, mEndDate);

            if (mDateStr != null && !mDateStr.equals("null") && !mDateStr.trim().equals("")) {
                // Concatenating with "" turns the value into a String before it is shown.
                contentTV.setText("" + mDateStr);
            } else {
                separatorView.setVisibility(View.GONE);
                contentTV.setVisibility(View.GONE);
            }

            // Place :
            separatorView = (ImageView) findViewById(R.id.imageView3);
            contentTV = (TextView) findViewById(R.id.placeTV);
            mPlace = mCursor.getString(mCursor.getColumnIndex("place"));
            if (mPlace != null && !mPlace.equals("null") && !mPlace.trim().equals("")) {
                contentTV.setText(mPlace);
            } else {
                separatorView.setVisibility(View.GONE);
                contentTV.setVisibility(View.GONE);
            }

            // Description
            WebView descWV = (WebView) findViewById(R.id.text_description);
            mDescrition = mCursor.getString(mCursor.getColumnIndex("DESCRIPTION"));
            if (mDescrition != null) {
                // Only one leading newline is dropped, so the page doesn't open with a blank line.
                // For example, "\nHello\nWorld" ends up as "Hello<br/>World" after the replace
                // below.
                if (mDescrition.length() != 0 && mDescrition.startsWith("\n")) {
                    mDescrition = mDescrition.substring(1);
                }
            }
            String descriptionText = PzHTML.createFullHtmlPage("file:///android_asset/description.css", mDescrition);
            descriptionText = descriptionText.replace("\n", "<br/>");

            descWV.loadDataWithBaseURL("&page=1", descriptionText, "text/html", "utf-8", null);
            // A transparent background lets the layout behind the description show through.
            descWV.setBackgroundColor(0x00000000);

            // Booking button :
            String bookingURL = mCursor.getString(mCursor.getColumnIndex("booking_url"));
            Button bookingBT = (Button) findViewById(R.id.bookingBT);
            if (bookingURL != null && !bookingURL.equals("null") && !bookingURL.trim().equals("")) {
                bookingBT.setVisibility(View.VISIBLE);
                // The URL travels in the view tag, so the listener reads it from the clicked view
                // rather than from a captured variable.
                bookingBT.setTag(bookingURL);

                bookingBT.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String url = (String) v.getTag();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                });
            } else {
                bookingBT.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the change through QueryManager, swaps the icon to the opposite action and shows a
     * toast. It then flips isFavorite so the next tap undoes this one. It requires that
     * fillDetails found a row, since that is where mFavoriteButton is set.
     */
    public void onFavoritesClick(View v) {
        if (isFavorite) {
            QueryManager.getInstance().removeFromFavorite(mPoiID, false);
            mFavoriteButton.setImageResource(R.drawable.btn_add_favorite);
            Toast.makeText(this, getResources().getText(R.string.event_remove_favorite), Toast.LENGTH_SHORT).show();
        } else {
            QueryManager.getInstance().addToFavorite(mPoiID, false);
            mFavoriteButton.setImageResource(R.drawable.btn_remove_favorite);
            Toast.makeText(this, getResources().getText(R.string.event_add_favorite), Toast.LENGTH_SHORT).show();
        }

        isFavorite = !isFavorite;
    }

    public void onShareClick(View v) {
        // The whole cursor goes to the share dialog, which reads the event fields from it.
        UtilFacebook.getInstance().showShareDialog(UtilFacebook.ShareTypes.EVENT, this, mCursor);
    }

    /**
     * The constructor forces a load at once. loadInBackground replaces the activity's mCursor off
     * the main thread, and deliverResult then registers that same field and refills the views.
     */
    private class MyAsyncTaskLoader extends AsyncTaskLoader<Cursor> {

        public MyAsyncTaskLoader(Context context) {
            super(context);
            this.onForceLoad();
        }

        @Override
        public Cursor loadInBackground() {
            mCursor = QueryManager.getInstance().getAgendaInfo(mPoiID);
            return mCursor;
        }

        @Override
        public void deliverResult(Cursor c) {
            // Uses the mCursor field, which holds the same object as the delivered c.
            startManagingCursor(mCursor);
            fillDetails();

        }
    }

    /**
     * Opens the calendar editor through ACTION_EDIT with the event item MIME type, using the
     * title, description, eventLocation, beginTime and endTime extras that calendar apps read. The
     * fields come from the last fillDetails, so a field that was never set is null.
     */
    public void onReminderClick(View v) {
        final Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("title", mName);

        // Date, category, audience and description are joined with blank lines between them.
        // StringBuilder writes a null field as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append(mDateStr);
        sb.append("\n\n");
        sb.append(mCategory);
        sb.append("\n\n");
        sb.append(mTypePublic);
        sb.append("\n\n");
        sb.append(mDescrition);

        intent.putExtra("description", sb.toString());
        intent.putExtra("eventLocation", mPlace);
        // Dates are expected as "yyyy-MM-dd HH:mm:ss". A missing or unreadable date leaves out the
        // begin and end times, but the calendar editor is still opened.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date dateStart;
        Date dateEnd;
        try {
            dateStart = df.parse(mStartDate);
            dateEnd = df.parse(mEndDate);
            intent.putExtra("beginTime", dateStart.getTime());
            // An all-zero end stamp means there is no end, so the event ends at its start time.
            if (mEndDate.equals("0000-00-00 00:00:00")) {
                intent.putExtra("endTime", dateStart.getTime());
            } else {
                intent.putExtra("endTime", dateEnd.getTime());
            }
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }

        startActivity(intent);

    }
}
