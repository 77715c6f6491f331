/*
 * Robolectric tests of screen layout and navigation: which X10 rows are visible, how the menu
 * swaps the three screens, and that saved settings come back on both the X10 and the Settings
 * screens. State is set either by writing SharedPreferences before the activity starts or by
 * saving through the Settings screen with AppDriver.
 */
package com.ralvivex.webio;

import static com.ralvivex.webio.AppDriver.menu;
import static com.ralvivex.webio.AppDriver.start;
import static com.ralvivex.webio.AppDriver.text;
import static com.ralvivex.webio.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void x10ScreenShowsRowsOneToThreeAndTheLabelledRowsAfterThem() {
		// The preferences are written before start() so that the activity reads them when it is
		// created; commit() writes them synchronously.
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTINGS_NAME, Context.MODE_PRIVATE)
				.edit().putString("L01", "Hall").putString("L05", "Porch").commit();
		MainActivity activity = start();

		assertEquals("Hall", text(activity, "tvL01"));
		// Rows 02 and 03 have no label yet still show, while row 05 shows only because it has one.
		for (String row : new String[] {"01", "02", "03", "05"}) {
			assertEquals(View.VISIBLE, view(activity, "tvL" + row).getVisibility());
			assertEquals(View.VISIBLE, view(activity, "spinC" + row).getVisibility());
			assertEquals(View.VISIBLE, view(activity, "cmdExe" + row).getVisibility());
		}
		assertEquals("Porch", text(activity, "tvL05"));
		// A labelled row's command spinner starts on "On".
		assertEquals("On", AppDriver.<Spinner>view(activity, "spinC05").getSelectedItem());
		// Row 04 stays hidden even though it lies between visible rows, and row 12, the last one,
		// is hidden too.
		for (String row : new String[] {"04", "06", "12"}) {
			assertEquals(View.GONE, view(activity, "tvL" + row).getVisibility());
			assertEquals(View.GONE, view(activity, "spinC" + row).getVisibility());
			assertEquals(View.GONE, view(activity, "cmdExe" + row).getVisibility());
		}
	}

	@Test
	public void menuOpensEachScreen() {
		MainActivity activity = start();
		Menu menu = AppDriver.optionsMenu(activity);
		assertEquals("X10", menu.findItem(R.id.menu_x10).getTitle());
		assertEquals("Temperature", menu.findItem(R.id.menu_temperature).getTitle());
		assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle());

		// After each switch, a view of the previous screen is null, so the whole layout is
		// replaced and not just hidden.
		menu(activity, R.id.menu_settings);
		assertNotNull(view(activity, "etIP"));
		assertNull(view(activity, "tvL01"));
		menu(activity, R.id.menu_temperature);
		assertNotNull(view(activity, "cmdTempRefresh"));
		assertNull(view(activity, "etIP"));
		menu(activity, R.id.menu_x10);
		assertNotNull(view(activity, "cmdExe01"));
		assertNull(view(activity, "cmdTempRefresh"));
	}

	@Test
	public void savedSettingsAreShownAgainAndLabelTheirX10Row() {
		MainActivity activity = start();
		// Version item 2 is shown as "3 - X10, RF Temp"; house position 3 is "D" and unit position
		// 9 is "10".
		AppDriver.saveSettings(activity, "127.0.0.1", 8081, "secret", 2, "07", "Lamp", 3, 9);

		menu(activity, R.id.menu_x10);
		// Row 07 lies beyond the three rows that are always shown, so it is visible only because
		// of the saved label.
		assertEquals(View.VISIBLE, view(activity, "cmdExe07").getVisibility());
		assertEquals("Lamp", text(activity, "tvL07"));
		menu(activity, R.id.menu_settings);
		assertEquals("127.0.0.1", text(activity, "etIP"));
		assertEquals("8081", text(activity, "etPort"));
		assertEquals("secret", text(activity, "etPasscode"));
		assertEquals("3 - X10, RF Temp", AppDriver.<Spinner>view(activity, "spinVersion").getSelectedItem());
		assertEquals("Lamp", text(activity, "etL07"));
		// The saved house and unit come back as the same spinner positions, so "D" and "10" are
		// the items at positions 3 and 9.
		assertEquals("D", AppDriver.<Spinner>view(activity, "spinH07").getSelectedItem());
		assertEquals("10", AppDriver.<Spinner>view(activity, "spinU07").getSelectedItem());
		// a row never set shows the blank house and unit 1
		assertEquals(" ", AppDriver.<Spinner>view(activity, "spinH08").getSelectedItem());
		assertEquals("1", AppDriver.<Spinner>view(activity, "spinU08").getSelectedItem());
	}
}
