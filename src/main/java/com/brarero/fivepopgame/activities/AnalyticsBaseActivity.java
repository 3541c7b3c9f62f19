/*
 * Drives heart regeneration and analytics for these screens. Creation either evaluates the timer
 * through Calculator, for Splash, or starts a 400 ms poll that launches the heart timer while
 * hearts are below maximum and pushes the countdown text to updateUIForHeart. The heart timer
 * checks every 100 ms and starts one CountDownTimer, guarded by application flags; each tick
 * persists the remaining time and text, and finishing adds a heart. Every timer is registered in
 * MyApplication's static lists so killHeartTimer can cancel them from any screen.
 */
package com.brarero.fivepopgame.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.audio.AudioEffects;
import com.brarero.fivepopgame.jobs.SendEventWithQueue;
import com.brarero.fivepopgame.utils.Calculator;
import com.brarero.fivepopgame.utils.SharedPrefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Base for the app's screens outside the game scene. Heart timer state is kept in MyApplication
 * and static Calculator fields, so it outlives any single activity.
 */
public abstract class AnalyticsBaseActivity extends Activity {

    protected final String TAG = AnalyticsBaseActivity.class.getSimpleName();

    /**
     * Created by setHeartTimer only when no heart timer exists application-wide.
     */
    Timer heartTimer;
    Timer timeValueTimer;
    CountDownTimer heartCountDownTimer;
    Tracker mTracker;

