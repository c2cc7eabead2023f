package com.lorlevex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.TextView;

import com.lorlevex.LorleVex;
import com.lorlevex.SdkTestSupport;
import com.lorlevex.activities.LorleVexExitPopupActivity;
import com.lorlevex.activities.LorleVexInboxActivity;
import com.lorlevex.asyncTasks.OnExitOpenTask;
import com.lorlevex.localization.LanguageManager;
import com.lorlevex.stubs.backend.AdBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The exit popup, and the notification popup, which shares its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LorleVexExitPopupTest {

	private AdBackend backend;
	private Activity app;
	private LanguageManager texts;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.resetSdk();
		backend = new AdBackend().start().campaigns("key-1", 3, 2);
		app = Robolectric.buildActivity(Activity.class).setup().get();
		LorleVex.getInstance(app).setAppKey("key-1");
		texts = LanguageManager.getInstance(app);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private LorleVexExitPopupActivity showExitPopup() throws Exception {
		new LorleVexExitPopup(app).mayBeShowExitPopup(app);
		SdkTestSupport.settle();
		return popupOpenedFrom(app);
	}

	private static LorleVexExitPopupActivity popupOpenedFrom(Activity activity) {
		Intent opened = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(LorleVexExitPopupActivity.class, opened).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void withCampaignsItShowsTheExitTextsInTheBackgroundColour() throws Exception {
		LorleVexExitPopupActivity popup = showExitPopup();

		assertEquals(texts.getExitTitle(), text(popup, 24));
		assertEquals(texts.getExitText(), text(popup, 25));
		View dialog = (View) popup.findViewById(24).getParent();
		assertEquals(Color.parseColor("#ff58595b"),
				((ShapeDrawable) dialog.getBackground()).getPaint().getColor());
		assertFalse(app.isFinishing());
	}

	@Test
	public void yesBroadcastsAndOpensTheInboxPopup() throws Exception {
		List<Intent> yes = SdkTestSupport.localBroadcasts("com.lorlevex.intent.action.POPUP_YES_CLICKED");
		LorleVexExitPopupActivity popup = showExitPopup();

		popup.findViewById(32).performClick();
		SdkTestSupport.settle();

		assertEquals(1, yes.size());
		assertTrue(popup.isFinishing());
		Intent inbox = shadowOf(popup).getNextStartedActivity();
		assertEquals(LorleVexInboxActivity.class.getName(), inbox.getComponent().getClassName());
		assertNull(inbox.getSerializableExtra("type"));
		assertFalse(app.isFinishing());
	}

	@Test
	public void noBroadcastsAndFinishesTheApp() throws Exception {
		List<Intent> no = SdkTestSupport.localBroadcasts("com.lorlevex.intent.action.POPUP_NO_CLICKED");
		LorleVexExitPopupActivity popup = showExitPopup();

		popup.findViewById(33).performClick();
		SdkTestSupport.settle();

		assertEquals(1, no.size());
		assertTrue(popup.isFinishing());
		assertTrue(app.isFinishing());
	}

	@Test
	public void backFinishesBoth() throws Exception {
		LorleVexExitPopupActivity popup = showExitPopup();
		popup.onBackPressed();
		assertTrue(popup.isFinishing());
		assertTrue(app.isFinishing());
	}

	@Test
	public void withoutCampaignsOrOfflineTheAppFinishes() throws Exception {
		backend.campaigns("key-1", 0, 0);
		new LorleVexExitPopup(app).mayBeShowExitPopup(app);
		SdkTestSupport.settle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(app.isFinishing());

		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		SdkTestSupport.offline();
		new LorleVexExitPopup(other).mayBeShowExitPopup(other);
		assertTrue(other.isFinishing());
	}

	@Test
	public void onExitOpenTaskOpensTheExitPopupOnlyWithCampaigns() throws Exception {
		OnExitOpenTask.getInstance(app, null, false, "#ff58595b").execute("key-1");
		SdkTestSupport.settle();
		assertEquals(texts.getExitTitle(), text(popupOpenedFrom(app), 24));

		backend.campaigns("key-1", 0, 0);
		OnExitOpenTask.getInstance(app, null, false, "#ff58595b").execute("key-1");
		SdkTestSupport.settle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void notificationPopupBroadcastsAndShowsTheNotificationText() throws Exception {
		List<Intent> shown = SdkTestSupport.localBroadcasts(
				"com.lorlevex.intent.action.NOTIFICATION_POPUP");
		new LorleVexNotificationPopup(app).showNotificationPopup();
		SdkTestSupport.settle();

		assertEquals(1, shown.size());
		assertEquals(texts.getNotificationText(), text(popupOpenedFrom(app), 24));
	}

	@Test
	public void offlineTheNotificationPopupOpensNothing() throws Exception {
		SdkTestSupport.offline();
		new LorleVexNotificationPopup(app).showNotificationPopup();
		SdkTestSupport.settle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
