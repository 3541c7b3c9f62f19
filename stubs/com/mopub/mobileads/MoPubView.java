// Stand-in for the MoPub SDK's banner view (com.mopub.mobileads.MoPubView): a plain FrameLayout
// that layouts can hold. No ad network is reached: loadAd() reports the banner loaded, posted on
// the main looper.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String mAdUnitId;
    private BannerAdListener mBannerAdListener;
    private boolean isDestroyed;

    public interface BannerAdListener {

        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mBannerAdListener = listener;
    }

    public void loadAd() {
        if (isDestroyed) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed || mBannerAdListener == null) {
                    return;
                }
                if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                    mBannerAdListener.onBannerFailed(MoPubView.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                } else {
                    // Nothing is added to the layout, so the view stays empty, unlike a real
                    // banner; clicked, expanded and collapsed are never reported here.
                    mBannerAdListener.onBannerLoaded(MoPubView.this);
                }
            }
        });
    }

    public void destroy() {
        isDestroyed = true;
        mBannerAdListener = null;
        removeAllViews();
    }
}
