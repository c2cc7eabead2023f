/*
 * Checks LorleVex settings, server selection, margin units and event posting against a running
 * backend, starting each test from a reset SDK with a device id and Wi-Fi. A new instance is
 * forced by clearing the static instance field, so getInstance builds one again. Server choice is
 * read from the static URL fields of com.lorlevex.Config, named in full because Config here means
 * Robolectric's annotation. Events are posted in the background, so checks run after settle.
 */
package com.lorlevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorlevex.stubs.backend.AdBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LorleVexTest {

	private Application app;
	private AdBackend backend;

	@Before
	public void setUp() throws Exception {
		app = SdkTestSupport.resetSdk();
		backend = new AdBackend().start();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void settingsAreThereForANewInstance() throws Exception {
		LorleVex lorleVex = LorleVex.getInstance(app);
		lorleVex.setAppKey("key-1");
		lorleVex.setButtonColor("#112233");
		lorleVex.setHeaderColor("#445566");
		lorleVex.setBackgroundColor("#778899");
		lorleVex.setUseSkin(true);
		lorleVex.setPreloadType(com.lorlevex.Config.PRELOAD_WIFI);
		lorleVex.setServerId(com.lorlevex.Config.QA2);

		// The asserts below therefore read settings kept outside the old object, not its fields.
		ReflectionHelpers.setStaticField(LorleVex.class, "lorleVex", null);
		LorleVex again = LorleVex.getInstance(app);

		assertEquals("key-1", again.getAppKey());
		assertEquals("#112233", again.getButtonColor());
		assertEquals("#445566", again.getHeaderColor());
		assertEquals("#778899", again.getBackgroundColor());
		assertTrue(again.getUseSkin());
		assertEquals(com.lorlevex.Config.PRELOAD_WIFI, again.getPreloadType());
		assertEquals(com.lorlevex.Config.QA2, again.getServerId());
	}

	@Test
	public void serverIdPicksTheHosts() {
		LorleVex.getInstance(app).setServerId(com.lorlevex.Config.STAGING);
		// The URLs are read only after a further getInstance call.
		LorleVex.getInstance(app);
		assertEquals("http://dashboard.staging.lorlevex.me/hits", com.lorlevex.Config.URL_EVENT);
		assertEquals("https://mobile.staging.lorlevex.me/", com.lorlevex.Config.URL_MOBILE);
		assertEquals("https://mobile.staging.lorlevex.me/?app_key=%s&device_id=%s%s#inbox",
				com.lorlevex.Config.URL_WEB_APP);

		LorleVex.getInstance(app).setServerId(com.lorlevex.Config.QA1);
		LorleVex.getInstance(app);
		assertEquals("http://dashboard.qa1.lorlevex.me/hits", com.lorlevex.Config.URL_EVENT);
		assertEquals("https://mobile.qa1.lorlevex.me/", com.lorlevex.Config.URL_MOBILE);

		// An id that matches no server gives the hosts with no server name in them.
		LorleVex.getInstance(app).setServerId(7);
		LorleVex.getInstance(app);
		assertEquals("http://dashboard.lorlevex.me/hits", com.lorlevex.Config.URL_EVENT);
		assertEquals("https://mobile.lorlevex.me/?app_key=%s&device_id=%s%s#inbox",
				com.lorlevex.Config.URL_WEB_APP);
	}

	/**
	 * xhdpi has a density of 2, so dp margins 10, 20, 30, 40 become 20, 40, 60, 80 pixels.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void popupMarginsTurnDpIntoPixelsAndUnityMarginsStayPixels() {
		LorleVex lorleVex = LorleVex.getInstance(app);
		lorleVex.setPopupMargins(10, 20, 30, 40);
		assertArrayEquals(new int[] { 20, 40, 60, 80 }, lorleVex.getPopupMargins());
		// Unity margins replace the dp ones and are kept as given.
		lorleVex.setUnityMargins(10, 20, 30, 40);
		assertArrayEquals(new int[] { 10, 20, 30, 40 }, lorleVex.getPopupMargins());
	}

	@Test
	public void appOpenIsPostedEachTimeAndInstallOnlyFirst() throws Exception {
		LorleVex lorleVex = LorleVex.getInstance(app);
		lorleVex.setAppKey("key-1");
		lorleVex.sendAppOpen();
		SdkTestSupport.settle();

		List<String> events = backend.events();
		// The first open also posts APP_INSTALL, making two events; the second open adds only
		// APP_OPEN, making three.
		assertEquals(2, events.size());
		JSONObject open = new JSONObject(events.get(0));
		assertEquals("APP_OPEN", open.getString("event_type"));
		assertEquals("key-1", open.getString("app_key"));
		assertEquals(SdkTestSupport.DEVICE_ID, open.getString("device_id"));
		assertEquals("en", open.getString("language"));
		// WIFI is the type name that SdkTestSupport.network sets on the active network.
		assertEquals("WIFI", open.getString("connection_type"));
		assertEquals("1.6.31", open.getString("sdk_version"));
		assertFalse(open.getString("mac_address").isEmpty());
		// open_udid carries the same Android id as device_id.
		assertEquals(SdkTestSupport.DEVICE_ID, open.getString("open_udid"));
		JSONObject install = new JSONObject(events.get(1));
		assertEquals("APP_INSTALL", install.getString("event_type"));
		assertEquals(app.getPackageName(), install.getString("app_store_id"));

		lorleVex.sendAppOpen();
		SdkTestSupport.settle();
		events = backend.events();
		assertEquals(3, events.size());
		assertEquals("APP_OPEN", new JSONObject(events.get(2)).getString("event_type"));
	}

	@Test
	public void offlineNothingIsPosted() throws Exception {
		// With both networks disconnected and none active, sendAppOpen posts nothing even after
		// settle.
		SdkTestSupport.offline();
		LorleVex lorleVex = LorleVex.getInstance(app);
		lorleVex.setAppKey("key-1");
		lorleVex.sendAppOpen();
		SdkTestSupport.settle();
		assertTrue(backend.events().isEmpty());
	}
}
