/*
 * Holds the constants the plugin shares: service URLs and URL templates, link prefixes for routing
 * ad links, user messages, layout attribute names and values, view ids, request parameter and
 * header names, event names and connection state labels. The four service URL fields are plain
 * static fields. URL_WEB_APP and URL_EVENT are built from URL_MOBILE and URL_DASHBOARD once, at
 * class initialization. Assigning a new base later therefore leaves the derived URLs unchanged.
 */
package com.lorlevex.plugin;

public class Config {
     /* SYSTEM CONSTANTS */
    public static final String LOG_TAG = "com.lorlevex";
    /**
     * Not final, so it can be reassigned. AdWebView.isGoUrl reads it on each call, so a change
     * there takes effect at once.
     */
    public static String URL_MOBILE = "https://mobile.adsdk.example/";
    public static String URL_DASHBOARD = "http://dashboard.adsdk.example/";
    /**
     * A format template with two %s slots. The second slot is appended right after the key. For
     * example, key k with PARAM_TEST_VALUE yields "?app_key=k&test=1#inbox" after the base.
     */
    public static String URL_WEB_APP = URL_MOBILE + "?app_key=%s%s#inbox";
    public static String URL_EVENT = URL_DASHBOARD + "hits";
    
    /* BEHAVIOR CONSTANTS */
    public static final String URL_MARKET = "https://play.google.com/store/apps/";
    public static final String URL_MARKET_INTENT = "market://";
    public static final String URL_YOUTUBE_REDIRECT1 = "http://www.youtube.com/";
    /**
     * A host without a scheme, so it matches anywhere in a URL, whether http or https.
     */
    public static final String URL_YOUTUBE_REDIRECT2 = "m.youtube.com";
    public static final String URL_YOUTUBE = "vnd.youtube:";
    public static final String URL_TEL = "tel:";
    /**
     * Only meaningful after URL_MOBILE. AdWebView looks for URL_MOBILE followed by this value.
     */
    public static final String URL_GO = "go";
    public static final String URL_GEO = "geo:";
    public static final String URL_MAILTO = "mailto:";
    /**
     * A format template: the %s takes the shared URL, which is then followed by "?share".
     */
    public static final String URL_SHARE = "%s?share";
    public static final String URL_DRAWABLES = "https://cdn.adsdk.example/SDKFiles/android_icons_1.2.zip";
    
    public static final String LOOPMEMEDIA_SITE = "http://www.adcompany.example/";
    public static final String LOOPMEMEDIA_SITE_PRIVACY = "http://www.adcompany.example/privacy/";
    
    /**
     * AdWebView shows this as a long toast when host lookup fails.
     */
    public static final String TXT_NOT_CONNECTED = "Not connected to the internet";
    public static final String TXT_WRITE_PERMISSION_REQUIRED = "WRITE_EXTERNAL_STORAGE permission is required";
    public static final String TXT_APP_KEY_REQUIRED = "app_key attribute is required";
    /**
     * Ends with a space so the rejected value can be appended directly.
     */
    public static final String TXT_INCORRECT_TYPE = "Incorrect type: ";
    public static final String TXT_INCORRECT_EDGE_NAME = "Incorrect edge name: ";
    public static final String TXT_EDGE_REQUIRED = "edge attribute is required in combination with sliding";
    public static final String TXT_SERVICE_NOT_AVAILABLE = "Service temporarily not available";
    public static final String TXT_NO_ADS_AVAILABLE = "No advertisement available";
    public static final String TXT_HEADER_TITLE = "In association with LorleVex";
    public static final String TXT_SHARE_VIA = "Share via";
    public static final String TXT_SHARE_SUBJECT = "Check this out!";
            
    // Layout attributes tags
    public static final String ATTR_TEST = "test";
    public static final String ATTR_WIDTH = "layout_width";
    public static final String ATTR_HEIGHT = "layout_height";
    public static final String ATTR_COLOR = "color";
    public static final String ATTR_BADGE_CORNER = "badge_corner";
    public static final String ATTR_EDGE = "edge";
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_SLIDING = "sliding";
    public static final String ATTR_ROTATING = "rotating";
    public static final String ATTR_DEFAULT = "default";
    public static final String ATTR_IS_BADGE_VISIBLE = "isBadgeVisible";
    
    public static final String ATTR_LEFT = "left";
    public static final String ATTR_RIGHT = "right";
    public static final String ATTR_TOP = "top";
    public static final String ATTR_BOTTOM = "bottom";
    
