/*
 * Shares an event or a place on Facebook through one shared instance. showShareDialog checks the
 * network and starts authorization. On success, AuthorizeListener reads the first cursor row into
 * a post bundle with shareEvent or sharePlace and shows a dialog with its title, description and
 * picture. On Publish it adds the user's text and posts to the user's feed with
 * sendFacebookRequest. The field id is reset before each share and set from the row's _id, and
 * trackStat runs only when the post succeeded and an id was read.
 */
package com.brinelor.cityguide.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.brinelor.cityguide.R;
import com.ralrilix.framework.network.PzNetwork;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONObject;

public class UtilFacebook {

    public enum ShareTypes {
        EVENT, PLACE
    }

    /**
     * The instance is created eagerly, and its Facebook session object is shared by every share
     * request.
     */
    private static UtilFacebook instance = new UtilFacebook();

    private Facebook facebook;

    /**
     * Holds the _id of the row being shared; it is -1 until shareEvent or sharePlace reads it, and
     * the publish handler checks it before calling trackStat.
     */
    private int id;

    private static final String APP_ID = "YOUR_FACEBOOK_APP_ID"; // Identifiant correspondant a l'app au niveau de Facebook

    private static final String KEY_LINK = "link";

    private static final String KEY_NAME = "name";

    private static final String KEY_PRIVACY = "privacy";

    private static final String KEY_PICTURE = "picture";

    private static final String KEY_DESCRIPTION = "description";

    /**
     * This JSON is sent as the privacy parameter of each post and limits visibility to all
     * friends.
     */
    private static final String privacy = "{\"value\":\"ALL_FRIENDS\"}";

    private UtilFacebook() {
        id = -1;
        facebook = new Facebook(UtilFacebook.APP_ID);
    }

