/*
 * Screen that forwards every lifecycle and back-press callback to MoPub, passing the activity
 * stored in MoPubInterstitialAndRewardedVideoManager rather than itself. Analytics calls go to the
 * Google Analytics tracker and also queue a timestamped local event job. The heart UI hook is left
 * empty, so the base class poll updates nothing here.
 */
package com.brarero.fivepopgame.activities;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mopub.common.MoPub;
import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.jobs.SendEventWithQueue;
import com.brarero.fivepopgame.utils.SharedPrefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdsActivity extends AnalyticsBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    MyApplication application = (MyApplication) getApplication();
	    mTracker = application.getDefaultTracker();
	    
		// Resets the manager's watch-bomb clicked flag each time this screen is created.
		MoPubInterstitialAndRewardedVideoManager.getInstance().setIsWatchBombClicked(false);
		
	}

	//MoPub
	@Override
	protected void onStart() {
	    super.onStart();
	    // MoPub receives the manager's stored activity, not this one, in every forwarder below.
	    MoPub.onStart(MoPubInterstitialAndRewardedVideoManager.getmActivity());
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    MoPub.onResume(MoPubInterstitialAndRewardedVideoManager.getmActivity());
	}

	
	@Override
	protected void onPause() {
	    super.onPause();
	    MoPub.onPause(MoPubInterstitialAndRewardedVideoManager.getmActivity());
	}

	@Override
	protected void onRestart() {
	    super.onRestart();
	    MoPub.onRestart(MoPubInterstitialAndRewardedVideoManager.getmActivity());
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    MoPub.onStop(MoPubInterstitialAndRewardedVideoManager.getmActivity());
	}

	    @Override
	protected void onDestroy() {
	    super.onDestroy();
	    MoPub.onDestroy(MoPubInterstitialAndRewardedVideoManager.getmActivity());
	}
	    
	@Override
	void updateUIForHeart(String value) {
		
	}
	    
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    MoPub.onBackPressed(MoPubInterstitialAndRewardedVideoManager.getmActivity());
	}
	
	/**
	 * Hides the base class field of the same name; super.onCreate fills that one and this onCreate
	 * fills this one, so both point at the default tracker.
	 */
	Tracker mTracker;
	
	@Override
	public void sendScreenName(String name) {
		mTracker.setScreenName(name);
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	    
	}
	
	@Override
	public void sendEvent(String category, String action, String label, long value) {
	    mTracker.send(new HitBuilders.EventBuilder()
	            .setCategory(category)
	            .setAction(action)
	            .setLabel(label)
	            .setValue(value)
	            .build());
	    
	    ////SEND LOCAL EVENT	    
	    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.getDefault());
	    // Uses the device locale and time zone, with a numeric zone offset appended.
	    String timestamp = df.format(new Date());
	   
	    MyApplication.getInstance()
		.getJobManager()
		.addJobInBackground(new SendEventWithQueue(this, timestamp, category, action, label));
	}

	@Override
	public boolean isFacebookConnected() {
		// An empty stored token counts as not connected; any other string counts as connected.
		if (SharedPrefs.getFacebookAccessToken(this.getApplicationContext()).equals(""))
			return false;
		else 
			return true;
	}
}
