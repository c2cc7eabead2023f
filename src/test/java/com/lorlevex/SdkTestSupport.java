package com.lorlevex;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The SDK keeps its state in static fields, which outlive a Robolectric test; each test starts
 * from the state of a freshly started process.
 */
public final class SdkTestSupport {

	private SdkTestSupport() {
	}

	public static void resetSdk() throws Exception {
		setStatic(LorleVex.class, "lorleVex", null);
		setStatic(com.lorlevex.utilites.DrawableLoader.class, "instance", null);
		setStatic(com.lorlevex.view.ScreenMetrics.class, "instance", null);
		setStatic(com.lorlevex.asyncTasks.InboxOpenTask.class, "instance", null);
		setStatic(com.lorlevex.asyncTasks.AdViewOpenTask.class, "adViewOpenTask", null);
		setStatic(com.lorlevex.asyncTasks.NotificationOpenTask.class, "instance", null);
		setStatic(com.lorlevex.asyncTasks.OnExitOpenTask.class, "instance", null);
		setStatic(com.lorlevex.asyncTasks.StartPreloadTask.class, "instance", null);
		setStatic(com.lorlevex.widget.LorleVexButton.class, "appKey", null);
		setStatic(com.lorlevex.widget.LorleVexPopup.class, "appKey", null);
		setStatic(com.lorlevex.widget.LorleVexExitPopup.class, "appKey", null);
		setStatic(com.lorlevex.widget.LorleVexExitPopup.class, "activity", null);
		AdWebViewHelper.setCurrentState(AdWebViewHelper.State.VIEW);
		AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.ENABLED);
		AdWebViewHelper.setOnExitState(AdWebViewHelper.OnExitState.ENABLED);
		AdWebViewHelper.setAdViewState(AdWebViewHelper.AdViewState.ENABLED);
	}

	public static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Waits for the task's background work, then runs what it posted to the main thread.
	 */
	public static void finish(AsyncTask<?, ?, ?> task) throws Exception {
		try {
			task.get(30, TimeUnit.SECONDS);
		} catch (java.util.concurrent.CancellationException e) {
			// a cancelled task still posts its onCancelled
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
