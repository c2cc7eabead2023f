/*
 * Opens the system share chooser with a plain-text subject and body taken from the intent. When
 * the chooser returns, it posts an AD_SHARE event carrying the app key, ad id and session token,
 * then closes.
 */
package com.lorlevex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorlevex.asyncTasks.EventPostTask;

public class LorleVexShareActivity extends Activity {
	
	public static final String EXTRA_SUBJECT = "subject";
	public static final String EXTRA_TEXT = "text";
	public static final String EXTRA_APP_KEY = "app_key";
	private String appKey;
	private String adId;
	private String sessionToken;
	/**
	 * Ties the chooser result in onActivityResult to the request started in onCreate.
	 */
	private int SHARE_REQUEST_CODE = 1000;
	 


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String subject = intent.getStringExtra(EXTRA_SUBJECT);
		String text = intent.getStringExtra(EXTRA_TEXT);
		appKey = intent.getStringExtra(EXTRA_APP_KEY);
		adId = intent.getStringExtra("ad_id");
		sessionToken = intent.getStringExtra("session_token");

		Intent sendintent = new Intent(android.content.Intent.ACTION_SEND);
		sendintent.setType("text/plain");
		sendintent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		sendintent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		// A recreated activity gets the result of the chooser it started before.
		if (savedInstanceState == null) {
			startActivityForResult(Intent.createChooser(sendintent, "Share via"), SHARE_REQUEST_CODE);
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode==SHARE_REQUEST_CODE) {
			// The event is posted for any result code, including a cancelled chooser.
			new EventPostTask(getApplicationContext()).execute("AD_SHARE", appKey, adId, sessionToken);
		}
		// The activity closes after any result, whatever the request code.
		finish();
	}
}
