/*
 * Builds the inbox screen in code. getInbox first runs buildContent and then the subclass hooks
 * buildBackground and buildMargins, and it returns the outer inbox layout. buildContent nests the
 * layouts as inbox > backgroundLayout > holder. Inside holder it stacks three parts: a header bar
 * (title view, exit button, hidden close button and title text), a one-pixel divider, and
 * mainLayout, whose FrameLayout holds the web content. The protected fields keep these views and
 * some of their layout params so code running after buildContent can reach them. The preload and
 * test flags decide where the WebView comes from: it is either created and loaded here, or a
 * preloaded one from the LorleVex singleton is put in later through setWebView.
 */
package com.lorlevex.builder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlevex.Config;
import com.lorlevex.LorleVex;
import com.lorlevex.utilites.DrawableLoader;
import com.lorlevex.view.InboxWebView;
import com.lorlevex.view.ScreenMetrics;
import com.lorlevex.view.TitleView;

/**
 * Subclasses supply only the two hooks. The hooks run after buildContent, so every view field they
 * read is already assigned.
 */
public abstract class InboxBuilder {
    
    protected String appKey;
    protected RelativeLayout mainLayout;
    protected RelativeLayout inbox;
    /**
     * Assigned only when buildContent creates its own WebView. On the preloaded path it stays
     * null.
     */
    protected InboxWebView inboxView;
    protected RelativeLayout backgroundLayout;
    protected TitleView titleView;
    protected TextView txt_header_title;
    protected View blackLine;
    protected Context context;
    /**
     * These params are kept as fields, unlike most params in buildContent, so code running after
     * it can still change them on the attached views.
     */
    protected RelativeLayout.LayoutParams holder_params;
    protected RelativeLayout.LayoutParams inbox_holder_params;
    protected RelativeLayout.LayoutParams inbox_webview_params;
    protected FrameLayout webViewHolder;
    /**
     * When true, a new WebView is always created, and the loaded URL gets a test suffix.
     */
    protected boolean test;
    
    /**
     * Only stores the arguments. No view exists until buildContent runs, so every view field is
     * null until then.
     */
    public InboxBuilder(Context ctx, String appKey, boolean test) {
        this.context = ctx;
        this.appKey = appKey;
        this.test = test;
    }
    
