/*
 * Opens the inbox popup from a View. Setting an app key stores it in a static shared by all
 * instances and runs the install hook the first time. When online and the shared buttons state is
 * ENABLED, it then starts InboxOpenTask with the header colour and the display rotation. The plain
 * constructors always call setAppKey after init; the XML ones call it only when an app_key
 * attribute exists, and otherwise just take LorleVex's key.
 */
package com.lorlevex.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.LorleVex;
import com.lorlevex.LorleVexClass;
import com.lorlevex.asyncTasks.InboxOpenTask;
import com.lorlevex.utilites.Utilities;

public final class LorleVexPopup extends View {

	private Context context;
	private static String appKey;
	private boolean test;
	private String headerColor = "#9e0b0f";

	public LorleVexPopup(Context context) {
		super(context);
		this.context = context;
		init(null);
		setAppKey(LorleVex.getInstance(context).getAppKey());
	}

	public LorleVexPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(attrs);
	}

	public LorleVexPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}

	public LorleVexPopup(Context context, String app_key) {
		super(context);
		this.context = context;
		init(null);
		setAppKey(app_key);
	}

	public String getHeaderColor() {
		// A null or empty colour falls back to the default, which is stored.
		if (this.headerColor == null || this.headerColor.equals(""))
			this.headerColor = "#9e0b0f";
		return this.headerColor;
	}

	public void setHeaderColor(String headerColor) {
		this.headerColor = headerColor;
	}

	private void init(AttributeSet attrs) {
		LorleVex mainInstance = LorleVex.getInstance(this.context);

		// Only the XML constructors take LorleVex's key here: the others hand their key to
		// setAppKey, which stores it and runs the install hook only while no key is set.
		if (attrs != null && !"".equals(mainInstance.getAppKey()))
			appKey = mainInstance.getAppKey();
		// An empty header colour from LorleVex keeps the default; attributes read after this can
		// still override it.
		if (!"".equals(mainInstance.getHeaderColor()))
			this.headerColor = mainInstance.getHeaderColor();

		int index = Utilities.getAttrPosByName(attrs, "app_key");
		if (index >= 0)
			setAppKey(attrs.getAttributeValue(index));

		index = Utilities.getAttrPosByName(attrs, "test");
		if (index >= 0)
			this.test = attrs.getAttributeBooleanValue(index, false);

		index = Utilities.getAttrPosByName(attrs, "headerColor");
		if (index >= 0)
			setHeaderColor(attrs.getAttributeValue(index));
	}

	public final synchronized void setAppKey(String appKey) {
		Utilities.log("Popup", "setAppKey");
		// Only the call that first sets the static key runs doOnInstall; if init already copied
		// LorleVex's key, the hook is skipped.
		if (LorleVexPopup.appKey == null && appKey != null) {
			LorleVexPopup.appKey = appKey;
			Utilities.doOnInstall(getContext(), LorleVexPopup.appKey);
		}

		if (Utilities.isOnline(getContext())) {
			Utilities.log("Popup", "online");
			if (AdWebViewHelper.ButtonsState.ENABLED.equals(AdWebViewHelper.getButtonsState())) {
				// ButtonsState works as a latch: LorleVexCustomButton sets it to ENABLED when it
				// shows itself, and it is switched off here before the task starts, so a second
				// popup starts no further inbox task.
				AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.DISABLED);
				Display display = ((WindowManager) context
						.getSystemService("window")).getDefaultDisplay();
				int rotate = display.getOrientation();
				InboxOpenTask task = InboxOpenTask.getInstance(context, this,
						test, getHeaderColor(), null, rotate);
				if (!task.getStatus().equals(AsyncTask.Status.RUNNING)) {
					task.execute(LorleVexPopup.appKey);
				}
			}
		} else {
			// When offline no inbox opens; in a Unity project LorleVexClass.resumeGame is called
			// instead.
			if (Utilities.isUnityProject()) {
				LorleVexClass.resumeGame();
			}
		}
	}
}
