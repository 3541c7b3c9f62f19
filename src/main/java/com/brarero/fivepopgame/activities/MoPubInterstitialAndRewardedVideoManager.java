/*
 * Holds one shared instance that drives both interstitial and rewarded-video ads through the MoPub
 * SDK. A caller must first store an Activity with setmActivity, then call createInterstitial and
 * createRewardedVideo; each of these does nothing when no activity is set. Interstitials are
 * reloaded after they are shown or dismissed, and also whenever a show is requested before one is
 * ready. playRewardedVideo records a reward type and a callback. The rewarded-video listener later
 * reads both to grant a bomb or a heart when the video closes, and then requests the next video.
 */
package com.brarero.fivepopgame.activities;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.controller.MoPubRewardedVideoCallback;
import com.brarero.fivepopgame.jobs.BombAddWithQueue;
import com.brarero.fivepopgame.utils.ConnectionStatus;
import com.brarero.fivepopgame.utils.SharedPrefs;

import java.util.Set;

public class MoPubInterstitialAndRewardedVideoManager {

    /**
     * Created eagerly when the class loads. Together with the private constructor, this makes it
     * the only instance.
     */
    private static MoPubInterstitialAndRewardedVideoManager ourInstance = new MoPubInterstitialAndRewardedVideoManager();

    /**
     * Static and shared by both ad types. Every ad unit id, toast and SharedPrefs call goes
     * through this activity, so it must be set before any ad is created or loaded.
     */
    private static Activity mActivity;

    /**
     * Replaced on every playRewardedVideo call, so only the most recent caller is notified. The
     * listener methods call it without a null check, which means a video must have been requested
     * through playRewardedVideo before its callbacks fire.
     */
    private MoPubRewardedVideoCallback mMoPubRewardedVideoCallback;

    //-------- MoPubInterstitial ---------
    public static MoPubInterstitial moInterstitial;

    // Set once a rewarded video has started playing
    public boolean isWatchBombClicked;

    //-------- MoPub RewardedVideo ---------
    private String rewardType;

    public static MoPubInterstitialAndRewardedVideoManager getInstance() {
        return ourInstance;
    }

    private MoPubInterstitialAndRewardedVideoManager() {
    }

