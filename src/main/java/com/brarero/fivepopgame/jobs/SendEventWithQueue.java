/*
 * A persisted job that posts one event to the server with the user's token once a network is
 * available. The event is its category, action, label and date. onRun sends it, and any thrown
 * error makes the queue run the job again with exponential backoff. The transient context is not
 * used when sending.
 */
package com.brarero.fivepopgame.jobs;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;
import com.brarero.fivepopgame.service.GameServices;
import com.brarero.fivepopgame.utils.SharedPrefs;

public class SendEventWithQueue extends Job {
	public static final int PRIORITY = 1;
	private transient Context mContext;
	private String category;
	private String action;
	private String label;
	private String date;


	public SendEventWithQueue(Context context, String date, String category, String action, String label){
		// requireNetwork() and persist() hold the job until a network is available, so an event
		// created offline is sent later.
		super(new Params(1000).requireNetwork().persist());

		this.mContext = context;
		this.category = category;
		this.action = action;
		this.label = label;
		this.date = date;
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRun() throws Throwable {
		// Job logic goes here.
		sendEvent();
	}

	@Override
	protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
		// Retry with exponential backoff
		return RetryConstraint.createExponentialBackoff(runCount, 1000L);
	}

	@Override
	protected void onCancel() {
	}


	private void sendEvent(){
		// The call runs on the job's thread. A failed request throws, and the job runs again
		// (shouldReRunOnThrowable).
		GameServices.getInstanceForLongTimeout().event("YOUR_APP_KEY",
				SharedPrefs.getUserToken(getApplicationContext()), date, category, action, label);
	}

}