    /**
     * Values of the badge_corner attribute, naming one of four corners.
     */
    public static final String VAL_BADGE_R_T = "right_top";
    public static final String VAL_BADGE_R_B = "right_bottom";
    public static final String VAL_BADGE_L_T = "left_top";
    public static final String VAL_BADGE_L_B = "left_bottom";
             
    public static final String TEXT_SLIDING = "Apps";
    public static final String TEXT_SQUARE = "";
    
    /**
     * View ids for setId. RelativeLayout rules such as BELOW refer to them, so each must stay
     * unique within a layout.
     */
    public static final int ID_INBOX = 1;
    public static final int ID_INBOX_HEADER = 2;
    public static final int ID_BTN_CLOSE = 3;
    public static final int ID_TXT_HEADER_TITLE = 4;
    public static final int ID_INBOX_WEBVIEW = 5;
    public static final int ID_ADVIEW = 6;    
    public static final int ID_ADVIEW_HEADER = 7;        
    public static final int ID_BTN_INBOX = 8;
    public static final int ID_ADVIEW_WEBVIEW = 9;
    public static final int ID_FOOTER = 10;
    
    /**
     * The ids are not listed in numeric order. Together they cover 1 to 21 once each, so the next
     * free value is 22.
     */
    public static final int ID_ADVIEW_PROGRESS = 21;
    public static final int ID_BTN_BACK = 11;
    public static final int ID_BTN_DISLIKE = 12;
    public static final int ID_BTN_LIKE = 13;
    public static final int ID_BTN_SHARE = 14;
    
    public static final int ID_INBOX_PROGRESS = 20;
    public static final int ID_BTN_EXIT = 19;
    
    public static final int ID_BTN_BACK_AREA = 15;
    public static final int ID_BTN_DISLIKE_AREA = 16;
    public static final int ID_BTN_LIKE_AREA = 17;
    public static final int ID_BTN_SHARE_AREA = 18;
    
    /* POST PARAMS */
    public static final String PARAM_EVENT_TYPE = "event_type";
    public static final String PARAM_AD_SESSION_TOKEN = "session_token";    
    public static final String PARAM_VALUE = "value";    
    public static final String PARAM_APP_STORE_ID = "app_store_id";    
    public static final String PARAM_VIEWER_TOKEN = "viewer_token";    
    public static final String PARAM_SHARE_URL = "shareurl";    
    public static final String PARAM_AD_ID = "ad_id";    
    public static final String PARAM_URL = "url";
    public static final String PARAM_APP_KEY = "app_key";
    public static final String PARAM_DEVICE_ID = "device_id";
    public static final String PARAM_CAMPAIGNS_NEW = "campaigns_new";
    public static final String PARAM_CAMPAIGNS_TOTAL = "campaigns_total";
    public static final String PARAM_ADID = "adid";
    public static final String PARAM_CAMPAIGN_NAME = "campaignname";
    public static final String PARAM_TEST = "test";
    /**
     * Already starts with "&", so it fits the second slot of URL_WEB_APP after the app key.
     */
    public static final String PARAM_TEST_VALUE = "&test=1";
    public static final String PARAM_INFO = "info";
    public static final String PARAM_INBOX = "inbox";
    public static final String PARAM_POPUP = "popup";
    
    /* HEADER CONSTS */
    public static final String HEADER_ACCEPT = "Accept";
    /**
     * Media type sent in the Accept header. Its name includes the API version.
     */
    public static final String HEADER_ACCEPT_VALUE = "application/vnd.lorlevex-v1+json";
    public static final String HEADER_CONTENT_TYPE = "application/json";
    /**
     * AdWebView uses this as the MIME type for the mail intent.
     */
    public static final String HEADER_PLAIN_TEXT = "plain/text"; 
    
    /* EVENT CONSTS */
    public static final String EVENT_AD_LIKE = "AD_LIKE";
    public static final String EVENT_AD_DISLIKE = "AD_DISLIKE";
    public static final String EVENT_AD_SHARE = "AD_SHARE";
    public static final String EVENT_APP_INSALL = "APP_INSTALL";
    public static final String EVENT_APP_OPEN = "APP_OPEN";
    
    /* CONNECTION STATES STRINGS */
    public final static String STATE_CONNECTING = "Connecting";
    public final static String STATE_CONNECTED = "Connected";
    public final static String STATE_SUSPENDED = "Suspended";
    public final static String STATE_DISCONNECTING = "Disconnecting";
    public final static String STATE_DISCONNECTED = "Disconnected";
    public final static String STATE_UNKNOWN = "Unknown";
}
