/*
 * A persisted job that sends one level's result to the server once a network is available. The
 * result includes points, time, ball and pop counts, the pop segments, and the bomb, brick and
 * joker counts. The constructor turns the level number into the stored level id. onRun sends the
 * log, and any thrown error, a rejected log included, makes the queue run the job again with
 * exponential backoff. The context field is transient, so sending reads the user token through
 * getApplicationContext().
 */
package com.brarero.fivepopgame.jobs;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;
import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.helper.LevelManager;
import com.brarero.fivepopgame.service.GameServices;
import com.brarero.fivepopgame.service.models.LevelLogModel;
import com.brarero.fivepopgame.utils.SharedPrefs;

import java.util.ArrayList;

public class PostLevelLogWithQueue extends Job {
	public static final int PRIORITY = 1;
	private transient Context mContext;
	private String date;
	private String idLevel;
	private int point;
	private int time;
	private boolean isSuccess;
	private int ball;
	private int pop;
	private ArrayList<String> popSegment;
	private int bomb;
	private int brick;
	private int joker;


	public PostLevelLogWithQueue(Context context, String date, String levelID, int point, int time, boolean isSuccess, int ball, int pop,
			ArrayList<String> popSegments, int bomb, int brick, int joker){
		super(new Params(1000).requireNetwork().persist());

		this.mContext = context;
		// levelID is a 1-based number held as text, so "3" reads list index 2. A non-numeric or
		// out-of-range value throws here in the constructor, before the job can be queued.
		this.idLevel = LevelManager.getLevelsFromFile().getLevels().get(Integer.parseInt(levelID)-1).getId();
		this.date = date;
		this.point = point;
		this.time = time;
		this.isSuccess = isSuccess;
		this.ball = ball;
		this.pop = pop;
		this.popSegment = popSegments;
		this.bomb = bomb;
		this.brick = brick;
		this.joker = joker;
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRun() throws Throwable {
		// Job logic goes here.
		sendLevelLog();
	}

	@Override
	protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
		// Retry with exponential backoff
		return RetryConstraint.createExponentialBackoff(runCount, 1000L);
	}

	@Override
	protected void onCancel() {
	}


	private void sendLevelLog(){
    		LevelLogModel levelLogModel = GameServices.getInstanceForLongTimeout().levelLog(
					"YOUR_APP_KEY", SharedPrefs.getUserToken(getApplicationContext()),
					date, idLevel, point, time, isSuccess, ball, pop, popSegment, bomb,
					brick, joker, MyApplication.getSessionKey());
    		// The call runs on the job's thread. A failed request throws, and so does a log that
    		// the server did not accept; the job then runs again (shouldReRunOnThrowable).
    		if (!levelLogModel.isSuccess()) {
    			throw new IllegalStateException("Level log not accepted");
    		}
	}

}