    /**
     * Assigns all view fields, so it must run before the hooks. A second call builds a whole new
     * tree and repoints the fields at it.
     */
    public void buildContent() {
        // инициализация контейнера содержания инбоксы
        this.inbox = new RelativeLayout(context);
        // Fixed ids from Config let the RelativeLayout BELOW rules, and any lookup by id, find
        // these views.
        this.inbox.setId(Config.ID_INBOX);
        RelativeLayout.LayoutParams inbox_params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.inbox.setLayoutParams(inbox_params);
        this.inbox.setGravity(Gravity.CENTER);
        // инициализация контейнера на фоне которого расположен главный контейнер инбоксы
        RelativeLayout holder = new RelativeLayout(context);
        this.holder_params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        holder.setGravity(Gravity.CENTER);
        holder.setLayoutParams(this.holder_params);
        // инициализация главного контейнера сверху которого расположен прозрачный/полупрозрачный слой
        this.backgroundLayout = new RelativeLayout(context);
        this.backgroundLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams back_params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.backgroundLayout.setLayoutParams(back_params);
        // инициализация header инбоксы
        RelativeLayout inbox_header = new RelativeLayout(context);
        inbox_header.setId(Config.ID_INBOX_HEADER);
        // The header height comes from ScreenMetrics for this context, not from a fixed pixel
        // value.
        RelativeLayout.LayoutParams inbox_header_params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ScreenMetrics.getInstance().getHeaderHeight(context));
        inbox_header_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        inbox_header.setLayoutParams(inbox_header_params);
        inbox_header.setVisibility(View.VISIBLE);
        this.titleView = new TitleView(context);
        this.titleView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        inbox_header.addView(this.titleView);
        // инициализация кнопки выхода
        Button btn_exit = new Button(context);
        btn_exit.setId(Config.ID_BTN_EXIT);
        // The returned Point carries the button width in x and its height in y.
        Point btnExitParams = ScreenMetrics.getInstance().getBtnInboxParams(context);
        RelativeLayout.LayoutParams btn_exit_params = new RelativeLayout.LayoutParams(
                btnExitParams.x, btnExitParams.y);
        btn_exit_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btn_exit_params.addRule(RelativeLayout.CENTER_VERTICAL);
        // setMargins takes raw pixels, so these margins do not scale with screen density.
        btn_exit_params.setMargins(5, 5, 5, 5);
        btn_exit.setLayoutParams(btn_exit_params);
        // DrawableLoader applies the exit button's look. No click listener is attached here.
        DrawableLoader.getInstance(context).fetchDrawable(DrawableLoader.Buttons.BTN_EXIT, btn_exit);
        btn_exit.setVisibility(View.VISIBLE);
        inbox_header.addView(btn_exit);
        // инициализация кнопки для закрытия блока инбоксы
        ImageButton btn_close = new ImageButton(context);
        // The button starts GONE and is added with no image or listener here.
        btn_close.setId(Config.ID_BTN_CLOSE);
        // Width and height both use the close-button height, so the button is square.
        RelativeLayout.LayoutParams btn_close_params = new RelativeLayout.LayoutParams(
                ScreenMetrics.getInstance().getBtnCloseHeight(context), 
                ScreenMetrics.getInstance().getBtnCloseHeight(context));
        btn_close_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btn_close_params.addRule(RelativeLayout.CENTER_VERTICAL);
        btn_close_params.setMargins(5, 5, 5, 5);
        btn_close.setLayoutParams(btn_close_params);
        btn_close.setVisibility(View.GONE);
        inbox_header.addView(btn_close);
        // инициализация заголовка инбоксы
        txt_header_title = new TextView(context);
        txt_header_title.setId(Config.ID_TXT_HEADER_TITLE);
        RelativeLayout.LayoutParams txt_header_title_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txt_header_title_params.addRule(RelativeLayout.CENTER_VERTICAL);
        txt_header_title_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        txt_header_title.setLayoutParams(txt_header_title_params);
        txt_header_title.setTextColor(Color.WHITE);
        txt_header_title.setTextSize(20);
        inbox_header.addView(txt_header_title);
        // The divider is placed BELOW the header id and mainLayout BELOW the divider id, so these
        // ids must stay unique within holder.
        holder.addView(inbox_header);
        this.blackLine = new View(context);
        this.blackLine.setId(Config.ID_BLACK_LINE_HEADER);
        // The divider is one pixel tall and transparent, so it adds a one-pixel gap under the
        // header.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
        lineParams.addRule(RelativeLayout.BELOW, Config.ID_INBOX_HEADER);
        blackLine.setLayoutParams(lineParams);
        blackLine.setBackgroundColor(Color.TRANSPARENT);
        holder.addView(blackLine);
        this.mainLayout = new RelativeLayout(context);
        inbox_webview_params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        inbox_webview_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // BELOW the line together with ALIGN_PARENT_BOTTOM stretches mainLayout from the line down
        // to the bottom edge of holder.
        inbox_webview_params.addRule(RelativeLayout.BELOW, Config.ID_BLACK_LINE_HEADER);
        inbox_webview_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.mainLayout.setLayoutParams(inbox_webview_params);
        holder.addView(this.mainLayout);
        // формирование контейнера, содержащего вебвью
        this.webViewHolder = new FrameLayout(context);
        this.webViewHolder.setId(Config.ID_INBOX_WEBVIEW_HOLDER);
        // A fixed color parsed from a hex string fills any part of the holder that the WebView
        // does not cover.
        this.webViewHolder.setBackgroundColor(Color.parseColor("#cdcdc1"));
        this.inbox_holder_params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        inbox_header.setGravity(Gravity.CENTER);
        this.webViewHolder.setLayoutParams(this.inbox_holder_params);
        this.mainLayout.addView(this.webViewHolder);
        // формирование вебвью и прогрес бара
        LorleVex lorleVex = LorleVex.getInstance(context);
        // A WebView is built here in three cases: preloading is off, test mode is on, or
        // preloading is on but not used. For example, with preload on and used and test false, the
        // block is skipped. webViewHolder then stays empty and inboxView stays null until
        // setWebView fills the holder.
        if (!lorleVex.isPreloadOn() || test || (lorleVex.isPreloadOn() && !lorleVex.isUsePreload())) {
            WebView webView = new WebView(context);
            ProgressBar progressBar = new ProgressBar(context);
            // initWebView gives both views their ids, layout and settings before they are
            // attached.
            initWebView(context, webView, progressBar);
            // The client is created with the progress bar and set before loadUrl, so the first
            // load already goes through it.
            inboxView = new InboxWebView(this.context, progressBar, appKey);
            webView.setWebViewClient(inboxView);
            // The template is filled with the app key, the device's ANDROID_ID and, only in test
            // mode, a "&test=1" suffix. With test false, the third argument is an empty string.
            webView.loadUrl(String.format(Config.URL_WEB_APP, appKey, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), test ? "&test=1" : ""));
            // The progress bar is added after the WebView, so in the FrameLayout it draws on top,
            // centered by the gravity set in initWebView.
            this.webViewHolder.addView(webView);
            this.webViewHolder.addView(progressBar);
        }
        // добавление всех блоков в основной контейнер
        backgroundLayout.addView(holder);
        inbox.addView(backgroundLayout);
    }

    /**
     * Swaps the holder's contents for the preloaded WebView and progress bar held by the LorleVex
     * singleton. removeAllViews runs first, so only one WebView and one bar end up in the holder.
     * addView throws if a view already has another parent, so the preloaded views must be detached
     * before this call.
     */
    public static void setWebView(Context ctx, FrameLayout webViewHolder) {
        LorleVex lorleVex = LorleVex.getInstance(ctx);
        WebView webView = lorleVex.getInboxWebView();
        webViewHolder.removeAllViews();
        webViewHolder.addView(webView);
        webViewHolder.addView(lorleVex.getProgressBar());
    }
    
    /**
     * Shared setup for both the fresh and the preloaded inbox WebView.
     */
    public static void initWebView(Context ctx, WebView webView, ProgressBar progressBar) {
        // Fixed ids let other code look up the WebView and the progress bar by their Config ids.
        webView.setId(Config.ID_INBOX_WEBVIEW);
        webView.setVerticalScrollBarEnabled(false);
        progressBar.setId(Config.ID_INBOX_PROGRESS);
        // WRAP_CONTENT with CENTER gravity keeps the spinner at its own size in the middle of the
        // FrameLayout, over the WebView.
        FrameLayout.LayoutParams pb_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pb_params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(pb_params);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network and ignore cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginsEnabled(true);
        webSettings.setSupportZoom(false);
        webView.setInitialScale(1);
        webSettings.setJavaScriptEnabled(true);
    }
    
    /**
     * Called by getInbox after buildContent and buildBackground, so all view and params fields are
     * set when it runs.
     */
    public abstract void buildMargins();
    
    /**
     * Called by getInbox between buildContent and buildMargins.
     */
    public abstract void buildBackground();
    
    /**
     * Each call rebuilds the whole tree and, on the non-preload path, creates and loads a new
     * WebView. Keep the returned layout rather than calling this again.
     */
    public RelativeLayout getInbox() {
        buildContent();
        buildBackground();
        buildMargins();
        return inbox;
    }
}
