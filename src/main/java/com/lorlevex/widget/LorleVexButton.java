/*
 * Builds a clickable ad button as a FrameLayout holding a Frame and a Badge, and decides when it
 * appears. Construction runs init, which takes the key and colours from LorleVex, lets XML
 * attributes override them, creates a ButtonHelper, then builds the children and starts a
 * SetBadgeTask. Text size, animation speed, images and canvas size follow the screen density; the
 * top, bottom, left and right types get a wide shape and the rest a square. updateVisibility shows
 * the button only while online and either campaigns exist for a set key or test mode is on,
 * sliding the sliding types in and out.
 */
package com.lorlevex.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.LorleVex;
import com.lorlevex.LorleVexException;
import com.lorlevex.LorleVexWidget;
import com.lorlevex.animation.Anim;
import com.lorlevex.asyncTasks.SetBadgeTask;
import com.lorlevex.enums.LMButton;
import com.lorlevex.localization.LanguageManager;
import com.lorlevex.utilites.ButtonHelper;
import com.lorlevex.utilites.CampaignsInfo;
import com.lorlevex.utilites.DrawableLoader;
import com.lorlevex.utilites.Utilities;
import com.lorlevex.view.Badge;
import com.lorlevex.view.Frame;

/**
 * Clickable ad entry point made of a Frame and a Badge child. Its size, images and text size come
 * from the screen density, and its XML attributes override the defaults from LorleVex.
 */
public class LorleVexButton extends FrameLayout implements View.OnClickListener, LorleVexWidget {

	/**
	 * Both are set by setCanvasVariables each time setBadge rebuilds the children; low density
	 * leaves them at 0.
	 */
	private int textButtonSize = 0;
	private int animationSpeed = 0;

	private String color;
	private String headerColor;
	private boolean test;
	/**
	 * The app key is static, so it is shared by every button in the process. It is set only once
	 * by setAppKey, but init overwrites it from LorleVex whenever LorleVex's key is not empty.
	 */
	private static String appKey;
	/**
	 * Only ever cleared here, by updateVisibility when the button can be shown;
	 * setNeedButtonUpdate is the only way to raise it.
	 */
	private boolean needButtonUpdate = false;
	private boolean isBadgeVisible = true;
	private LMButton type = LMButton.DEFAULT;
	/**
	 * Replaced in getAttrsValues by the default for the type, then by an explicit badge_corner
	 * attribute.
	 */
	private String badgeCorner = "left_top";
	private CampaignsInfo campInfo;
	private ButtonHelper buttonHelper;
	/**
	 * Kept at low density, where setCanvasVariables leaves the images unchanged; the other
	 * densities replace both.
	 */
	private DrawableLoader.Buttons button = DrawableLoader.Buttons.BTN_SQUARE_45;
	private DrawableLoader.Buttons buttonFlip = DrawableLoader.Buttons.BTN_SQUARE_45_FLIP;

	private Context context;
	private Frame frame;
	private Badge badge;
	private AttributeSet attrs;

	/**
	 * -1 means the attribute was absent. readSize gives -1 for fill_parent and -2 for
	 * wrap_content, so those also fail the non-negative test in getButtonSize and leave the
	 * density size in place.
	 */
	private int heightXml = -1;
	private int widthXml = -1;
	
	public LorleVexButton(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public LorleVexButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		init();
	}

