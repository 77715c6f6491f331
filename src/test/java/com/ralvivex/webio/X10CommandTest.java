/*
 * Tests that press an X10 row's button and follow the command to a WebIOStandIn process: the row's
 * status text, all twelve buttons disabled while a send is pending, the line the process printed,
 * and the URL and reply shown afterwards on Settings. They cover each stored version's URL form, a
 * wrong passcode, no listener, and a reply that arrives while Settings is open.
 */
package com.ralvivex.webio;

import static com.ralvivex.webio.AppDriver.menu;
import static com.ralvivex.webio.AppDriver.start;
import static com.ralvivex.webio.AppDriver.text;
import static com.ralvivex.webio.AppDriver.view;
import static com.ralvivex.webio.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class X10CommandTest {

	/**
	 * All twelve rows are checked, including those that are hidden.
	 */
	private static final String[] ROWS = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

	private static void assertButtonsEnabled(MainActivity activity, boolean enabled) {
		for (String row : ROWS) {
			assertEquals("cmdExe" + row, enabled, view(activity, "cmdExe" + row).isEnabled());
		}
	}

	/** Presses a row's button and waits for the row to show the outcome. */
	private static String send(MainActivity activity, String row) throws InterruptedException {
		assertTrue(view(activity, "cmdExe" + row).performClick());
		// "Sending..." is already shown and every button disabled when performClick returns,
		// before the worker has replied.
		assertEquals("Sending...", text(activity, "txtDev" + row));
		assertButtonsEnabled(activity, false);
		waitFor(() -> !text(activity, "txtDev" + row).equals("Sending..."));
		assertButtonsEnabled(activity, true);
		return text(activity, "txtDev" + row);
	}

	@Test
	public void rowSendsItsCommandToTheWebIO() throws Exception {
		try (WebIOStandIn webio = new WebIOStandIn("1234", "21.5")) {
			MainActivity activity = start();
			// Version item 1; house position 2 is C and unit position 4 is 5.
			AppDriver.saveSettings(activity, "127.0.0.1", webio.port, "1234", 1, "05", "Fan", 2, 4);
			menu(activity, R.id.menu_x10);
			// Command position 2 is sent as cmd=21; position 1 gives cmd=3, and the untouched
			// spinner gives cmd=2.
			AppDriver.<Spinner>view(activity, "spinC05").setSelection(2);

			assertEquals("Command Sent", send(activity, "05"));
			// The process prints this line only when the passcode matched, and it answers 302,
			// which the app reports as "Command Sent".
			assertEquals("X10 house=C unit=5 cmd=21", webio.nextLine());
			menu(activity, R.id.menu_settings);
			assertEquals("http://127.0.0.1:" + webio.port
					+ "/webiox10.spi?house=C&unit=5&cmd=21&userpass=1234&x10event=1", text(activity, "etURL"));
			// etHttpRet keeps the raw reply, whose status line is 302 Found.
			assertTrue(text(activity, "etHttpRet").contains("HTTP/1.0 302 Found"));
		}
	}

	@Test
	public void replyArrivingOnAnotherScreenIsDropped() throws Exception {
		try (WebIOStandIn webio = new WebIOStandIn("1234", "21.5")) {
			MainActivity activity = start();
			AppDriver.saveSettings(activity, "127.0.0.1", webio.port, "1234", 3, "01", "Hall", 0, 0);
			menu(activity, R.id.menu_x10);
			// The send is not awaited on this screen; waitOnSettings waits for the reply on
			// Settings, so the posted result runs there.
			assertTrue(view(activity, "cmdExe01").performClick());
			AppDriver.waitOnSettings(activity, "etHttpRet", "HTTP/1.0 302 Found");

			menu(activity, R.id.menu_x10);
			// After returning, a new send must still disable and re-enable all buttons and set the
			// row's text.
			assertEquals("Command Sent", send(activity, "01"));
			assertEquals("X10 house=A unit=1 cmd=2", webio.nextLine());
		}
	}

	@Test
	public void urlTakesTheFormOfTheStoredVersion() throws Exception {
		// The stored version string picks the form: "1 - X10" uses /x10.spi, and "4 - X10, RF
		// Sensors" sends the passcode as ups rather than userpass.
		String[][] versions = {
				{"1 - X10", "/x10.spi?house=A&unit=1&cmd=3&userpass=1234&x10event=1"},
				{"3 - X10, RF Temp", "/webiox10.spi?house=A&unit=1&cmd=3&userpass=1234&x10event=1"},
				{"4 - X10, RF Sensors", "/webiox10.spi?house=A&unit=1&cmd=3&ups=1234&x10event=1"},
		};
		try (WebIOStandIn webio = new WebIOStandIn("1234", "21.5")) {
			for (String[] version : versions) {
				// Values are stored as strings under the keys the activity reads; each pass starts
				// a new activity so the new WVER is read when it is created.
				RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTINGS_NAME, Context.MODE_PRIVATE)
						.edit().putString("IP", "127.0.0.1").putString("PORT", Integer.toString(webio.port))
						.putString("PSC", "1234").putString("WVER", version[0])
						.putString("H01", "A").putString("U01", "1").commit();
				MainActivity activity = start();
				AppDriver.<Spinner>view(activity, "spinC01").setSelection(1);

				assertEquals(version[0], "Command Sent", send(activity, "01"));
				assertEquals("X10 house=A unit=1 cmd=3", webio.nextLine());
				menu(activity, R.id.menu_settings);
				assertEquals("http://127.0.0.1:" + webio.port + version[1], text(activity, "etURL"));
			}
		}
	}

	@Test
	public void wrongPasscodeFails() throws Exception {
		try (WebIOStandIn webio = new WebIOStandIn("1234", "21.5")) {
			MainActivity activity = start();
			// Passcode 4321 does not match 1234, so the process answers 401 and the row shows
			// "Failed".
			AppDriver.saveSettings(activity, "127.0.0.1", webio.port, "4321", 3, "01", "Hall", 0, 0);
			menu(activity, R.id.menu_x10);

			assertEquals("Failed", send(activity, "01"));
			assertEquals("X10 refused: wrong passcode", webio.nextLine());
		}
	}

	@Test
	public void nothingListeningFails() throws Exception {
		int port = AppDriver.unusedPort();
		MainActivity activity = start();
		AppDriver.saveSettings(activity, "127.0.0.1", port, "1234", 3, "01", "Hall", 0, 0);
		menu(activity, R.id.menu_x10);

		assertEquals("Failed", send(activity, "01"));
		menu(activity, R.id.menu_settings);
		// The stored error text begins with a space.
		assertEquals(" Failed to TCP connect to WebIO.", text(activity, "etErr"));
	}
}
