/*
 * Shows a non-cancelable modal dialog with an update button and a close button, each of which
 * notifies the listener and then closes the dialog. getInstance lazily creates one shared object.
 * Each call to show builds a new Dialog, stores it in the field and hands off to setUI, which
 * looks up views, wires the two touch handlers, sets the label text and finally shows the dialog.
 * Both handlers call cancel(), which runs the cancel listener that dismisses the stored dialog.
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

public class UpdateDialog {

    private Dialog dialog;

    /**
     * Created on the first getInstance call; the constructor is public, so other instances can
     * still be made directly.
     */
    private static UpdateDialog instance= null;

    public UpdateDialog() {
    }

    public static UpdateDialog getInstance() {
        if (instance == null) {
            instance = new UpdateDialog();
        }
        return instance;
    }

    private AdjustableImageView updateImageView, updateButtonImageView;
    private LinearLayout updateButtonContainer;
    private TextView tvupdate;
    private Button btnupdate;
    private AdjustableImageButton btnClose;

    /**
     * Replaces any earlier Dialog held in the field. The listener must be non-null because both
     * button handlers call it.
     */
    public void show(final Activity activity, final AppReviewDialogListener listener){

        dialog = new Dialog(activity, R.style.Theme_D1NoTitleDim);
        dialog.setContentView(R.layout.dialog_update);
        // Together with the next line, this stops the back key and outside touches from closing
        // the dialog, so the two buttons are the only exits. Their handlers call cancel()
        // directly, which still runs the cancel listener.
        dialog.setCancelable(false);

        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Dims the window behind the dialog only slightly (0.1 on a 0 to 1 scale).
        params.dimAmount = 0.1f;
        dialog.getWindow().setAttributes(params);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismisses whatever Dialog the field holds at the moment the cancel fires.
                UpdateDialog.this.dialog.dismiss();
            }
        });

        setUI(activity, listener);
    }

    /**
     * Must run after show has assigned the dialog, since every view is looked up on it. The dialog
     * is shown only after the handlers and the text are in place.
     */
    private void setUI(final Activity activity, final AppReviewDialogListener listener) {

        updateImageView = (AdjustableImageView) dialog.findViewById(R.id.banner_image_view);

        updateButtonImageView = (AdjustableImageView) dialog.findViewById(R.id.banner_button_image_view);
        updateButtonContainer = (LinearLayout) dialog.findViewById(R.id.banner_button_container);
        tvupdate = (TextView) dialog.findViewById(R.id.banner_button_text_view);
        FontManager.setGothamXBlackToTextView(activity, tvupdate);
        btnupdate = (Button) dialog.findViewById(R.id.btnbanner);

        // Handles raw touches instead of clicks. ACTION_DOWN dims the image and the label
        // container to half alpha as pressed feedback. ACTION_UP restores them, plays the click
        // sound, reports onLinkClicked and cancels the dialog. Returning true consumes every
        // event, and other actions such as ACTION_MOVE change nothing.
        btnupdate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        updateButtonImageView.setAlpha(0.5f);
                        updateButtonContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(activity);
                        updateButtonImageView.setAlpha(1f);
                        updateButtonContainer.setAlpha(1f);
                        listener.onLinkClicked();
                        dialog.cancel();
                        break;
                }
                return true;
            }
        });

        btnClose = (AdjustableImageButton) dialog.findViewById(R.id.btnClose);

        // Uses the same press pattern as the update button, but dims only the button itself and
        // reports onCanceled.
        btnClose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnClose.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(activity);
                        btnClose.setAlpha(1f);
                        listener.onCanceled();
                        dialog.cancel();
                        break;
                }
                return true;
            }
        });

        tvupdate.setText(R.string.update_now_click_button_text);

        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Replaces the Dialog that setUI and the cancel listener work on.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
