// Stand-in for the Facebook SDK's app invite dialog (com.facebook.share.widget.AppInviteDialog).
// No dialog opens: show() completes at once, posted on the main looper, and the result goes to the
// callback registered by a dialog made for the same activity (the latest one per activity); with
// none registered it goes nowhere. An invite without an app link fails with a FacebookException.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;

import java.util.Map;
import java.util.WeakHashMap;

public class AppInviteDialog {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final Map<Activity, FacebookCallback<Result>> callbacks = new WeakHashMap<>();

    private final Activity mActivity;

    public static final class Result {

        private Result() {
        }
    }

    public AppInviteDialog(Activity activity) {
        mActivity = activity;
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbacks.put(mActivity, callback);
    }

    public static void show(final Activity activity, final AppInviteContent content) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<Result> callback = callbacks.get(activity);
                if (callback == null) {
                    return;
                }
                if (content == null || content.getApplinkUrl() == null || content.getApplinkUrl().isEmpty()) {
                    callback.onError(new FacebookException("An app invite needs an app link URL."));
                } else {
                    callback.onSuccess(new Result());
                }
            }
        });
    }
}
