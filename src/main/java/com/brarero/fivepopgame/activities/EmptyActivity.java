/*
 * Opens a push notification's link: when the intent carries both a push id and an action URL, it
 * views the URL, reports the push as opened, then finishes. Without both extras it stays open
 * showing nothing, since no layout is set.
 */
package com.brarero.fivepopgame.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.brarero.fivepopgame.service.GameServices;
import com.brarero.fivepopgame.service.models.BaseModel;
import com.brarero.fivepopgame.utils.SharedPrefs;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EmptyActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    if (getIntent().getStringExtra("pushId") != null
	    		&& getIntent().getStringExtra("actionUrl") != null) {
			Uri uri = Uri.parse(getIntent().getStringExtra("actionUrl"));
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(browserIntent);
			
			pushOpened(getIntent().getStringExtra("pushId"));
			
			finish();
		}
	   
	}
	
	private void pushOpened(String pushId) {
		// Uses the short-timeout service; success only logs and failure is ignored, so the report
		// is never retried.
		GameServices.getInstanceForShortTimeout().pushOpened(pushId, "YOUR_CLIENT_KEY", SharedPrefs.getUserToken(getApplicationContext()), new Callback<BaseModel>() {

			@Override
			public void success(BaseModel baseModel, Response response) {
				Log.d("push", "success: opened");
			}

			@Override
			public void failure(RetrofitError error) {
				
			}

			
		});
	}
}
