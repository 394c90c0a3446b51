/*
 * Walks the app under Robolectric from the home list into the first city, then checks its picture
 * strip, its list of pages, one page's details with their picture link, and its video row. Each
 * screen comes from a click on the one before it. AppRun.started gives the Intent that click
 * launched, and AppRun.open builds the next activity from that Intent. The city activity stays
 * open throughout, so its list can be clicked a second time after the page details have been
 * checked.
 */
package com.brinelor.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brinelor.cityguide.ui.activities.CityDetailsActivity;
import com.brinelor.cityguide.ui.activities.PictureActivity;
import com.brinelor.cityguide.ui.activities.VideoActivity;
import com.brinelor.cityguide.ui.activities.lists.CityActivity;
import com.brinelor.cityguide.ui.activities.lists.HomeActivity;
import com.ralrilix.framework.view.PzPageIndicator;
import com.ralrilix.framework.view.PzPagedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CityTest {

	@Test
	public void cityPicturesPagesDetailsAndVideo() throws Exception {
		HomeActivity home = AppRun.start();
		AppRun.awaitSync();
		ListView homeRows = home.getListView();
		homeRows.performItemClick(homeRows.getChildAt(0), 0, homeRows.getItemIdAtPosition(0));
		// The home row click only starts an Intent, so the city screen exists only once open has
		// built it from that Intent.
		CityActivity city = AppRun.open(CityActivity.class, AppRun.started(home));

		// The picture strip: one page and one dot per city picture, the active dot following the page.
		PzPagedView strip = (PzPagedView) city.findViewById(R.id.paged_view);
		PzPageIndicator dots = (PzPageIndicator) city.findViewById(R.id.page_indicator_other);
		assertEquals(3, strip.getChildCount());
		// The dot count and active dot are private fields read by reflection, so these strings
		// must match the field names inside PzPageIndicator exactly.
		assertEquals(3, (int) ReflectionHelpers.<Integer>getField(dots, "mDotCount"));
		assertEquals(0, (int) ReflectionHelpers.<Integer>getField(dots, "mActiveDot"));
		// Page 2 is the third picture, and the active dot must follow it from 0 to 2.
		strip.scrollToPage(2);
		assertEquals(2, (int) ReflectionHelpers.<Integer>getField(dots, "mActiveDot"));

		// The pages, by position, under the video row.
		ListView list = city.getListView();
		// One video row comes before the five page rows, so position 0 is the video and the first
		// page, "HISTORY", sits at position 1.
		assertEquals(1 + 5, list.getAdapter().getCount());
		assertEquals("HISTORY", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		CityDetailsActivity page = AppRun.open(CityDetailsActivity.class, AppRun.started(city));
		assertEquals("HISTORY", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
		// performClick returns true only when the view has a click listener, so this also checks
		// that the image is clickable.
		assertTrue(page.findViewById(R.id.image).performClick());
		Intent picture = AppRun.started(page);
		assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());
		// The extra holds the picture path as stored, starting with "/uploads/", not a full URL.
		assertEquals("/uploads/page/8.png", picture.getStringExtra(PictureActivity.PICTURE_URL));

		// The same city list is clicked again, this time on position 0, the video row.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		VideoActivity video = AppRun.open(VideoActivity.class, AppRun.started(city));
		VideoView view = (VideoView) video.findViewById(R.id.videoView);
		// The expected URI is the android.resource scheme with the package name and the numeric id
		// of the raw video resource.
		assertEquals("android.resource://com.brinelor.cityguide/" + R.raw.video, shadowOf(view).getVideoURIString());
	}
}
