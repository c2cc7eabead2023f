/*
 * Checks LorleVexButton from inflation to tap. Inflated from test_button, it asks the AdBackend
 * for campaigns, shows or hides itself, and draws the new count on its badge; a tap then runs
 * InboxOpenTask, which starts LorleVexInboxActivity. With no campaigns, a tap starts
 * LoopConnectionChecker instead, and that polling must end once the host is destroyed so the
 * serial AsyncTask executor becomes free. Other tests cover a button without an app key, test
 * mode, a Frame built from the same XML attributes, and hiding after a connectivity broadcast.
 */
package com.lorlevex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.lorlevex.SdkTestSupport;
import com.lorlevex.activities.LorleVexInboxActivity;
import com.lorlevex.asyncTasks.InboxOpenTask;
import com.lorlevex.asyncTasks.LoopConnectionChecker;
import com.lorlevex.enums.LMButton;
import com.lorlevex.stubs.backend.AdBackend;
import com.lorlevex.view.Frame;
import com.lorlevex.view.RotatingTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LorleVexButtonTest {

	private AdBackend backend;
	private ActivityController<Activity> host;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.resetSdk();
		backend = new AdBackend().start().campaigns("key-1", 3, 2);
		host = Robolectric.buildActivity(Activity.class).setup();
	}

	@After
	public void tearDown() {
		// The polling test destroys the host itself, so this guard keeps tearDown from driving it
		// through destroy a second time.
		if (!host.get().isDestroyed()) {
			host.pause().stop().destroy();
		}
		backend.stop();
	}

	private int testButtonLayout() {
		Activity activity = host.get();
		// The layout is looked up by name in the activity's package rather than through a
		// generated id.
		return activity.getResources().getIdentifier("test_button", "layout", activity.getPackageName());
	}

	/**
	 * The button of layout test_button (type LMTab_left, app_key key-1, headerColor #0000FF, 60 px
	 * wide), put on the screen.
	 */
	private LorleVexButton showButton() {
		// Inflated with a null parent, then attached by show.
		return show((LorleVexButton) LayoutInflater.from(host.get()).inflate(testButtonLayout(), null));
	}

	private <T extends View> T show(T view) {
		FrameLayout screen = new FrameLayout(host.get());
		screen.addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		// Setting the frame as content attaches the view, so it can fetch campaigns and lay itself
		// out.
		host.get().setContentView(screen);
		return view;
	}

	@Test
	public void withCampaignsItShowsTheNewCountAndATapOpensTheInbox() throws Exception {
		LorleVexButton button = showButton();
		// The width comes from the layout's attributes: 60 px.
		assertEquals(60, button.getButtonSize().x);
		SdkTestSupport.settle();

		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("2", SdkTestSupport.drawnText(button.getBadge()));

		button.performClick();
		SdkTestSupport.settle();
		Intent opened = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(LorleVexInboxActivity.class.getName(), opened.getComponent().getClassName());
		// LMTab_left in the XML arrives in the intent as LMButton.LEFT.
		assertEquals(LMButton.LEFT, opened.getSerializableExtra("type"));
		assertEquals("#0000FF", opened.getStringExtra("header_color"));
		assertEquals("key-1", opened.getStringExtra("app_key"));
	}

	@Test
	public void withNoCampaignsItHidesAndATapStartsPollingUntilTheScreenCloses() throws Exception {
		backend.stop();
		// Replaces the backend from setUp with one that has no campaigns, before the button
		// exists.
		backend = new AdBackend().start();
		LorleVexButton button = showButton();
		SdkTestSupport.settle();
		assertEquals(View.GONE, button.getVisibility());

		button.performClick();
		// Waits, through its static field instance, for the InboxOpenTask the tap started to
		// finish.
		SdkTestSupport.finish((AsyncTask<?, ?, ?>) ReflectionHelpers.getStaticField(InboxOpenTask.class,
				"instance"));
		AsyncTask<?, ?, ?> polling = (AsyncTask<?, ?, ?>) ReflectionHelpers.getField(
				button.getButtonHelper(), "loopConnectionChecker");
		// Polling is still running and nothing was opened, so the tap did not reach the inbox.
		assertEquals(AsyncTask.Status.RUNNING, polling.getStatus());
		assertEquals(View.GONE, button.getVisibility());
		assertNull(shadowOf(host.get()).getNextStartedActivity());

		host.pause().stop().destroy();
		CountDownLatch othersMayRun = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so this countdown only runs after polling ends.
		// Reaching it within 10 s proves that destroying the host stopped the polling.
		AsyncTask.SERIAL_EXECUTOR.execute(othersMayRun::countDown);
		assertTrue(othersMayRun.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void withoutAnAppKeyPollingEndsAtOnce() throws Exception {
		LorleVexButton button = show(new LorleVexButton(host.get()));
		LoopConnectionChecker polling = button.getButtonHelper().getLoopConnectionChecker();
		// Without an app key the task ends by itself, so finish returns and the status is
		// FINISHED.
		polling.execute();
		SdkTestSupport.finish(polling);
		assertEquals(AsyncTask.Status.FINISHED, polling.getStatus());
	}

	@Test
	public void aFrameFromXmlShowsTheButtonOfItsAttributes() throws Exception {
		XmlResourceParser parser = host.get().getResources().getLayout(testButtonLayout());
		// Advances to the first start tag, which is the button's element, so the attribute set
		// describes that element.
		while (parser.next() != XmlPullParser.START_TAG) {
			// up to the button's element
		}
		AttributeSet attrs = Xml.asAttributeSet(parser);
		// Both Frame constructors must build the same layout from the same attributes.
		Frame[] frames = { new Frame(host.get(), attrs), new Frame(host.get(), attrs, 0) };
		for (Frame frame : frames) {
			// LMTab_left slides its text through the button
			ViewGroup text = (ViewGroup) frame.getChildAt(1);
			// Child 1 of the frame holds the text, and its first child must be a RotatingTextView.
			assertTrue(text.getChildAt(0) instanceof RotatingTextView);
		}
	}

	@Test
	public void inTestModeItShowsWithoutCampaigns() throws Exception {
		backend.campaigns("key-1", 0, 0);
		LorleVexButton button = showButton();
		// Called after the view is attached but before settle, and the button still shows with 0
		// campaigns.
		button.setTest(true);
		SdkTestSupport.settle();
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void withoutAnAppKeyATapOnlyShowsTheToast() throws Exception {
		// Built in code with no attributes, so it has no app key.
		LorleVexButton button = show(new LorleVexButton(host.get()));
		SdkTestSupport.settle();

		button.performClick();
		SdkTestSupport.settle();
		assertEquals("app_key attribute is required", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host.get()).getNextStartedActivity());
	}

	@Test
	public void aShownButtonHidesAfterADisconnect() throws Exception {
		LorleVexButton button = showButton();
		SdkTestSupport.settle();
		assertEquals(View.VISIBLE, button.getVisibility());

		SdkTestSupport.offline();
		// A CONNECTIVITY_ACTION carrying a disconnected Wi-Fi NetworkInfo, sent after going
		// offline so both signals agree.
		Intent disconnected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		disconnected.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, SdkTestSupport.network(
				ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED));
		host.get().sendBroadcast(disconnected);
		// Idling the main looper delivers the broadcast before the visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, button.getVisibility());
	}
}
