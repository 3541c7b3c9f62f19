package com.brarero.fivepopgame.helper;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.brarero.fivepopgame.utils.SharedPrefs;

/**
 * Facebook app invites. An invite that went through refills the hearts, at most once in
 * INVITE_REWARD_PERIOD.
 */
public class InviteFriends {

    private static final String APP_LINK_URL = "YOUR_APP_LINK_URL";
    private static final String PREVIEW_IMAGE_URL = "YOUR_PREVIEW_IMAGE_URL";

    // One heart refill per day for inviting friends.
    public static final long INVITE_REWARD_PERIOD = 24 * 60 * 60 * 1000L;

    public interface OnInviteFriendCallback {
        void onSuccess();

        void onCancel();

        void onError();
    }

    /**
     * Opens the invite dialog. Its result comes back through the activity's onActivityResult,
     * which must hand it to callbackManager.
     */
    public static void appInviteFriends(Activity activity, CallbackManager callbackManager, final OnInviteFriendCallback callback) {
        if (!AppInviteDialog.canShow()) {
            callback.onError();
            return;
        }

        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(APP_LINK_URL)
                .setPreviewImageUrl(PREVIEW_IMAGE_URL)
                .build();

        AppInviteDialog appInviteDialog = new AppInviteDialog(activity);
        appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                callback.onSuccess();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onError();
            }
        });
        AppInviteDialog.show(activity, content);
    }

    /**
     * Called after an invite went through. When no invite was rewarded in the last
     * INVITE_REWARD_PERIOD, the hearts are filled up, the time is recorded and true is returned;
     * otherwise nothing changes and false is returned.
     */
    public static boolean appInvitesIsValid(Activity activity) {
        long now = System.currentTimeMillis();
        long lastInviteTime = SharedPrefs.getInviteFriendsTime(activity);

        if (lastInviteTime == 0 || now - lastInviteTime >= INVITE_REWARD_PERIOD) {
            SharedPrefs.storeInviteFriendsTime(activity, now);
            SharedPrefs.storeHeartCount(activity, SharedPrefs.getHeartConstantsCount(activity));
            return true;
        }
        return false;
    }
}