    //-------- MoPubInterstitial ---------
    public void createInterstitial() {
        // When no activity is set, moInterstitial keeps its previous value, which is null at
        // first. In that case showInterstitial and loadInterstitial become no-ops.
        if (getmActivity() != null) {

            moInterstitial = new MoPubInterstitial(getmActivity(), getmActivity().getString(R.string.mopubview_adunitId_interstitial));
            moInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                    Log.d("MoPub", "onInterstitialLoaded");
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                    Log.d("MoPub", "onInterstitialFailed");
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                    Log.d("MoPub", "onInterstitialShown");

                    //Interstitial Açıldı Sayısı
                    MyApplication.getInstance().sendEvent("Ads", String.valueOf(SharedPrefs.getCurrentLevel(getmActivity().getApplicationContext())), "Interstitial");

                    // Requesting the next ad right after one is shown means another can be ready
                    // by the time showInterstitial is called again.
                    loadInterstitial();
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                    Log.d("MoPub", "onInterstitialClicked");
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                    Log.d("MoPub", "onInterstitialDismissed");

                    loadInterstitial();
                }
            });

            // Starts the first load only after the listener is attached, so the load callbacks are
            // not missed.
            loadInterstitial();
        }
    }

    public void showInterstitial() {
        if (moInterstitial != null) {
            if (moInterstitial.isReady()) {
                moInterstitial.show();
            } else {
                // No ad is shown on this call. The load is started so that a later call can find
                // isReady true.
                loadInterstitial();
            }
        }
    }

    public void loadInterstitial(){
        if (moInterstitial != null) {
            moInterstitial.load();
        }
    }

    //-------- MoPub RewardedVideo ---------
    public void createRewardedVideo() {
        if (getmActivity() != null) {
            // The SDK is initialized and given the activity before the listener is set and the
            // first load is requested.
            MoPub.initializeRewardedVideo(getmActivity());
            MoPub.onCreate(getmActivity());

            MoPub.setRewardedVideoListener(new MoPubRewardedVideoListener() {
                @Override
                public void onRewardedVideoLoadSuccess(String adUnitId) {
                    Log.d("MoPub", "onRewardedVideoLoadSuccess");
                }

                @Override
                public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                    // Failures are reported as a WatchError event with value 0 only when a network
                    // connection exists.
                    if (ConnectionStatus.isConnectionAvailable(getmActivity().getApplicationContext())) {
                        MyApplication.getInstance().sendEvent("Freebie", String.valueOf(SharedPrefs.getCurrentLevel(getmActivity().getApplicationContext())), "WatchError", 0L);
                    }
                }

                @Override
                public void onRewardedVideoStarted(String adUnitId) {
                    Log.d("MoPub", "onRewardedVideoStarted");

                    MoPubInterstitialAndRewardedVideoManager.getInstance().setIsWatchBombClicked(true);
                }

                @Override
                public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
                    Log.d("MoPub", "onRewardedVideoPlaybackError");

                    // On a playback error the callback hears about it and a fresh video is
                    // requested.
                    mMoPubRewardedVideoCallback.onError();

                    loadRewardedVideo();
                }

                @Override
                public void onRewardedVideoClosed(String adUnitId) {
                    Log.d("MoPub", "onRewardedVideoClosed");

                    // The reward type is the flag passed to the latest playRewardedVideo call. For
                    // "bomb", the stored count rises by one and a BombAddWithQueue job for one
                    // bomb is queued. For "heart", the count rises only while it is below the
                    // heart limit: with a limit of 3, a count of 2 becomes 3, but a count of 3
                    // stays at 3 and onClosed is not called. Any other type grants nothing, but
                    // the reload below still runs.
                    if(getRewardType().equals("bomb")){
                        SharedPrefs.storeBombCount(getmActivity().getApplicationContext(), (SharedPrefs.getBombCount(getmActivity().getApplicationContext()) + 1) );
                        MyApplication.getInstance().getJobManager().addJobInBackground(new BombAddWithQueue(getmActivity(), 1));
                        mMoPubRewardedVideoCallback.onClosed();
                    }else if(getRewardType().equals("heart")){
                        if(SharedPrefs.getHeartCount(getmActivity().getApplicationContext()) < SharedPrefs.getHeartConstantsCount(getmActivity().getApplicationContext())){
                            SharedPrefs.storeHeartCount(getmActivity().getApplicationContext(), (SharedPrefs.getHeartCount(getmActivity().getApplicationContext()) + 1) );
                            mMoPubRewardedVideoCallback.onClosed();
                        }
                    }

                    loadRewardedVideo();
                }

                @Override
                public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
                    Log.d("MoPub", "onRewardedVideoCompleted");
                    // Completion only notifies the callback. The reward itself is granted when the
                    // video closes.
                    mMoPubRewardedVideoCallback.onCompleted();
                }
            });

            loadRewardedVideo();
        }
    }

    /**
     * Returns true only when a loaded video was actually shown. Otherwise the user sees a toast, a
     * new load is requested and the method returns false.
     */
    public boolean playRewardedVideo(String flag,MoPubRewardedVideoCallback moPubRewardedVideoCallback) {
        mMoPubRewardedVideoCallback = moPubRewardedVideoCallback;

        // This must be stored before the video is shown, because the close handler reads it to
        // decide which reward to grant.
        setRewardType(flag);

        try {
            if (getmActivity() != null) {
                if (MoPub.hasRewardedVideo(getmActivity().getString(R.string.mopubview_adunitId_rewardedvideo))) {
                    MoPub.showRewardedVideo(getmActivity().getString(R.string.mopubview_adunitId_rewardedvideo));
                    return true;
                }else{
                    if (ConnectionStatus.isConnectionAvailable(getmActivity().getApplicationContext())) {
                        MyApplication.getInstance().sendEvent("Freebie", String.valueOf(SharedPrefs.getCurrentLevel(getmActivity().getApplicationContext())), "WatchError", 0L);
                    }
                }

                Toast.makeText(getmActivity(), getmActivity().getString(R.string.no_rewarded_video_message), Toast.LENGTH_SHORT).show();

                loadRewardedVideo();

                return false;
            } else {
                Toast.makeText(getmActivity(), getmActivity().getString(R.string.no_rewarded_video_message), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception is logged to Crashlytics, and control falls through to return false.
            Crashlytics.log("MoPub RewardedVideo playRewardedVideo kısmında patlama oluyor. :::: + " + e.getMessage());
        }
        return false;
    }

    private void loadRewardedVideo() {
        // There is no null check here, so an activity must be set whenever this runs, including
        // when it is called from listener callbacks.
        MoPub.loadRewardedVideo(getmActivity().getString(R.string.mopubview_adunitId_rewardedvideo));
    }

    //------------------ GETTER - SETTER --------------------

    public static Activity getmActivity() {
        return mActivity;
    }

    public static void setmActivity(Activity mActivity) {
        MoPubInterstitialAndRewardedVideoManager.mActivity = mActivity;
    }

    public static MoPubInterstitial getMoInterstitial() {
        return moInterstitial;
    }

    public static void setMoInterstitial(MoPubInterstitial moInterstitial) {
        MoPubInterstitialAndRewardedVideoManager.moInterstitial = moInterstitial;
    }

    public boolean isWatchBombClicked() {
        return isWatchBombClicked;
    }

    /**
     * onRewardedVideoStarted sets this to true. Nothing in this class sets it back to false.
     */
    public void setIsWatchBombClicked(boolean watchBombClicked) {
        isWatchBombClicked = watchBombClicked;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }
}
