package com.brinelor.cityguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelor.cityguide.ui.activities.lists.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app on the host as a device would: from its launcher activity to the screens it starts. */
public final class AppRun {

	private AppRun() {
	}

	/** Launches the app and lets the splash screen run its course until it shows the home screen. */
	public static HomeActivity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity comes from the manifest's launcher entry, not a fixed class, so the run
		// starts wherever the app declares.
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		// 30 s leaves time for the splash screen's delay and startup work.
		return open(HomeActivity.class, awaitStarted(HomeActivity.class, 30000));
	}

	/** Waits until the content sync that the start began has stored all it fetched, and its messages are handled. */
	public static void awaitSync() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Threads are found by name. An absent one is skipped, and each join gives up after 60
			// s without failing.
			if (thread.getName().equals("NetworkThread") || thread.getName().equals("DatabaseThread")) {
				thread.join(60000);
			}
		}
		// Idling after the joins runs the messages those threads posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until an activity of the given class is started, and returns its intent. */
	public static Intent awaitStarted(Class<? extends Activity> type, long timeoutMs) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			// Any other activity started meanwhile is consumed and skipped.
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
				return next;
			}
			// The real-time pause lets background threads post more work before the next idle.
			Thread.sleep(50);
		}
		throw new AssertionError(type.getSimpleName() + " was not started");
	}

	/** Creates, starts and resumes the activity that an intent names, as the system would. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks a list's row and returns the intent of the activity that the click started. */
	public static Intent click(Activity from, ListView list, int position) {
		// getChildAt counts only rows that are laid out, so position must be a visible row of a
		// laid-out list.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		return started(from);
	}

	/** The text of a view in a list's row. */
	public static String text(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	/** The list's rows without the footer the app's list screens add. */
	public static int rows(ListView list) {
		// getCount includes footers, so their count is subtracted.
		return list.getCount() - list.getFooterViewsCount();
	}

	/** The intent of the next activity that the given one started. */
	public static Intent started(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}
}
