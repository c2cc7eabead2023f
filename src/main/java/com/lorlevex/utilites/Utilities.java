/*
 * Static helpers used across the library: network checks, parsing cookie and URL query strings, a
 * one-time install event, a blocking HTTP fetch of campaign counts, color and dp conversions,
 * detection of the Unity player class, and tagged info logging. getTotalCampaigns pairs its HTTP
 * call with a TimoutTimer that shuts the client's connection manager after ten seconds. Both the
 * fetch's error path and the timer re-enable the AdWebViewHelper buttons. doOnInstall keeps a
 * first-run flag under the package name in the default SharedPreferences and posts an install
 * event through EventPostTask once.
 */
package com.lorlevex.utilites;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lorlevex.AdWebViewHelper;
import com.lorlevex.Config;
import com.lorlevex.asyncTasks.EventPostTask;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class Utilities {

	private static final String UTF8 = "UTF-8";
	/**
	 * A regex, because String.split takes a pattern and a bare "?" would be a quantifier.
	 */
	private static final String QUESTION_MARK = "\\?";
	private static final String AMP = "&";
	private static final String EQ = "=";

	/**
	 * True only when an active network reports both connected and available; any exception is
	 * logged and the result stays false.
	 */
	public static boolean isOnline(Context context) {
		boolean isOnline = false;
		try {
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable()) {
				isOnline = true;
			}
		} catch (Exception e) {
			Log.e("com.lorlevex", e.toString());
		}
		return isOnline;
	}
	/**
	 * Checks only the Wi-Fi network type; any exception, including a null network info, is printed
	 * and yields false.
	 */
	public static boolean isWiFiOnline(Context con) {
		try {
			NetworkInfo wifi = ((ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(wifi.isConnected()) return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Returns the index of the first attribute whose name equals name, or -1 when attrs is null or
	 * no name matches.
	 */
	public static int getAttrPosByName(AttributeSet attrs, String name) {
        if (attrs != null) {
            int c = attrs.getAttributeCount();
            for (int i = 0; i < c; i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return i;
                }
            }
        }
        return -1;
    }
	/**
	 * Splits on ';' then at the first '='; a name matches with or without one leading space, so
	 * "a=1; b=2" yields "2" for "b". Returns "" on null input, no match or no value.
	 */
	public static String getValueByParam(String cookies, String param) {
        if(cookies != null){
            String[] params = cookies.split(";");
            for(int i = 0; i < params.length; i++){
                String[] subparameters = params[i].split("=", 2);
                if(subparameters[0].equals(param) || subparameters[0].equals(" "+param)){
                   return subparameters.length > 1 ? subparameters[1] : "";
                }
            }
        }
        return "";
    }
	
	/**
	 * Only the part after the first '?' is parsed, and each pair splits at its first '=' with both
	 * sides URL-decoded, so "x?a=1&b=c%3Dd&e" gives a→"1", b→"c=d" and e→"". A later duplicate key
	 * overwrites an earlier one, and a url without '?' gives an empty map.
	 */
	public static Map<String, String> getQueryParams(String url) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			String[] urlParts = url.split(QUESTION_MARK, 2);
			if (urlParts.length > 1) {
				String query = urlParts[1];
				for (String param : query.split(AMP)) {
					String[] pair = param.split(EQ, 2);
					String key = URLDecoder.decode(pair[0], UTF8);
					String value = "";
					if (pair.length > 1) {
						value = URLDecoder.decode(pair[1], UTF8);
					}
					params.put(key, value);
				}
			}
		} catch (UnsupportedEncodingException e) {
			Log.e("com.lorlevex", e.toString());
		}
		return params;
	}
	/**
	 * The flag defaults to true, so the first call flips it to false and commits before posting
	 * APP_INSTALL with the app key and package name; every later call does nothing.
	 */
	public static void doOnInstall(Context context, String appKey){
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	if(pref.getBoolean(context.getPackageName(), true)){
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(context.getPackageName(), false);
			editor.commit();
			new EventPostTask(context).execute(new String[]{"APP_INSTALL", appKey, context.getPackageName()});
    	}
    }
	
	/**
	 * Blocks the calling thread on the network. It returns null when the JSON has no non-null
	 * "info" object or any step throws. Otherwise it builds CampaignsInfo from two integers, so
	 * {"info":{"campaigns_total":5,"campaigns_new":2}} gives 5 total and 2 new.
	 */
	public static CampaignsInfo getTotalCampaigns(String appKey){
		CampaignsInfo ret = null;
		HttpParams httpParameters = new BasicHttpParams();
		// Connection and socket timeouts are both ten seconds, given in milliseconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpGet httpget = new HttpGet(Config.URL_DASHBOARD + "?app_key=" + appKey);
		log("getTotalCampaigns",Config.URL_DASHBOARD + "?app_key=" + appKey);
		 try {
		        httpget.setHeader("Accept", "application/json");
	            httpget.setHeader("Content-Type", "application/json");
	          //on timeout
		      	Timer timer = new Timer();
				// Backstop for the whole request: after ten seconds the task shuts the client's
				// connection manager and re-enables the buttons.
				timer.schedule(new TimoutTimer(httpclient), 10000L);
	            HttpResponse httpResponse = httpclient.execute(httpget);
	            HttpEntity entity = httpResponse.getEntity();
	            InputStream is = entity.getContent();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	            String line = null;
	            StringBuilder sb = new StringBuilder();
	            while ((line = reader.readLine()) != null) {
	                // Each line is re-terminated with "\n", so a non-empty body always ends in a
	                // newline.
	                sb.append(line + "\n");
	            }
	            log("getTotalCampaigns.response",sb.toString());
	            is.close();
	            
	            if(sb.toString() == null && sb.toString().equals("") && sb.toString().equals("/n")){
	            	log("getTotalCampaigns","Response is empty");
	                return ret;
	            }
	            else {
	                JSONObject json_data = new JSONObject(sb.toString());
	                if(!json_data.isNull("info")){
	                    JSONObject info = json_data.getJSONObject("info");
	                    int totalCamaigns = info.getInt("campaigns_total");
	                    int newCampaigns = info.getInt("campaigns_new");
	                    ret = new CampaignsInfo(totalCamaigns, newCampaigns);
	                    // Cancels the backstop once the counts are parsed, so the timer does not
	                    // fire after a successful fetch.
	                    timer.cancel();
	                }
	                return ret;
	            }  
	          } catch (Exception e) {
	        	  log("getTotalCampaigns","exception " +e.toString());
	              Log.e("com.lorlevex", e.toString());
	              // Re-enables the ad view buttons after a failed fetch, as the timer does on
	              // timeout.
	              AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.ENABLED);
	          }
		 	return ret;
	}
	/**
	 * Timer task that holds the client so it can close its connections and re-enable the buttons
	 * when it fires.
	 */
	private static class TimoutTimer extends TimerTask{
		private HttpClient client = null;
		
		public TimoutTimer(HttpClient client){
			this.client = client;
		}
		@Override
		public void run() {
			client.getConnectionManager().shutdown();
			AdWebViewHelper.setButtonsState(AdWebViewHelper.ButtonsState.ENABLED);
		}
	}
   /**
    * Darkens a color by scaling its HSV value to 65% while keeping hue and saturation, so a value
    * of 1.0 becomes 0.65. The one-argument HSVToColor returns an opaque color, so any input alpha
    * is dropped.
    */
   public static int getEndColor(int color){
      float[] hsv = new float[3];
      Color.colorToHSV(color, hsv);
      hsv[2] *= 0.65f;
      return Color.HSVToColor(hsv);
   }
  /**
   * Accepts what Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB"; an unparseable string
   * throws IllegalArgumentException.
   */
  public static int getEndColor(String color){
      return getEndColor(Color.parseColor(color));
   }
  /**
   * Scales by densityDpi/160 and truncates toward zero: 10dp at 480 dpi gives 30 px, and 1.5dp at
   * 240 dpi gives 2 px (2.25 truncated).
   */
  public static int convertDpToPixel(float dp, Context context){
      Resources resources = context.getResources();
      DisplayMetrics metrics = resources.getDisplayMetrics();
      float px = dp * (metrics.densityDpi / 160f);
      return (int) px;
  }
  /**
   * Reading UnityPlayer.currentActivity forces the class to load. Without the Unity library this
   * throws NoClassDefFoundError, which is caught so the method returns false.
   */
  public static boolean isUnityProject(){
      boolean isUnity = false;
      try{
          Activity currentActivity = UnityPlayer.currentActivity;
          isUnity = true;
      }
      catch (NoClassDefFoundError e){

      }
      return isUnity;
  }
  /**
   * Prefixes every tag with "Debug.LorleVex." so all library logs can be filtered together.
   */
  public static void log(String tag, String text){
	  Log.i("Debug.LorleVex."+tag, text);
  }
}
