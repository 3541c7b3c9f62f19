/*
 * Shows a reward claim in a modal dialog and applies the reward when the user taps the claim
 * button. show builds the Dialog, sets a cancel listener that dismisses it and reports onCanceled,
 * and calls setUI, which wires the button and displays the dialog only after the claim image
 * loads. Claiming goes through the private cancel: it posts the claim id, updates the locally
 * stored bomb or heart count according to the claim type, notifies the listener and closes the
 * dialog, which in turn fires onCanceled. A lazily created singleton holds the latest dialog.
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

import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.audio.AudioEffects;
import com.brarero.fivepopgame.helper.FontManager;
import com.brarero.fivepopgame.listeners.ClaimDialogListener;
import com.brarero.fivepopgame.service.GameServices;
import com.brarero.fivepopgame.service.models.BaseModel;
import com.brarero.fivepopgame.service.models.ClaimModel;
import com.brarero.fivepopgame.utils.SharedPrefs;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * View fields are rebound on each show call.
 */
public class ClaimDialog {

    private static ClaimDialog instance;
    private Dialog dialog;

    private AdjustableImageView claimImageView;
    private AdjustableImageView claimButtonImageView;
    private LinearLayout claimButtonContainer;
    private TextView tvClaim;
    private Button btnClaim;

    /**
     * Creates the shared instance on the first call and returns it afterwards.
     */
    public static ClaimDialog getInstance() {
        if(instance == null){
            instance = new ClaimDialog();
        }
        return instance;
    }

    /**
     * Replaces the dialog field each call; the previous dialog reference is dropped.
     */
    public void show(final Activity activity, final ClaimModel claimModel, final ClaimDialogListener listener) {
        dialog = new Dialog(activity, R.style.Theme_D1NoTitleDim);
        dialog.setContentView(R.layout.dialog_claim);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams winParams = dialog.getWindow().getAttributes();
        winParams.dimAmount = 0.1f;
        dialog.getWindow().setAttributes(winParams);

        // Every close, through either cancel method, ends here, so onCanceled follows any reward
        // callback.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                ClaimDialog.this.dialog.dismiss();
                listener.onCanceled();
            }
        });

        setUI(activity, claimModel, listener);
    }

    /**
     * The claim id post ignores both success and failure. Type 0 adds bombs and type 1 restores
     * hearts; any other type only posts the id and closes.
     */
    private void cancel(Activity activity, ClaimModel claimModel, ClaimDialogListener listener){
        GameServices.getInstanceForShortTimeout().postClaimId(claimModel.getIdClaim(),
                "YOUR_API_KEY", SharedPrefs.getUserToken(activity.getApplicationContext()), new Callback<BaseModel>() {
            @Override
            public void success(BaseModel baseModel, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

        if (claimModel.getType() == 0) { // Bomb
            listener.onBombCame();
            // Adds to the stored count: 3 stored bombs plus a claim of 2 stores 5.
            SharedPrefs.storeBombCount(activity.getApplicationContext(), SharedPrefs.getBombCount(activity.getApplicationContext()) + claimModel.getBomb());

            // Sends the claimed bomb amount, not the new local total, with results ignored.
            GameServices.getInstanceForShortTimeout().bomb("YOUR_API_KEY",
                    SharedPrefs.getUserToken(activity.getApplicationContext()),
                    claimModel.getBomb(), new Callback<BaseModel>() {
                        @Override
                        public void success(BaseModel baseModel, Response response) {
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });

        } else if ( claimModel.getType() == 1 ) { // Heart
            listener.onLivesCame();
            // Sets the stored hearts to the value from getHeartConstantsCount rather than adding
            // to the current count.
            SharedPrefs.storeHeartCount(activity.getApplicationContext(), SharedPrefs.getHeartConstantsCount(activity.getApplicationContext()));
        }

        // Cancelling triggers the listener from show, which dismisses and reports onCanceled.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Closes without applying any reward, yet the listener still receives onCanceled.
     */
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Relies on show having set the dialog_claim layout before the views are looked up.
     */
    private void setUI(final Activity activity,final ClaimModel claimModel, final ClaimDialogListener listener) {

        claimImageView = (AdjustableImageView) dialog.findViewById(R.id.claim_image_view);
        claimButtonImageView = (AdjustableImageView) dialog.findViewById(R.id.claim_button_image_view);
        claimButtonContainer = (LinearLayout) dialog.findViewById(R.id.claim_button_container);
        tvClaim = (TextView) dialog.findViewById(R.id.claim_button_text_view);

        FontManager.setGothamXBlackToTextView(activity, tvClaim);

        btnClaim = (Button) dialog.findViewById(R.id.btnClaim);

        // Consumes every touch: press dims to half opacity, release restores it and claims.
        btnClaim.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        claimButtonImageView.setAlpha(0.5f);
                        claimButtonContainer.setAlpha(0.5f);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        AudioEffects.startButtonClickedEffect(activity);
                        claimButtonImageView.setAlpha(1.0f);
                        claimButtonContainer.setAlpha(1.0f);

                        cancel(activity, claimModel, listener);
                        break;
                    }
                }
                return true;
            }
        });

        // The dialog appears only when the claim image loads; on a load error it stays hidden
        // while the field still holds it.
        Picasso.with(activity).load(claimModel.getImage()).into(claimImageView, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                dialog.show();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Null before the first show; afterwards the most recent claim dialog.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
