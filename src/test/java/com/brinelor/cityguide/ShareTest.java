/*
 * Checks sharing a place: the share button opens a dialog filled with the place's name and
 * description, its positive button posts to /me/feed through the Facebook class, and with no
 * network the same button shows an error and posts nothing. Facebook.POSTS is a static list, so it
 * is cleared before the first click and its size is checked after each step. The helper reaches
 * the place by clicking rows on the home, guide and place lists, opening each started intent in
 * turn.
 */
package com.brinelor.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelor.cityguide.ui.activities.PlaceDetailsActivity;
import com.brinelor.cityguide.ui.activities.lists.GuideHomeActivity;
import com.brinelor.cityguide.ui.activities.lists.HomeActivity;
import com.brinelor.cityguide.ui.activities.lists.ThirdLevelListActivity;
import com.facebook.android.Facebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void sharingAPlacePostsItWithTheMessageAndOfflineShowsTheError() throws Exception {
		HomeActivity home = AppRun.start();
		AppRun.awaitSync();
		PlaceDetailsActivity place = openSecondPlaceOfFirstGuideCategory(home);
		// POSTS is static, so posts recorded earlier in the run would throw off the size checks.
		Facebook.POSTS.clear();

		assertTrue(place.findViewById(R.id.shareIB).performClick());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Le Petit Port", ((TextView) dialog.findViewById(R.id.facebook_title)).getText().toString());
		assertEquals("Fish and seafood facing the old port.", ((TextView) dialog.findViewById(R.id.facebook_message)).getText().toString());
		((EditText) dialog.findViewById(R.id.facebook_user_message)).setText("Lovely lunch");
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		// Runs the main looper's pending tasks before the post count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Facebook.POSTS.size());
		assertEquals("/me/feed", Facebook.POSTS.get(0).graphPath);
		Bundle post = Facebook.POSTS.get(0).params;
		assertEquals("Le Petit Port", post.getString("name"));
		assertEquals("Fish and seafood facing the old port.", post.getString("description"));
		// The picture URL carries the place id 101, and the link is the place's web address.
		assertEquals("http://cityguide.example/uploads/place/101.png", post.getString("picture"));
		assertEquals("http://www.tourism.example/spip.php?article465&id=465&rub=51", post.getString("link"));
		assertEquals("Lovely lunch", post.getString("message"));

		ConnectivityManager cm = (ConnectivityManager) place.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the share button opens an error dialog instead of the share
		// dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(place.findViewById(R.id.shareIB).performClick());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(place.getString(R.string.fb_connec_error), shadowOf(error).getMessage().toString());
		// Still one post, so the offline click added nothing.
		assertEquals(1, Facebook.POSTS.size());
	}

	/**
	 * Each row is clicked with performItemClick using its view, position and id; AppRun.started
	 * then gives the intent that click started, and AppRun.open turns it into the next screen.
	 */
	private static PlaceDetailsActivity openSecondPlaceOfFirstGuideCategory(HomeActivity home) {
		ListView rows = home.getListView();
		// Home row 3 leads to the guide.
		rows.performItemClick(rows.getChildAt(3), 3, rows.getItemIdAtPosition(3));
		GuideHomeActivity guide = AppRun.open(GuideHomeActivity.class, AppRun.started(home));
		rows = guide.getListView();
		rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
		ThirdLevelListActivity places = AppRun.open(ThirdLevelListActivity.class, AppRun.started(guide));
		rows = places.getListView();
		// Position 1 is the second place of the first guide category.
		rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
		return AppRun.open(PlaceDetailsActivity.class, AppRun.started(places));
	}
}
