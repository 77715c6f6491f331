/*
 * Static helpers that the Robolectric tests use to start MainActivity, switch screens through its
 * options menu, find views by resource name, fill in and save the Settings screen, and wait for
 * results that worker threads post to the main looper. Views are looked up again on every call
 * because switching screens replaces them. saveSettings and waitOnSettings leave Settings open, so
 * callers reopen the screen they want to check.
 */
package com.ralvivex.webio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

/** Drives MainActivity as a person would: through its menu, fields and buttons. */
final class AppDriver {

	private AppDriver() {
	}

	static MainActivity start() {
		// setup() takes the activity through creation to resumed and visible, so its layout and
		// menu are ready for the helpers below.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The options menu as the activity inflates it. */
	static Menu optionsMenu(MainActivity activity) {
		// A new RoboMenu is built each time and filled by the activity itself; the assertion fails
		// the test if the activity declines to show a menu.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		return menu;
	}

	/** Picks an item of the options menu. */
	static void menu(MainActivity activity, int itemId) {
		// The item comes from a freshly inflated menu, and the assertion fails if the activity
		// reports that it did not handle the item.
		assertTrue(activity.onOptionsItemSelected(optionsMenu(activity).findItem(itemId)));
	}

	static <T extends View> T view(MainActivity activity, String name) {
		// Looking views up by name spares the tests R.id constants; the result is null when the
		// current screen lacks the view, which ScreensTest relies on, and a wrong type parameter
		// fails with a ClassCastException at the caller.
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		return activity.findViewById(id);
	}

	static String text(MainActivity activity, String name) {
		return AppDriver.<TextView>view(activity, name).getText().toString();
	}

	/** Types the settings into the Settings screen and presses Save: one row's label, house and unit. */
	static void saveSettings(MainActivity activity, String ip, int port, String passcode, int versionItem,
			String row, String label, int house, int unit) {
		// house and unit are zero-based spinner positions, so house 3 shows "D" and unit 9 shows
		// "10", as ScreensTest checks.
		menu(activity, R.id.menu_settings);
		AppDriver.<EditText>view(activity, "etIP").setText(ip);
		AppDriver.<EditText>view(activity, "etPort").setText(Integer.toString(port));
		AppDriver.<EditText>view(activity, "etPasscode").setText(passcode);
		AppDriver.<Spinner>view(activity, "spinVersion").setSelection(versionItem);
		AppDriver.<EditText>view(activity, "etL" + row).setText(label);
		AppDriver.<Spinner>view(activity, "spinH" + row).setSelection(house);
		AppDriver.<Spinner>view(activity, "spinU" + row).setSelection(unit);
		// performClick returns true only if a click listener ran, so a Save button without a
		// listener fails here.
		assertTrue(view(activity, "cmdSave").performClick());
	}

	/** A local port where nothing listens. */
	static int unusedPort() throws IOException {
		// Port 0 lets the system pick a free port; the socket closes on return, so nothing is
		// listening there afterwards.
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	/** Runs the main looper, where the worker threads post their results, until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first runs the tasks that were posted, so the condition sees their effect; if
			// it already holds, the method returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The test fails with "timed out" once 15 seconds pass; the 50 ms sleep gives the
			// worker thread time to progress.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(50);
		}
	}

	/** Opens the Settings screen and waits there until a worker thread's reply shows in the field, then runs what it posted. */
	static void waitOnSettings(MainActivity activity, String field, String part) throws InterruptedException {
		menu(activity, R.id.menu_settings);
		// Settings is reopened on every poll before the field is read, so the check sees the
		// screen as it is built after the latest idle.
		waitFor(() -> {
			menu(activity, R.id.menu_settings);
			return text(activity, field).contains(part);
		});
		// The extra wait and idle let the result posted after the field was written run while
		// Settings is still showing, which the "arriving on another screen" tests depend on.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
