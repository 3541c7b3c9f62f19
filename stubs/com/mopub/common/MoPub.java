// Stand-in for the MoPub SDK's static entry point (com.mopub.common.MoPub): activity lifecycle
// hooks and rewarded video. No ad network is reached: a load succeeds at once and a shown video
// plays through (started, completed with its reward, closed). Callbacks are posted on the main
// looper.
package com.mopub.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPub {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static MoPubRewardedVideoListener rewardedVideoListener;

    // Ad unit ids whose video is loaded and not yet shown.
    private static final Set<String> loadedRewardedVideos = new HashSet<>();

    private MoPub() {
    }

    //-------- Activity lifecycle: the stand-in keeps no per-activity state ---------
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onBackPressed(Activity activity) {
    }

    //-------- Rewarded video ---------
    public static void initializeRewardedVideo(Activity activity) {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadedRewardedVideos.add(adUnitId);
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoLoadSuccess(adUnitId);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loadedRewardedVideos.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        if (!loadedRewardedVideos.remove(adUnitId)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                    }
                }
            });
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoStarted(adUnitId);
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    // Every completed video grants the same fixed default reward in this stub,
                    // whereas the real SDK takes the reward from the ad unit's settings.
                    rewardedVideoListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward(MoPubReward.DEFAULT_LABEL, MoPubReward.DEFAULT_AMOUNT));
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoClosed(adUnitId);
                }
            }
        });
    }
}
