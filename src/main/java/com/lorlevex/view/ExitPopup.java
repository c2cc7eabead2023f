/*
 * Builds the exit or notification popup entirely in code: a full-screen dimmed layer that centers
 * a rounded panel holding a title, a body text and a row of two equally weighted buttons. The
 * title shows the exit title when isExit is true and the notification text otherwise, while the
 * body always shows the exit text. Yes sends a local POPUP_YES_CLICKED broadcast and finishes the
 * activity, and when on-exit handling is DISABLED it also builds a LorleVexPopup. No sets on-exit
 * handling to ENABLED, finishes, broadcasts POPUP_NO_CLICKED and finishes the parent activity. The
 * Config IDs given to the title and text are what the RelativeLayout rules use to stack the parts.
 */
package com.lorlevex.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.AdWebViewHelper.OnExitState;
import com.lorlevex.Config;
import com.lorlevex.activities.LorleVexExitPopupActivity;
import com.lorlevex.localization.LanguageManager;
import com.lorlevex.utilites.Utilities;
import com.lorlevex.widget.LorleVexExitPopup;
import com.lorlevex.widget.LorleVexPopup;

/**
 * Holds only a static factory, and each call builds a fresh view tree bound to the given activity.
 */
public final class ExitPopup {

  /**
   * backgroundColor goes through Color.parseColor, so a string it rejects throws
   * IllegalArgumentException before any view is returned.
   */
  public static final LinearLayout getView(final Activity activity,
      final String backgroundColor, boolean isExit) {
    // This 10 dp value in pixels serves as the panel padding and as the gap under the title and
    // the text, and half of it is each button's inner margin; at 20 px each button gets 10 px,
    // leaving 20 px between them.
    final int padding = Utilities.convertDpToPixel(10, activity);
    LanguageManager languageManager = LanguageManager.getInstance(activity);

    LinearLayout rootLayout = new LinearLayout(activity);
    rootLayout.setId(Config.ID_EXIT_POPUP);
    rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT));
    rootLayout.setGravity(Gravity.CENTER);
    // The color is ARGB: black at alpha 0x65 (101 of 255, about 40%), which dims the activity
    // behind the panel.
    rootLayout.setBackgroundColor(Color.parseColor("#65000000"));
    
    RelativeLayout mainLayout = new RelativeLayout(activity);
    
    LinearLayout.LayoutParams inbox_webview_params =  new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // 20 dp side margins keep the MATCH_PARENT panel off the screen edges.
    inbox_webview_params.setMargins(Utilities.convertDpToPixel(20, activity), 0, Utilities.convertDpToPixel(20, activity), 0);    
    
    mainLayout.setLayoutParams(inbox_webview_params);
    mainLayout.setPadding(padding, padding, padding, padding);

    float rr = 20.0f;
    // The eight radii are x and y for each of the four outer corners, and the null inset and inner
    // radii make the shape solid rather than a ring.
    RoundRectShape rs =
        new RoundRectShape(new float[] { rr, rr, rr, rr, rr, rr, rr, rr }, null, null);

    ShapeDrawable sd = new ExitShape(rs, Color.parseColor(backgroundColor), Color.WHITE, 2);

    mainLayout.setBackgroundDrawable(sd);

    TextView exitTitle = new TextView(activity);
    exitTitle.setId(Config.ID_EXIT_TITLE);
    if (isExit){ exitTitle.setText(languageManager.getExitTitle()); }
    else { exitTitle.setText(languageManager.getNotificationText()); }
    exitTitle.setTextSize(17);
    exitTitle.setPadding(0, 0, 0, padding);
    exitTitle.setTypeface(null, Typeface.BOLD);

    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    exitTitle.setTextColor(Color.WHITE);
    exitTitle.setLayoutParams(lp);
    mainLayout.addView(exitTitle);

    TextView exitText = new TextView(activity);
    exitText.setId(Config.ID_EXIT_TEXT);
    exitText.setPadding(0, 0, 0, padding);
    exitText.setTextSize(17);

    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    // The BELOW rules place the text under the title and the buttons under the text; they resolve
    // by ID, so the title and text IDs must be set and distinct from each other.
    lp1.addRule(RelativeLayout.BELOW, Config.ID_EXIT_TITLE);
    exitText.setLayoutParams(lp1);
    exitText.setText(languageManager.getExitText());
    exitText.setTextColor(Color.WHITE);
    mainLayout.addView(exitText);

    Button yesBtn = new Button(activity);
    yesBtn.setId(Config.ID_EXIT_YES);
    yesBtn.setPadding(0, 0, 0, 0);
    
    LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
        Utilities.convertDpToPixel(50, activity), Utilities.convertDpToPixel(40, activity));
    lp4.setMargins(0, 0, (padding / 2), 0);
    // Both buttons have the same 50 dp base width and weight 1 inside a horizontal, MATCH_PARENT
    // row, so any extra width is split equally and the buttons come out the same size.
    lp4.weight = 1;
    yesBtn.setLayoutParams(lp4);
    yesBtn.setText(languageManager.getExitYes());
    yesBtn.setTextColor(Color.WHITE);
    yesBtn.setGravity(Gravity.CENTER);
    yesBtn.setTextSize(17);
    RectShape rShape = new RectShape();
    ShapeDrawable sDrawable =
        new ButtonShape(rShape, Color.parseColor("#ffd81921"), Color.parseColor("#ffd81921"), 2);
    yesBtn.setBackgroundDrawable(sDrawable);
    

    Button noBtn = new Button(activity);
    noBtn.setId(Config.ID_EXIT_NO);
    noBtn.setPadding(0, 0, 0, 0);
    
    LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
        Utilities.convertDpToPixel(50, activity), Utilities.convertDpToPixel(40, activity));
    lp5.setMargins((padding / 2), 0, 0, 0);
    lp5.weight = 1;
    noBtn.setLayoutParams(lp5);
    noBtn.setText(languageManager.getExitNo());
    noBtn.setTextSize(17);
    noBtn.setTextColor(Color.BLACK);
    noBtn.setGravity(Gravity.CENTER);
    ShapeDrawable shDrawable1 =
        new ButtonShape(rShape, Color.parseColor("#ffa7a9ac"), Color.BLACK, 2);
    noBtn.setBackgroundDrawable(shDrawable1);

    LinearLayout btnsLayout = new LinearLayout(activity);
    RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    lp3.addRule(RelativeLayout.BELOW, Config.ID_EXIT_TEXT);
    btnsLayout.setLayoutParams(lp3);
    btnsLayout.setGravity(Gravity.CENTER);
    btnsLayout.addView(yesBtn);
    btnsLayout.addView(noBtn);

    mainLayout.addView(btnsLayout);

    yesBtn.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        Utilities.log("LorleVexExitPopupActivity", "yesClicked");
        Intent intent = new Intent();
        intent.setAction("com.lorlevex.intent.action.POPUP_YES_CLICKED");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        // The activity finishes right after the broadcast. LorleVexPopup is still built from this
        // activity when exit handling is DISABLED.
        activity.finish();
        // finish only requests that the activity close, so this check still runs in the same
        // click, and setCloseOnResume(false) is applied only when the activity is a
        // LorleVexExitPopupActivity.
        if (AdWebViewHelper.getOnExitState()
            == AdWebViewHelper.OnExitState.DISABLED) {
          new LorleVexPopup(activity);
          if (activity instanceof LorleVexExitPopupActivity) {
            ((LorleVexExitPopupActivity) activity).setCloseOnResume(false);
          }
        }
      }
    });
    noBtn.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Re-enabling on-exit handling comes before finishing, so later exit handling is active
        // again; unlike Yes, this handler finishes before it broadcasts.
        AdWebViewHelper.setOnExitState(OnExitState.ENABLED);
        activity.finish();
        Intent intent = new Intent();
        intent.setAction("com.lorlevex.intent.action.POPUP_NO_CLICKED");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        // Besides this activity, the parent activity is closed too, through a static call.
        LorleVexExitPopup.finishParentActivity();
      }
    });
    // The finished panel is added last, and the caller has to attach the returned root to a window
    // for it to show.
    rootLayout.addView(mainLayout);
    rootLayout.invalidate();
    return rootLayout;
  }
}
