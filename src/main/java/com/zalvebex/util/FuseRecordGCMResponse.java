package com.zalvebex.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.zalvebex.fuseapi.FuseAPI;

/* 
 * FuseRecordGCMResponse is a class that launches the developer-specific activity
 *  defined in the GCM notification and record in Fuse that the end user has clicked on the GCM notification.
 */
public class FuseRecordGCMResponse extends Activity {
	 
    /**
     * Records the click before launching the target activity; if FuseAPI.forGCMEvents is not set
     * beforehand, startActivity has no intent to start.
     */
    public void onCreate(Bundle savedInstanceState) {	
    	super.onCreate(savedInstanceState);
    	Log.d("FuseRecordGCMResponse", "Someone clicked on our Notification");
    	FuseAPI.recordGCM();
        // This activity is not finished after the launch, so it stays on the back stack under the
        // started activity.
        startActivity(FuseAPI.forGCMEvents);        
    }
}
