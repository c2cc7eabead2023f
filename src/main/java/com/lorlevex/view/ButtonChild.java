/*
 * Draws a button as a filled rounded rectangle with a black outline, taking the color, size and
 * position type from its LorleVexButton parent, and opens an inbox task when tapped. Each draw
 * calls setRectSize, which first copies the parent's button size into the layout params and then
 * pushes one edge of the rectangle past the view by the corner radius, chosen by the parent's
 * type. Clicks share a global enabled/disabled button state in AdWebViewHelper: init sets it to
 * enabled, and a click disables it before starting InboxOpenTask. Going offline hides the button
 * and sets the state back to enabled.
 */
package com.lorlevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.AdWebViewHelper.ButtonsState;
import com.lorlevex.LorleVexException;
import com.lorlevex.asyncTasks.InboxOpenTask;
import com.lorlevex.enums.LMButton;
import com.lorlevex.utilites.Utilities;
import com.lorlevex.widget.LorleVexButton;

/**
 * Custom-drawn button that lives inside a LorleVexButton. Its shape, color, size and click behaviour
 * all come from that parent, so onDraw and onClick need the parent to be set.
 */
public final class ButtonChild extends Button implements View.OnClickListener {
  private Context context;
  private LorleVexButton parent;

  /** The Constant ROUND_RADIUS. */
  public static final int ROUND_RADIUS = 10;
  /** The Constant STROKE_WIDTH. */
  public static final int STROKE_WIDTH = 3;

  public ButtonChild(final Context context, final Drawable drawable) {
    super(context);
    this.context = context;
    setBackgroundDrawable(drawable);
    this.setOnClickListener(this);
    init();
  }

  /**
   * Main constructor: keeps the parent whose color, size, type, test flag and header color drive
   * both drawing and clicks.
   */
  public ButtonChild(final Context context, final LorleVexButton parent) {
    super(context);
    this.context = context;
    this.parent = parent;
    this.setOnClickListener(this);
    init();
  }

  public ButtonChild(final Context context, final AttributeSet attr) {
    super(context, attr);
    this.context = context;
    init();
    this.setOnClickListener(this);
  }

  public ButtonChild(final Context context, final AttributeSet attr, final int defStyle) {
    super(context, attr, defStyle);
    this.context = context;
    init();
    this.setOnClickListener(this);
  }

  /**
   * Clears the background and enables the buttons.
   */
  public void init() {
    // Runs from every constructor, so building any new ButtonChild sets the global button state
    // back to ENABLED, even if a click had disabled it.
    this.setBackgroundColor(Color.TRANSPARENT);
    AdWebViewHelper.setButtonsState(ButtonsState.ENABLED);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    setPadding(0, 0, 0, 0);

    Paint rectPaint = new Paint();
    rectPaint.setAntiAlias(true);
    rectPaint.setDither(true);
    rectPaint.setFilterBitmap(true);

    // The parent's color must be a string that Color.parseColor accepts, such as "#RRGGBB";
    // otherwise this throws IllegalArgumentException during drawing.
    rectPaint.setColor(Color.parseColor(parent.getColor()));

    RectF rect = setRectSize();
    // Insets each side by STROKE_WIDTH - 2 = 1 pixel, so a rect of 0,0,100,50 becomes 1,1,99,49.
    RectF rezRect =
        new RectF(rect.left + STROKE_WIDTH - 2, rect.top + STROKE_WIDTH - 2, rect.right
            - STROKE_WIDTH + 2, rect.bottom - STROKE_WIDTH + 2);

    rectPaint.setStyle(Paint.Style.FILL);
    // The fill is drawn first and the stroke second on the same rect, so the black outline sits on
    // top of the fill's edge.
    canvas.drawRoundRect(rezRect, ROUND_RADIUS, ROUND_RADIUS, rectPaint);

    rectPaint.setColor(Color.argb(255, 0, 0, 0));
    rectPaint.setStyle(Paint.Style.STROKE);
    rectPaint.setStrokeWidth(STROKE_WIDTH);
    canvas.drawRoundRect(rezRect, ROUND_RADIUS, ROUND_RADIUS, rectPaint);

    canvas.save();

    // The superclass onDraw is not called, so this is the only place the button text is drawn, and
    // it lands on top of the shapes.
    if (getLayout() != null) {
      getLayout().draw(canvas);
    }

    canvas.restore();
  }

  /**
   * Sets the button size.
   */
  private void setButtonSize() {
    // Runs on every draw and needs getLayoutParams to be non-null, that is, the view must already
    // have layout params from its container.
    Point size = parent.getButtonSize();
    this.getLayoutParams().height = size.y;
    this.getLayoutParams().width = size.x;
  }

  /**
   * Sets the rect size.
   * 
   * @return the rect f
   */
  private RectF setRectSize() {
    setButtonSize();
    final int height = this.getLayoutParams().height;
    final int width = this.getLayoutParams().width;
    RectF rez = null;
    // For TOP with width 100 and height 50 the rect is 0,-10,100,50, so the top rounded corners
    // fall above the view and are clipped, leaving only the bottom corners round; BOTTOM, RIGHT
    // and LEFT do the same on their own edges.
    if (LMButton.TOP.equals(parent.getType())) {
      rez = new RectF(0, (0 - ROUND_RADIUS), width, (height));
    } else if (LMButton.BOTTOM.equals(parent.getType())) {
      rez = new RectF(0, 0, width, (height) + ROUND_RADIUS);
    } else if (LMButton.RIGHT.equals(parent.getType())) {
      rez = new RectF(0, 0, (width) + ROUND_RADIUS, height);
    } else if (LMButton.LEFT.equals(parent.getType())) {
      rez = new RectF(0 - ROUND_RADIUS, 0, width, height);
    } else {
      rez = new RectF(0, 0, width, height);
    }
    return rez;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */

  @Override
  public final void onClick(final View v) {
    // With no connection the button hides itself and re-enables the global state, so other buttons
    // stay clickable.
    if (!Utilities.isOnline(getContext())) {
      setVisibility(View.GONE);
      AdWebViewHelper.setButtonsState(ButtonsState.ENABLED);
    } else {
      // A missing or empty app key blocks the click only outside test mode; in test mode the task
      // still runs with that key.
      if (LorleVexButton.getAppKey() == null || "".equals(LorleVexButton.getAppKey())) {
        if (!parent.isTest()) {
          new LorleVexException("app_key attribute is required");
          Toast.makeText(getContext(), "app_key attribute is required", Toast.LENGTH_SHORT).show();
          return;
        }
      }
      // The global state acts as a guard: while it is DISABLED, further clicks do nothing until
      // something sets it to ENABLED again.
      if (ButtonsState.ENABLED.equals(AdWebViewHelper.getButtonsState())) {
        AdWebViewHelper.setButtonsState(ButtonsState.DISABLED);
        Display display =
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        final int rotation = display.getOrientation();
        final InboxOpenTask task =
            InboxOpenTask.getInstance(getContext(), parent, parent.isTest(),
                parent.getHeaderColor(), parent.getType(), rotation);
        // AsyncTask.execute throws IllegalStateException on a task that is already running, so the
        // status check skips execution in that case.
        if (!task.getStatus().equals(AsyncTask.Status.RUNNING)) {
          task.execute(LorleVexButton.getAppKey());
        }
      }
    }
  }
}
