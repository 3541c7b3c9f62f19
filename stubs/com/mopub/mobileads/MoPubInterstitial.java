// Stand-in for the MoPub SDK's full-screen ad (com.mopub.mobileads.MoPubInterstitial). No ad
// network is reached: load() is ready at once, show() reports the ad shown and then dismissed.
// Callbacks are posted on the main looper.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String mAdUnitId;

    private InterstitialAdListener mInterstitialAdListener;

    private boolean isLoading;
    private boolean isReady;
    private boolean isDestroyed;

    public interface InterstitialAdListener {

        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        /**
         * This stub never calls this, since it shows no ad that could be clicked.
         */
        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    /**
     * This stub ignores the activity; the real interstitial keeps it to show the ad over.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mInterstitialAdListener = listener;
    }

    /**
     * Does nothing while an ad is loading or ready.
     */
    public void load() {
        if (isDestroyed || isLoading || isReady) {
            return;
        }
        isLoading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                isLoading = false;
                if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                    }
                    return;
                }
                isReady = true;
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        });
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * Returns false when no ad is ready. A shown ad is used up.
     */
    public boolean show() {
        if (isDestroyed || !isReady) {
            return false;
        }
        isReady = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed && mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialShown(MoPubInterstitial.this);
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed && mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialDismissed(MoPubInterstitial.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        isDestroyed = true;
        isReady = false;
        isLoading = false;
        mInterstitialAdListener = null;
    }
}
