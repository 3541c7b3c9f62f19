package com.brarero.fivepopgame.jobs;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;
import com.brarero.fivepopgame.service.GameServices;
import com.brarero.fivepopgame.utils.SharedPrefs;

/**
 * The job is persisted, so mContext is transient and is not restored after a restart. The request
 * therefore uses getApplicationContext().
 */
public class BombAddWithQueue extends Job {
	public static final int PRIORITY = 1;

	private transient Context mContext;
	private int mBombBonus;

	//
	// Constructor of Job
    // persist(): job survives application restarts
	// requireNetwork(): job runs only when network is available
    //
	public BombAddWithQueue(Context context, int bombBonus) {
	    // The job is queued with priority 1000.
	    super(new Params(1000).requireNetwork().persist());

	    this.mContext = context;
		this.mBombBonus = bombBonus;
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRun() throws Throwable {
		// Job logic goes here
        sendBombBonus();
	}
	
	@Override
	protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Retry with exponential backoff
        return RetryConstraint.createExponentialBackoff(runCount, 1000L); 
	}

	@Override
	protected void onCancel() {
	}


	private void sendBombBonus() {
		// The call runs on the job's thread. A failed request throws, and the job runs again
		// (shouldReRunOnThrowable).
		GameServices.getInstanceForLongTimeout().bomb("YOUR_APP_KEY",
				SharedPrefs.getUserToken(getApplicationContext()),
                mBombBonus);
	}


}