	public LorleVexButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.attrs = attrs;
		init();
	}
	
	public final void setType(LMButton type) {
		this.type = type;
	}

	public final void setColor(String color) {
		this.color = color;
	}
	
	/**
	 * An empty or missing colour is replaced by the default and stored, so later reads return it
	 * too.
	 */
	public String getColor() {
		if(color == null || color.equals("")){
			color = "#9e0b0f";
		}
		return color;
	}

	public LMButton getType() {
		return type;
	}

	/** Header */
	
	public String getHeaderColor() {
		if(headerColor == null || headerColor.equals("")){
			headerColor = "#9e0b0f";
		}
		return headerColor;
	}

	public void setHeaderColor(String headerColor) {
		this.headerColor = headerColor;
	}
	
	public boolean isTest() {
		return test;
	}

	public final void setTest(boolean test) {
		this.test = test;
	}

	/** Canvas */
	
	public int getTextButtonSize() {
		return textButtonSize;
	}
	
	public int getAnimationSpeed() {
		return animationSpeed;
	}
	
	public Badge getBadge() {
		return badge;
	}
	
	public DrawableLoader.Buttons getButtonImg() {
		return button;
	}
	
	public DrawableLoader.Buttons getButtonFlipImg() {
		return buttonFlip;
	}
	
	public boolean isBadgeVisible() {
		return isBadgeVisible;
	}

	public void setBadgeVisible(boolean isBadgeVisible) {
		this.isBadgeVisible = isBadgeVisible;
	}
	
	public boolean isNeedButtonUpdate() {
		return needButtonUpdate;
	}
	
	public void setNeedButtonUpdate(boolean needButtonUpdate) {
		this.needButtonUpdate = needButtonUpdate;
	}

	public void setCampInfo(CampaignsInfo campInfo) {
		this.campInfo = campInfo;
	}

	public static String getAppKey() {
		return appKey;
	}
	
	public String getBadgeCorner() {
		return badgeCorner;
	}

	/**
	 * Only the first non-null key is kept and triggers doOnInstall; later values are dropped, yet
	 * a badge task starts on every call with the stored key. When init has already taken a key
	 * from LorleVex, an app_key attribute changes nothing. Called from getAttrsValues, this runs
	 * before setBadge has created the badge.
	 */
	public final void setAppKey(String value) {
		if (appKey == null && value != null) {
			appKey = value;
			Utilities.doOnInstall(getContext(), appKey);
		}
		new SetBadgeTask(context, badge, this, LMButton.getType(type), test).execute(appKey);
	}
	
	public ButtonHelper getButtonHelper() {
		return buttonHelper;
	}
	
	/**
	 * The order matters. The LorleVex defaults are read first so that the XML attributes in
	 * getAttrsValues can override them. setBadge must run last because it reads the resulting
	 * type, colours and badge settings.
	 */
	public void init() {
		setOnClickListener(this);

		LorleVex lorleVex = LorleVex.getInstance(context);
		// Empty values from LorleVex leave the fields as they are, so getColor and getHeaderColor
		// fall back to their defaults.
		if (!"".equals(lorleVex.getAppKey()) ) {
			appKey = lorleVex.getAppKey();
		}
		if (!"".equals(lorleVex.getHeaderColor())) {
			headerColor = lorleVex.getHeaderColor();
		}
		if (!"".equals(lorleVex.getButtonColor())) {
			color = lorleVex.getButtonColor();
		}
		
		getAttrsValues();
		// Must exist before the view is attached or detached, since those callbacks call into it.
		buttonHelper = new ButtonHelper(this, this, this.getContext());
		setBadge();
	}
	
	public void setBadge(){
		// Rebuilding from scratch lets a later call pick up changed settings; the Frame is added
		// before the Badge so the FrameLayout draws the badge on top of it.
		removeAllViews();
		setCanvasVariables();
		
		frame = new Frame(context, this);
		addView(frame);
		
		badge = new Badge(context, this);
		addView(badge);
		
		badge.setBadgeCorner(badgeCorner);
		badge.setBadgeVisible(isBadgeVisible);

		new SetBadgeTask(context, badge, this, LMButton.getType(type), test).execute(appKey);
	}
	
	private void setDefaultBadgeCorner() {
		// Only the four edge types set a corner; any other type keeps the current value,
		// "left_top" at first.
		if (LMButton.TOP.equals(type)) {
			badgeCorner = "left_bottom";
		} else if (LMButton.BOTTOM.equals(type)) {
			badgeCorner = "left_top";
		} else if (LMButton.LEFT.equals(type)) {
			badgeCorner = "right_top";
		} else if (LMButton.RIGHT.equals(type)) {
			badgeCorner = "left_top";
		}
	}
	
	public String getButtonText() {
		String text = "";
		
		// Non-sliding types always get an empty string; a sliding type with no localized text
		// hides the whole button as a side effect.
		if (LMButton.isSlidind(type)) {
			LanguageManager lm = LanguageManager.getInstance(getContext());		
			text = lm.getButtonText(this);
			if (text.equals("")) {
				setVisibility(View.GONE);
			}
		}
		return text;
	}
	
	@Override
	protected void onAttachedToWindow() {
	   	super.onAttachedToWindow();
	   	buttonHelper.onAttachToWidow();
	}
	
	/**
	 * The XML width lands in y and the height in x, then the pair is swapped once more for types
	 * other than top and bottom. Example: at medium density a left button with no size attributes
	 * has canvas (90, 30) and returns (30, 90), a top button returns (90, 30), and a square one
	 * returns (45, 45).
	 */
	public Point getButtonSize() {
		Point size = getCanvasSize();
		if (widthXml >= 0) {
			size = new Point(size.x, widthXml);
		}
		if (heightXml >= 0) {
			size = new Point(heightXml, size.y);
		}
		int x = 0;
		int y = 0;
		if (LMButton.BOTTOM.equals(type) || LMButton.TOP.equals(type)) {
			x = size.y;
			y = size.x;
		} else {
			x = size.x;
			y = size.y;
		}
		return new Point(y, x);
	}
	
	public Point getCanvasSize() {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		Point size;
		// Edge types get a wide canvas, such as 115 by 35 at high density; every other type gets a
		// square one, and low density gives 0 by 0 in both cases.
		if (LMButton.BOTTOM.equals(type) || LMButton.LEFT.equals(type) || LMButton.RIGHT.equals(type) || LMButton.TOP.equals(type)) {
			switch (dm.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				size = new Point(0, 0);
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				size = new Point(90, 30);
				break;
			case DisplayMetrics.DENSITY_HIGH:
				size = new Point(115, 35);
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				size = new Point(160, 50);
				break;
			default:
				size = new Point(115, 35);
				break;
			}
		} else {
			switch (dm.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				size = new Point(0, 0);
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				size = new Point(45, 45);
				break;
			case DisplayMetrics.DENSITY_HIGH:
				size = new Point(60, 60);
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				size = new Point(80, 80);
				break;
			default:
				size = new Point(60, 60);
				break;
			}
		}
		return size;
	}
	
	@Override
	protected void onWindowVisibilityChanged(int inVisibility) {
	    super.onWindowVisibilityChanged(inVisibility);
	    // Rechecks on every window visibility change, including when the window is hidden, unlike
	    // the badge.
	    updateVisibility();
	}
	
	@Override
	public void updateVisibility() {
		// The state is read before any change so the animation choice depends on how the button
		// looked before: a sliding button that was not visible slides in, and a button that was
		// not GONE plays its exit animation just before being set to GONE.
		int state = getVisibility();
		if (Utilities.isOnline(getContext()) && ((campInfo != null && campInfo.getTotalCampaigns() > 0 && appKey != null) || test)) {
			AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.ENABLED);
			
			if (needButtonUpdate) {
				needButtonUpdate = false;
			}
			
			if (state == View.VISIBLE || !LMButton.isSlidind(type)) {
				setVisibility(VISIBLE);
			} else {
				animateButton(true);
			}
		} else {
			if (state != View.GONE ) {
				animateButton(false);
			}
			setVisibility(GONE);
		}
	}
	
	public void setBadgeVisibility(boolean isVisible) {
		this.isBadgeVisible = isVisible;
	}
	
	public void animateButton(boolean inAnim) {
		// Non-sliding types do nothing here.
		if (LMButton.isSlidind(type)) {
			if (type == null) {
				throw new LorleVexException("edge attribute is required in combination with sliding");
			}				
			Anim animation;
			if (inAnim) {
				animation = type.getEnterAnim();
			} else {
				animation = type.getExitAnim();
			}
			
			TranslateAnimation translateAnim = new TranslateAnimation(
			    animation.getFromXDelta(), animation.getToXDelta(), animation.getFromYDelta(), animation.getToYDelta());
			
			translateAnim.setDuration(animation.getDuration());
			translateAnim.setInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator);

			// The view is made visible before the animation starts so the slide can be seen.
			setVisibility(VISIBLE); 
			startAnimation(translateAnim);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		buttonHelper.onDetachedFromWindow();
	}
	
	private void setCanvasVariables() {
		// Example: a high-density screen gives text size 27, speed 25 and the 65 images, the same
		// values as any density not listed.
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			textButtonSize = 0;
			animationSpeed = 0;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			textButtonSize = 20;
			animationSpeed = 40;
			button = DrawableLoader.Buttons.BTN_SQUARE_45;
			buttonFlip = DrawableLoader.Buttons.BTN_SQUARE_45_FLIP;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			textButtonSize = 27;
			animationSpeed = 25;
			button = DrawableLoader.Buttons.BTN_SQUARE_65;
			buttonFlip = DrawableLoader.Buttons.BTN_SQUARE_65_FLIP;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			textButtonSize = 35;
			animationSpeed = 20;
			button = DrawableLoader.Buttons.BTN_SQUARE_80;
			buttonFlip = DrawableLoader.Buttons.BTN_SQUARE_80_FLIP;
			break;
		default:
			textButtonSize = 27;
			animationSpeed = 25;
			button = DrawableLoader.Buttons.BTN_SQUARE_65;
			buttonFlip = DrawableLoader.Buttons.BTN_SQUARE_65_FLIP;
			break;
		}
	}
	
	/**
	 * Each attribute is read when getAttrPosByName finds it (a position of 0 or more). The type
	 * must be read before setDefaultBadgeCorner, which depends on it; an explicit badge_corner
	 * attribute then overrides that default.
	 */
	public void getAttrsValues() {
		int pos = Utilities.getAttrPosByName(attrs, "test");
		if (pos >= 0) {
			setTest(attrs.getAttributeBooleanValue(pos, false));
		}
		
		pos = Utilities.getAttrPosByName(attrs, "type");
		if (pos >= 0) {
			setType(LMButton.findByType(attrs.getAttributeValue(pos)));
		}
		
		pos = Utilities.getAttrPosByName(attrs, "color");
		if (pos >= 0) {
			setColor(attrs.getAttributeValue(pos));
		}

		pos = Utilities.getAttrPosByName(attrs, "headerColor");
		if (pos >= 0) {
			setHeaderColor(attrs.getAttributeValue(pos));
		}

		pos = Utilities.getAttrPosByName(attrs, "app_key");
		if (pos >= 0) {
			setAppKey(attrs.getAttributeValue(pos));
		}
		
		pos = Utilities.getAttrPosByName(attrs, "isBadgeVisible");
		if (pos >= 0) {
			setBadgeVisibility(attrs.getAttributeBooleanValue(pos, false));
		}
		
		pos = Utilities.getAttrPosByName(attrs, "layout_width");
		if (pos >= 0) {
			String width = attrs.getAttributeValue(pos);
			widthXml = readSize(width);
		}
		
		pos = Utilities.getAttrPosByName(attrs, "layout_height");
		if (pos >= 0) {
			String height = attrs.getAttributeValue(pos);
			heightXml = readSize(height);
		}
		
		setDefaultBadgeCorner();
		pos = Utilities.getAttrPosByName(attrs, "badge_corner");
		if (pos >= 0) {
			badgeCorner = attrs.getAttributeValue(pos);
		}
	}
	
	/**
	 * Accepts wrap_content, fill_parent, their numeric forms, and values in px, dp or dip. For
	 * example, "40dp" at 1.5 density gives 60. Other units give 0.
	 */
	private int readSize(String inValue) {
		if ("wrap_content".equals(inValue) || inValue.equals("-2")) {
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		if ("fill_parent".equals(inValue) || inValue.equals("-1")) {
			return ViewGroup.LayoutParams.FILL_PARENT;
		}
		int result = 0;
		if (inValue != null) {
			int ind = inValue.indexOf("px");
			int indDp = inValue.indexOf("dp");
			int indDip = inValue.indexOf("dip");
			// px is checked first, then dp, then dip, so a value is read by the first unit found.
			if (ind != -1) {
				String str = inValue.substring(0, ind);
				// Compiled layouts give pixel sizes with a decimal part, such as "40.0px".
				result = (int) Float.parseFloat(str);
			} else if (indDp != -1) {
				String str = inValue.substring(0, indDp);
				float dp = Float.parseFloat(str);
				result = getPixeles(dp);
			} else if (indDip != -1) {
				String str = inValue.substring(0, indDip);
				float dip = Float.parseFloat(str);
				result = getPixeles(dip);
			}
		} else {
			result = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		return result;
	}
	
	private int getPixeles(float dps) {
		// applyDimension multiplies by the display density and the cast drops the fraction: 7dp at
		// 1.5 density is 10.5 and becomes 10.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());
	}
	
	@Override
	public void onClick(View view) {
		// Clicks on the container are passed to the Frame; before setBadge has built the children,
		// a click does nothing.
		if (frame != null) {
			frame.performClick();
		}
	}
}
