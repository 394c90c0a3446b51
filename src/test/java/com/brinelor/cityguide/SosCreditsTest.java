/*
 * Checks the two buttons on the home screen: an SOS row starts a dial intent for its own number,
 * and the credits screen's home button returns to home with the screens above it cleared.
 */
package com.brinelor.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelor.cityguide.ui.activities.CreditsActivity;
import com.brinelor.cityguide.ui.activities.SOSActivity;
import com.brinelor.cityguide.ui.activities.lists.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SosCreditsTest {

	@Test
	public void sosRowDialsItsNumberAndCreditsGoHome() throws Exception {
		HomeActivity home = AppRun.start();
		AppRun.awaitSync();

		assertTrue(home.findViewById(R.id.sos_button).performClick());
		SOSActivity sos = AppRun.open(SOSActivity.class, AppRun.started(home));
		ListView list = (ListView) sos.findViewById(R.id.sos_list);
		// The adapter count covers all 14 numbers, while getChildAt only reaches the row views on
		// screen.
		assertEquals(14, list.getAdapter().getCount());
		View row = list.getChildAt(1);
		assertEquals("GENDARMERIE", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		assertEquals("04 93 68 01 01", ((TextView) row.findViewById(R.id.number_tv)).getText().toString());
		list.performItemClick(row, 1, list.getItemIdAtPosition(1));
		Intent dial = AppRun.started(sos);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number goes into the tel URI with its spaces kept as shown.
		assertEquals("tel:04 93 68 01 01", dial.getDataString());

		assertTrue(home.findViewById(R.id.info_button).performClick());
		CreditsActivity credits = AppRun.open(CreditsActivity.class, AppRun.started(home));
		assertTrue(credits.findViewById(R.id.home_bt).performClick());
		Intent back = AppRun.started(credits);
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP is a single bit among the flags, so it is tested with a mask.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