    /**
     * Receives the countdown text from the poll, always on the UI thread.
     */
    abstract void updateUIForHeart(String value);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // Only a class named exactly Splash evaluates the timer; every other screen starts the
        // poll.
        if (this.getClass().getSimpleName().equals("Splash"))
        	Calculator.evaluateHeartTimer(this);
        else 
        	setTimeValueTimer();
    }
    
    @Override
    protected void onStart() {
        super.onStart();

        // Menu music pauses for these four screens and resumes for all others.
        if(this.getClass().getSimpleName().equals("FailedActivity") || 
        		this.getClass().getSimpleName().equals("SuccessActivity") || 
        		this.getClass().getSimpleName().equals("PauseActivity") || 
        		this.getClass().getSimpleName().equals("Splash")) {
        	AudioEffects.pauseMenuMusic();	
        }else {
        	AudioEffects.resumeMenuMusic();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the poll stops here; the heart timer and countdown keep running until
        // killHeartTimer.
        if (timeValueTimer != null)
        	timeValueTimer.cancel();
    }

    //Time Value Timer
    private void setTimeValueTimer() {
    	// Keeps at most one poll per activity instance.
    	if (timeValueTimer == null) {
    		timeValueTimer = new Timer();
    		// First run is immediate, then every 400 ms.
    		timeValueTimer.schedule(new TimerTask() {
    		    @Override
    		    public void run() {
    		    	// Runs on the timer thread; setHeartTimer returns early once the application
    		    	// flag is set.
    		    	if (SharedPrefs.getHeartCount(getApplicationContext()) < SharedPrefs.getHeartConstantsCount(getApplicationContext()))
    		    		setHeartTimer();
    		    	
    		    	// Views must be updated on the UI thread, so the update is posted there.
    		    	runOnUiThread(new Runnable() {
	    		        @Override
	    		        public void run() {
	    		        	updateUIForHeart(MyApplication.getInstance().getHeartCountValue());
	    		        }
	    		    });
    		        
    		    }
    		}, 0L, 400L);
    	}
    }
    
    private void setHeartTimer() {
    	// The flag is application-wide, so later activities skip creating their own heart timer.
    	if (!MyApplication.getInstance().hasHeartTimer) {
	    	MyApplication.getInstance().hasHeartTimer = true;
	    	heartTimer = new Timer();
	    	heartTimer.schedule(new TimerTask() {
	    	    @Override
	    	    public void run() {
	    		    	// Checks every 100 ms; starting the countdown is posted to the UI thread,
	    		    	// which gives CountDownTimer a looper to post its ticks to.
	    		    	if (SharedPrefs.getHeartCount(getApplicationContext()) < SharedPrefs.getHeartConstantsCount(getApplicationContext())) {
	    		    		runOnUiThread(new Runnable() {
	        	    	        @Override
	        	    	        public void run() {
	        	    	        	// Prevents a second countdown while one is running.
	        	    	        	if (!MyApplication.getInstance().hasCountDownTimerForHeart) {
	        	    	        		runHeartCountDownTimer();
	        	    	        	}	
	        	    	        }
	        	    	    });
	    		    	}else if (SharedPrefs.getHeartCount(getApplicationContext()) == SharedPrefs.getHeartConstantsCount(getApplicationContext())) {
	    		    	}
	    	    
	    	    }
	    	}, 0L, 100L);
	    	
	    	// Registered so killHeartTimer can cancel it from any activity.
	    	MyApplication.timerStack.add(heartTimer);
    	}
    }
    
    private void runHeartCountDownTimer() {
		// Set before the countdown is built, so the next 100 ms check cannot start another.
		MyApplication.getInstance().hasCountDownTimerForHeart = true;
    	
    	long countdownMillis;
    	
    	// 20 minutes when no countdown is in progress
    	if (Calculator.COUNTDOWN_MILISECONDS_INFUTURE == 0l)
    		countdownMillis = Calculator.TIME_FOR_HEART_COUNT;
    	else 
    		countdownMillis = Calculator.COUNTDOWN_MILISECONDS_INFUTURE; 
    		
    	heartCountDownTimer = new CountDownTimer(countdownMillis, 1000L) {

            public void onTick(long millisUntilFinished) {
            	Calculator.COUNTDOWN_MILISECONDS_INFUTURE = millisUntilFinished;
            	// Stores when the current period began: now minus elapsed, where elapsed is period
            	// minus remaining. Example: with a 1,200,000 ms period and 300,000 ms left, it
            	// stores now minus 900,000.
            	SharedPrefs.storeLastTimeValue(getApplicationContext(), System.currentTimeMillis() - (Calculator.TIME_FOR_HEART_COUNT - Calculator.COUNTDOWN_MILISECONDS_INFUTURE));
            	// Same start point on the elapsedRealtime clock, which wall-clock changes do not
            	// shift.
            	SharedPrefs.storeLastCPUTimeValue(getApplicationContext(), SystemClock.elapsedRealtime() - (Calculator.TIME_FOR_HEART_COUNT - Calculator.COUNTDOWN_MILISECONDS_INFUTURE));
            	// Shows minutes within the hour and seconds within the minute: 754,000 ms gives
            	// 12:34, and 3,661,000 ms gives 01:01 since whole hours are dropped.
            	String value = String.format(
        	            "%02d:%02d",
        	            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
        	            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
            	
            	MyApplication.getInstance().setHeartCountValue(value);
            	
            }

            public void onFinish() {
            	//Increase Count 1 and reset countdown to default value
            	int count = SharedPrefs.getHeartCount(getApplicationContext());
            	// Adds one heart but never above the configured maximum.
            	if (count < SharedPrefs.getHeartConstantsCount(getApplicationContext()))
            		SharedPrefs.storeHeartCount(getApplicationContext(), count + 1);
            	
            	// Its entry in countDownTimerStack stays until killHeartTimer clears the list.
            	if (heartCountDownTimer != null) {
            		heartCountDownTimer.cancel();
            		heartCountDownTimer = null;
            	}
            	
            	MyApplication.getInstance().setHeartCountValue("00:00");
            	// Clearing the flag lets the next 100 ms check start a new full countdown if
            	// hearts are still below maximum.
            	MyApplication.getInstance().hasCountDownTimerForHeart = false;
            	Calculator.COUNTDOWN_MILISECONDS_INFUTURE = 0;
            	// With nothing remaining, both stored start points are just the current time.
            	SharedPrefs.storeLastTimeValue(getApplicationContext(), System.currentTimeMillis() - Calculator.COUNTDOWN_MILISECONDS_INFUTURE);
            	SharedPrefs.storeLastCPUTimeValue(getApplicationContext(), SystemClock.elapsedRealtime() - Calculator.COUNTDOWN_MILISECONDS_INFUTURE);
            	
            }
         };
         heartCountDownTimer.start();
         
         MyApplication.countDownTimerStack.add(heartCountDownTimer);
    }
    
    /**
     * Cancels every registered timer and countdown, empties both lists and resets the flags and
     * remaining time, so the next countdown runs a full period. Does nothing unless hasHeartTimer
     * is set.
     */
    void killHeartTimer() {
    	if (MyApplication.getInstance().hasHeartTimer) {
    		for (CountDownTimer timer: MyApplication.countDownTimerStack) {
                if (timer != null) {
                    timer.cancel();
                }
            }
    		
    		for (Timer timer: MyApplication.timerStack) {
                if (timer != null) {
                    timer.cancel();
                }
            }
    		
    		MyApplication.timerStack.clear();
    		MyApplication.countDownTimerStack.clear();
    		
    		MyApplication.getInstance().hasHeartTimer = false;
    		MyApplication.getInstance().hasCountDownTimerForHeart = false;
    		Calculator.COUNTDOWN_MILISECONDS_INFUTURE = 0;
    	}
    }
    
    public void sendScreenName(String name) {
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        
    }
    
    public void sendEvent(String category, String action, String label, long value) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
        
       
	    ////SEND LOCAL EVENT	    
	    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.getDefault());
	    // Local time with a numeric zone offset, sent with the event through a background job.
	    String timestamp = df.format(new Date());
       
        MyApplication.getInstance()
        .getJobManager()
        .addJobInBackground(new SendEventWithQueue(this, timestamp, category, action, label));
       
    }
    
    public void sendCampaign(String screenName, String utm_source, String utm_medium, String utm_campaign) {
    	String path = "http://examplepetstore.com/index.html?utm_source=" + utm_source + "&utm_medium=" + utm_medium
    		    + "&utm_campaign=" + utm_campaign;
    }
    
    public boolean isFacebookConnected() {
    	// An empty stored token counts as not connected.
    	if (SharedPrefs.getFacebookAccessToken(this.getApplicationContext()).equals(""))
    		return false;
    	else 
    		return true;
    }

}
