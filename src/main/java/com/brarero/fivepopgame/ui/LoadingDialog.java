/*
 * Shows a full-screen, non-cancelable loading dialog through static methods. startLoading closes
 * any earlier dialog and shows a new one, and close dismisses and cancels the current one, so the
 * two calls are expected in pairs. A private helper restarts a GIF animation each time it
 * completes.
 */
package com.brarero.fivepopgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.brarero.fivepopgame.R;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadingDialog {

    /**
     * Static, so one loading dialog exists across the whole app at any moment.
     */
    private static Dialog mDialog;
    private static GifDrawable gifLoadingDrawable;
    private static GifImageView gifImageView;

    /**
     * Each call replaces mDialog; a dialog still open from an earlier call is closed first.
     */
    public static void startLoading(final Activity activity) {
        close();
        mDialog = new Dialog(activity, R.style.Theme_D1NoTitleDim);
        mDialog.setContentView(R.layout.dialog_loading);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * The reference is kept after closing, so a later close acts on the same, already closed
     * dialog.
     */
    public static void close() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog.cancel();
        }
    }

    private static void startLoadingAnimation() {
        gifImageView.setVisibility(View.VISIBLE);
        gifLoadingDrawable.setSpeed(1.0f);
        // The completion callback calls this method again, which makes the view visible, resets
        // speed to 1.0 and restarts the GIF.
        gifLoadingDrawable.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted() {
                startLoadingAnimation();
            }
        });
        gifLoadingDrawable.start();
    }
}
