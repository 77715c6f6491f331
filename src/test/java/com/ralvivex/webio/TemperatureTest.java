/*
 * Tests of the Temperature screen's Refresh button against a WebIOStandIn process: parsed inside
 * and wireless readings, the status line for complete, partial and absent data, and a result that
 * arrives while Settings is open. Each test saves the address, passcode and Version item first and
 * then switches to Temperature. Completion is detected by the Refresh button becoming enabled
 * again.
 */
package com.ralvivex.webio;

import static com.ralvivex.webio.AppDriver.menu;
import static com.ralvivex.webio.AppDriver.start;
import static com.ralvivex.webio.AppDriver.text;
import static com.ralvivex.webio.AppDriver.view;
import static com.ralvivex.webio.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemperatureTest {

	/** Saves the device's address and the Version item (0 for version 1), then opens the Temperature screen. */
	private static MainActivity temperatureScreen(int port, int versionItem) {
		MainActivity activity = start();
		// Only the address, passcode and version matter here; the row 01 values just fill
		// saveSettings' other arguments.
		AppDriver.saveSettings(activity, "127.0.0.1", port, "1234", versionItem, "01", "Hall", 0, 0);
		menu(activity, R.id.menu_temperature);
		return activity;
	}

	/** Presses Refresh and waits for the outcome. */
	private static String refresh(MainActivity activity) throws InterruptedException {
		View button = view(activity, "cmdTempRefresh");
		// The button is disabled right after the click and stays so until the worker's result
		// runs, so waiting for it to be enabled waits for the outcome.
		assertTrue(button.performClick());
		assertFalse(button.isEnabled());
		waitFor(button::isEnabled);
		return text(activity, "tvRefershState");
	}

	@Test
	public void wirelessBlockShowsOnlyForVersion3() {
		// Port 80 is never contacted because nothing is refreshed; only which views show for each
		// version is checked.
		MainActivity activity = temperatureScreen(80, 2);
		assertEquals(View.VISIBLE, view(activity, "tvWireless").getVisibility());
		assertEquals(View.VISIBLE, view(activity, "tvW3State").getVisibility());
		assertEquals("Channel 1", text(activity, "tvW1Name"));

		activity = temperatureScreen(80, 3);
		assertEquals(View.GONE, view(activity, "tvWireless").getVisibility());
		assertEquals(View.GONE, view(activity, "tvW1Name").getVisibility());
		assertEquals(View.GONE, view(activity, "tvW3State").getVisibility());
	}

	@Test
	public void refreshShowsInsideAndWirelessReadingsForVersion3() throws Exception {
		// After the passcode and inside Celsius value come three channels, each given as name,
		// Fahrenheit temperature, humidity and state.
		try (WebIOStandIn webio = new WebIOStandIn("1234", "21.5",
				"Garage", "55.4", "40", "OK", "Attic", "80.1", "35", "LOW", "Cellar", "50.0", "70", "OK")) {
			MainActivity activity = temperatureScreen(webio.port, 2);

			assertEquals("Sensor Readings Updated", refresh(activity));
			// The process prints this only for a /webio.spi request with tevent=1 or xmevent=3, so
			// the app asked the device to take a reading before it fetched the values.
			assertEquals("sensor reading taken", webio.nextLine());
			// 21.5 C is printed by the device as 21.500, and 21.5 * 9 / 5 + 32 gives 70.700 F;
			// only the Celsius text ends with a space.
			assertEquals("21.500 C ", text(activity, "tvITempC"));
			assertEquals("70.700 F", text(activity, "tvITempF"));
			assertEquals("Ch1: Garage", text(activity, "tvW1Name").trim());
			assertEquals("55.4  F", text(activity, "tvW1Temp"));
			assertEquals("40 %", text(activity, "tvW1Humid"));
			assertEquals("OK", text(activity, "tvW1State"));
			assertEquals("Ch2: Attic", text(activity, "tvW2Name").trim());
			assertEquals("LOW", text(activity, "tvW2State"));
			assertEquals("50.0  F", text(activity, "tvW3Temp"));
			assertEquals("70 %", text(activity, "tvW3Humid"));
		}
	}

	@Test
	public void missingChannelIsReported() throws Exception {
		// With only one channel given, channel 2 shows "-" and the status warns that data may be
		// missing.
		try (WebIOStandIn webio = new WebIOStandIn("1234", "21.5", "Garage", "55.4", "40", "OK")) {
			MainActivity activity = temperatureScreen(webio.port, 2);

			assertEquals("Some sensor data maybe missing", refresh(activity));
			assertEquals("OK", text(activity, "tvW1State"));
			assertEquals("-", text(activity, "tvW2State"));
		}
	}

	@Test
	public void refreshShowsInsideReadingsFromTemperaturePage() throws Exception {
		// Version item 3 reads the values at two decimals: 21.75 C, and 21.75 * 9 / 5 + 32 = 71.15
		// F, both followed by a space.
		try (WebIOStandIn webio = new WebIOStandIn("1234", "21.75")) {
			MainActivity activity = temperatureScreen(webio.port, 3);

			assertEquals("Sensor Readings Updated", refresh(activity));
			assertEquals("21.75 C ", text(activity, "tvITempC"));
			assertEquals("71.15 F ", text(activity, "tvITempF"));
		}
	}

	@Test
	public void refreshWithNothingListeningFindsNoData() throws Exception {
		int port = AppDriver.unusedPort();
		MainActivity activity = temperatureScreen(port, 2);

		assertEquals("Sensor data not found", refresh(activity));
		// With no reply, the inside reading keeps its "-" placeholder.
		assertEquals("-", text(activity, "tvITempC"));
	}

	@Test
	public void resultArrivingOnAnotherScreenIsDropped() throws Exception {
		MainActivity activity = temperatureScreen(AppDriver.unusedPort(), 2);
		// The click is not followed by a wait; the failure is awaited on Settings instead, so the
		// result runs while the Temperature screen is not showing.
		assertTrue(view(activity, "cmdTempRefresh").performClick());
		AppDriver.waitOnSettings(activity, "etErr", "Failed to TCP connect");

		menu(activity, R.id.menu_temperature);
		// A second Refresh on the rebuilt screen must still disable the button, re-enable it and
		// show its own outcome.
		assertEquals("Sensor data not found", refresh(activity));
	}
}
