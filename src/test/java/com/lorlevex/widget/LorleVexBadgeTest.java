/*
 * Checks that LorleVexBadge.refresh asks the backend about key-1, draws the count it gets back,
 * and hides itself when that count is zero. The badge is set as the activity's content, so it is
 * attached and drawn.
 */
package com.lorlevex.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.lorlevex.SdkTestSupport;
import com.lorlevex.stubs.backend.AdBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LorleVexBadgeTest {

	private AdBackend backend;
	private LorleVexBadge badge;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.resetSdk();
		backend = new AdBackend().start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		badge = new LorleVexBadge(activity);
		activity.setContentView(badge);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void refreshShowsTheNewCampaignCount() throws Exception {
		// With 2 as the last campaigns argument the badge draws "2"; with 0 in the next test it
		// hides.
		backend.campaigns("key-1", 3, 2);
		badge.refresh("key-1");
		SdkTestSupport.settle();
		assertEquals(View.VISIBLE, badge.getVisibility());
		// drawnText reads what the badge drew, not a text property, so this checks the rendered
		// count.
		assertEquals("2", SdkTestSupport.drawnText(badge));
	}

	@Test
	public void refreshHidesTheBadgeWithNoNewCampaigns() throws Exception {
		backend.campaigns("key-1", 3, 0);
		badge.refresh("key-1");
		SdkTestSupport.settle();
		assertEquals(View.GONE, badge.getVisibility());
	}
}