    /**
     * The dialog cannot be cancelled, so the user must press OK to close it.
     */
    private void showErrorDialog(Context ctx, String errorMessage) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.fb_dialog_title_error);
        builder.setMessage(errorMessage);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public static UtilFacebook getInstance() {
        return instance;
    }

    /**
     * Posts the bundle and waits for the response string. It returns true only if the response
     * parses to JSON with a non-null id; FacebookError from parsing and any request exception are
     * logged and give false.
     */
    private boolean sendFacebookRequest(Bundle b) {
        String response;
        boolean result = false;

        try {
            response = facebook.request("/me/feed", b, "POST");

            try {
                final JSONObject jsObj = Util.parseJson(response);

                if (!jsObj.isNull("id")) {
                    result = true;
                    Log.e("Facebook", "Requete envoyee.");
                } else {
                    Log.e("Facebook", "JSON null: " + response);
                }
            } catch (final FacebookError e) {
                Log.e("Facebook", "Plantage Facebook error: " + e.getMessage());
            }


        } catch (final Exception e) {
            Log.e("Facebook", "Plantage facebook request error: " + e.getMessage());
        }

        return result;
    }

    /**
     * This method will show the Dialog to allow user to post data to Facebook, based on the different datas sources.
     * @param shareType the type of share request (EVENT or PLACE).
     * @param parent the parent Activity.
     * @param data the data source used to display informations in the dialog.
     */
    public void showShareDialog(final ShareTypes shareType, Activity parent, Cursor data) {
        // Cleared first so an id left from an earlier share cannot trigger trackStat for this one.
        id = -1;

        if (PzNetwork.isOnline(parent)) {
            // The listener carries the share type, activity and cursor through to the point where
            // authorization completes.
            facebook.authorize(parent, new String[] {"publish_stream"}, -1, new AuthorizeListener(shareType, parent, data));
        } else {
            showErrorDialog(parent, parent.getString(R.string.fb_connec_error));
        }
    }

    /**
     * Reads the cursor's first row; an empty cursor gives an empty bundle and leaves id at -1.
     */
    private Bundle shareEvent(Cursor data) {
        Bundle b = new Bundle();
        String imageURL;

        if (data.moveToFirst()) {
            id = data.getInt(data.getColumnIndex("_id"));
            imageURL = data.getString(data.getColumnIndex("LOGO")); // Image
            // An absolute http URL is kept as it is, and a relative path such as /img/a.jpg gets
            // the site prefix; a null or literal "null" logo leaves out the picture key.
            if (imageURL != null && !imageURL.equals("null")) {
                if (imageURL.startsWith("http://")) {
                    b.putString(KEY_PICTURE, imageURL);
                } else {
                    b.putString(KEY_PICTURE, "http://cityguide.example" + imageURL);
                }
            }

            b.putString(KEY_DESCRIPTION, data.getString(data.getColumnIndex("DESCRIPTION"))); // Description
            b.putString(KEY_NAME, data.getString(data.getColumnIndex("name"))); // Title
            b.putString(KEY_LINK, "http://www.tourism.example/spip.php?article465&id=465&rub=51"); // Link Name
            b.putString(KEY_PRIVACY, privacy);
        }

        return b;
    }

    private Bundle sharePlace(Cursor data) {
        Bundle b = new Bundle();
        String imageURL;
        if (data.moveToFirst()) {
            id = data.getInt(data.getColumnIndex("_id"));
            imageURL = data.getString(data.getColumnIndex("IMAGE")); // Image
            // Only a null or literal "null" IMAGE falls back to IMAGES, whose first
            // semicolon-separated entry follows the same prefix rule.
            if (imageURL == null || imageURL.equals("null")) {
                imageURL = data.getString(data.getColumnIndex("IMAGES")); // Image

                if (imageURL != null && !imageURL.equals("null") && !imageURL.trim().equals("")) {
                    final String[] images = imageURL.split(";"); // To get only the first image
                    if (images[0].startsWith("http://")) {
                        b.putString(KEY_PICTURE, images[0]);
                    } else {
                        b.putString(KEY_PICTURE, "http://cityguide.example" + images[0]);
                    }
                }
            } else {
                if (imageURL.startsWith("http://")) {
                    b.putString(KEY_PICTURE, imageURL);
                } else {
                    b.putString(KEY_PICTURE, "http://cityguide.example" + imageURL);
                }
            }
            b.putString(KEY_DESCRIPTION, data.getString(data.getColumnIndex("DESCRIPTION"))); // Description
            b.putString(KEY_NAME, data.getString(data.getColumnIndex("NAME"))); // Title
            b.putString(KEY_LINK, "http://www.tourism.example/spip.php?article465&id=465&rub=51"); // Link Name
            b.putString(KEY_PRIVACY, privacy);
        }
        return b;
    }

    /**
     * Handles the authorization result; its fields hold the share context and the bundle built in
     * onComplete for the later publish click.
     */
    class AuthorizeListener implements Facebook.DialogListener {

        private ShareTypes shareType;

        private Activity parent;

        private Cursor data;

        private EditText userMessage;

        /**
         * The bundle is filled in onComplete before the dialog appears and completed with the
         * user's message when Publish is clicked.
         */
        private Bundle b;

        public AuthorizeListener(ShareTypes shareType, Activity parent, Cursor data) {
            this.shareType = shareType;
            this.parent = parent;
            this.data = data;
        }

        @Override
        public void onComplete(Bundle values) {
            try {
                PzLog.e("AuthorizeListener.onComplete");
                AlertDialog.Builder builder = new AlertDialog.Builder(parent);
                builder.setTitle(R.string.fb_dialog_title);

                LayoutInflater inflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.facebook_dialog, null);
                userMessage = (EditText)layout.findViewById(R.id.facebook_user_message);
                TextView message = (TextView)layout.findViewById(R.id.facebook_message);
                TextView title = (TextView)layout.findViewById(R.id.facebook_title);
                ImageView picture = (ImageView)layout.findViewById(R.id.facebook_picture);

                // With an empty cursor there is nothing to share, so no dialog is shown.
                if (data.moveToFirst()) {
                    // shareEvent and sharePlace move to the first row again and set the outer id
                    // field.
                    switch (shareType) {
                    case EVENT:
                        b = shareEvent(data);
                        break;
                    case PLACE:
                        b = sharePlace(data);
                        break;
                    }

                    title.setText(b.getString(KEY_NAME));
                    message.setText(b.getString(KEY_DESCRIPTION));

                } else {
                    return;
                }
                builder.setView(layout);
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.fb_publish, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The user's text is read at click time, so edits made while the dialog is
                        // open are included as the message parameter.
                        b.putString("message", userMessage.getText().toString());

                        final boolean shared = sendFacebookRequest(b);

                        // UtilFacebook.this.id is the outer field, not the handler's id parameter,
                        // which shadows it.
                        if (shared && UtilFacebook.this.id != -1) {
                            trackStat();
                        }
                    }
                });
                builder.setNegativeButton(R.string.fb_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

                // The picture is requested after the dialog is shown, with a transparent fallback
                // if the download fails.
                AQuery aq = new AQuery(picture);
                aq.id(picture).image(b.getString(KEY_PICTURE), true, true, 0, R.drawable.transparent, null, -1);
            } catch (Exception e) {
                PzLog.e("AuthorizeListener.onComplete -> error");
                // getMessage can be null, which Log.e does not take as a message.
                Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
            }

        }

        public void trackStat() {
            switch (shareType) {
            case EVENT:
                break;
            case PLACE:
                break;
            }
        }

        /**
         * Authorization errors, Facebook errors and cancellation are only logged; nothing is shown
         * to the user.
         */
        @Override
        public void onError(DialogError e) {
            PzLog.e("onError: " + e.getMessage());
        }

        @Override
        public void onFacebookError(FacebookError e) {
            PzLog.e("onFacebookError: " + e.getMessage());
        }

        @Override
        public void onCancel() {
            PzLog.e("onCancel");
        }
    }
}
