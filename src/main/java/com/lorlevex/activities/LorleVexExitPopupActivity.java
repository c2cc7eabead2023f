/*
 * Shows the exit popup view built by ExitPopup from the intent's background colour and exit flag,
 * and sets the shared state to INBOX on creation. After its first resume it closes on any later
 * resume and enables the exit state. Back closes it together with the parent through
 * LorleVexExitPopup.
 */
package com.lorlevex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.utilites.Utilities;
import com.lorlevex.view.ExitPopup;
import com.lorlevex.widget.LorleVexExitPopup;

public final class LorleVexExitPopupActivity extends Activity {

    private boolean isExit;
    private String backgroundColor;
    private LinearLayout layout;
    private boolean isCloseOnResume = false;

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Utilities.log("LorleVexExitPopupActivity", "onCreate");
        AdWebViewHelper.setCurrentState(AdWebViewHelper.State.INBOX);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            backgroundColor = extras.getString("background_color");
            isExit = extras.getBoolean("isExit");
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (layout == null) {
            layout = ExitPopup.getView(this, backgroundColor, isExit);
        }
        setContentView(layout);
    }

    public void setCloseOnResume(boolean value) {
        isCloseOnResume = value;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is false on the first resume and true afterwards, so the popup survives its
        // first showing and finishes when it comes back. Calling setCloseOnResume(false) before a
        // return keeps it open once more.
        if (isCloseOnResume) {
            finish();
            AdWebViewHelper.setOnExitState(AdWebViewHelper.OnExitState.ENABLED);
        }
        isCloseOnResume = true;
    }

    @Override
    public void onBackPressed() {
        this.finish();
        LorleVexExitPopup.finishParentActivity();
    }
}
