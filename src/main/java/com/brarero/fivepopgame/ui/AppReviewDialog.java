/*
 * Shows a modal app-review prompt built from the shared banner layout, with a link button and a
 * close button. show creates a fresh Dialog, dims the screen slightly and hands off to setUI,
 * which finds the views, wires both buttons and finally displays the dialog. Each button reports
 * to the AppReviewDialogListener first and then cancels the dialog, and the cancel listener set in
 * show dismisses it. A single lazily created instance holds the last dialog built.
 */
package com.brarero.fivepopgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageButton;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.audio.AudioEffects;
import com.brarero.fivepopgame.helper.FontManager;
import com.brarero.fivepopgame.listeners.AppReviewDialogListener;

/**
 * Holds the views of the most recent dialog; each show call rebinds every one of these fields.
 */
public class AppReviewDialog {

    private static AppReviewDialog instance;
    private Dialog dialog;

    private AdjustableImageView appReviewImageView;
    private AdjustableImageView appReviewButtonImageView;
    private LinearLayout appReviewButtonContainer;
    private TextView tvappReview;
    private Button btnappReview;

    private AdjustableImageButton btnClose;

    /**
     * Lazily creates the shared instance on first call; later calls return that same object.
     */
    public static AppReviewDialog getInstance() {
        if(instance == null){
            instance = new AppReviewDialog();
        }
        return instance;
    }

    /**
     * Each call builds a new Dialog and overwrites the dialog field, so getDialog afterwards
     * refers only to the newest one.
     */
    public void show(final Activity activity, final AppReviewDialogListener listener) {
        dialog = new Dialog(activity, R.style.Theme_D1NoTitleDim);
        dialog.setContentView(R.layout.dialog_banner);
        // With both flags off, the back key and outside touches do not close the dialog; only the
        // two buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // A dimAmount of 0.1 dims the screen behind by 10%, leaving it mostly visible.
        WindowManager.LayoutParams winParams = dialog.getWindow().getAttributes();
        winParams.dimAmount = 0.1f;
        dialog.getWindow().setAttributes(winParams);

        // The buttons close the dialog with cancel(), which lands here and dismisses it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                AppReviewDialog.this.dialog.dismiss();
            }
        });

        setUI(activity, listener);
    }

    /**
     * Binds views from the dialog's content, so it must run after setContentView in show.
     */
    private void setUI(final Activity activity, final AppReviewDialogListener listener) {

        appReviewImageView = (AdjustableImageView) dialog.findViewById(R.id.banner_image_view);
        appReviewButtonImageView = (AdjustableImageView) dialog.findViewById(R.id.banner_button_image_view);
        appReviewButtonContainer = (LinearLayout) dialog.findViewById(R.id.banner_button_container);
        tvappReview = (TextView) dialog.findViewById(R.id.banner_button_text_view);

        FontManager.setGothamXBlackToTextView(activity, tvappReview);

        btnappReview = (Button) dialog.findViewById(R.id.btnbanner);

        // Returning true consumes every event, so pressing dims the button to half opacity and
        // releasing restores it and acts; since the view took the down event, the release is
        // delivered here even if the finger has moved off the button.
        btnappReview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        appReviewButtonImageView.setAlpha(0.5f);
                        appReviewButtonContainer.setAlpha(0.5f);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        AudioEffects.startButtonClickedEffect(activity);
                        appReviewButtonImageView.setAlpha(1.0f);
                        appReviewButtonContainer.setAlpha(1.0f);
                        // The listener is told before the dialog closes, so it runs while the
                        // dialog is still showing.
                        listener.onLinkClicked();
                        dialog.cancel();
                        break;
                    }
                }
                return true;
            }
        });

        btnClose = (AdjustableImageButton) dialog.findViewById(R.id.btnClose);
        btnClose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        btnClose.setAlpha(0.5f);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        AudioEffects.startButtonClickedEffect(activity);
                        btnClose.setAlpha(1.0f);
                        // Close reports onCanceled, while the link button reports onLinkClicked;
                        // both then close the dialog the same way.
                        listener.onCanceled();
                        dialog.cancel();
                        break;
                    }
                }
                return true;
            }
        });

        tvappReview.setText(R.string.app_review_click_button_text);
        // Shown last so the text, font and touch handlers are in place before the user can touch
        // anything.
        dialog.show();
    }

    /**
     * Null until show has been called once; afterwards the most recently built dialog.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
