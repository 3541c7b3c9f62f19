/*
 * Shows a server-supplied promotional banner in a modal dialog and reports the user's choice. show
 * builds the Dialog and, unless the activity is finishing, setUI binds the views, wires the action
 * and close buttons and decides when to display: after a remote image loads, or at once with a
 * built-in image for Facebook screen keys. Either button goes through the private cancel, which
 * posts the banner id to the server, may open the banner's URL or notify the listener, and cancels
 * the dialog; the cancel listener then dismisses it. A lazily created singleton keeps the latest
 * dialog and views.
 */
package com.brarero.fivepopgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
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
import com.brarero.fivepopgame.listeners.BannerDialogListener;
import com.brarero.fivepopgame.service.GameServices;
import com.brarero.fivepopgame.service.models.BannerModel;
import com.brarero.fivepopgame.service.models.BaseModel;
import com.brarero.fivepopgame.utils.SharedPrefs;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * View fields belong to the latest show call and are reassigned each time.
 */
public class BannerDialog {

    private static BannerDialog instance;
    private Dialog dialog;

    private AdjustableImageView bannerImageView;
    private AdjustableImageView bannerButtonImageView;
    private LinearLayout bannerButtonContainer;
    private TextView tvbanner;
    private Button btnbanner;

    private AdjustableImageButton btnClose;
    private AdjustableImageView fbIcon;

    /**
     * Returns one shared instance, created on the first call.
     */
    public static BannerDialog getInstance() {
        if(instance == null){
            instance = new BannerDialog();
        }
        return instance;
    }

    /**
     * Always replaces the dialog field, even when the activity is finishing and nothing gets
     * displayed.
     */
    public void show(final Activity activity, final BannerModel model, final BannerDialogListener listener) {
        dialog = new Dialog(activity, R.style.Theme_D1NoTitleDim);
        dialog.setContentView(R.layout.dialog_banner);
        // Neither back nor an outside touch closes the dialog; only the two buttons, or the public
        // cancel, do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams winParams = dialog.getWindow().getAttributes();
        winParams.dimAmount = 0.1f;
        dialog.getWindow().setAttributes(winParams);

        // Every close path calls cancel(), which arrives here to dismiss the dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                BannerDialog.this.dialog.dismiss();
            }
        });

        // When the activity is already finishing, the dialog is built but setUI is skipped, so it
        // is never shown.
        if (!activity.isFinishing()) {
            setUI(activity, model, listener);
        }
    }

    /**
     * Posts the banner id on the short-timeout service with callbacks that ignore both outcomes,
     * so the dialog closes without waiting for the server. With action, a non-null actionUrl wins:
     * it is opened through ACTION_VIEW. Only when the URL is null and the screen key is
     * "facebook-login" or "facebook-invite" does the listener get onClicked. Without action,
     * neither happens.
     */
    private void cancel(Activity activity, BannerModel bannerModel, boolean isCanceledWithAction, BannerDialogListener listener){
        GameServices.getInstanceForShortTimeout().postBannerId(bannerModel.getBanner().getId(),
                "YOUR_API_KEY", SharedPrefs.getUserToken(activity.getApplicationContext()), new Callback<BaseModel>() {
                    @Override
                    public void success(BaseModel baseModel, Response response) {
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });


        if (isCanceledWithAction && bannerModel.getBanner().getActionUrl() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerModel.getBanner().getActionUrl()));
            activity.startActivity(intent);
        } else if (isCanceledWithAction && ( "facebook-login".equals(bannerModel.getBanner().getScreenKey()) || "facebook-invite".equals(bannerModel.getBanner().getScreenKey()) ) ){
            listener.onClicked(bannerModel);
        }

        // The dialog field can be null only if no show call has been made.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Closes the latest banner without posting the id or notifying the listener.
     */
    public void cancel() {
        if (instance.getDialog() != null) {
            instance.getDialog().cancel();
        }
    }

    /**
     * Expects show to have set the layout; the banner inside bannerModel is read repeatedly below.
     */
    private void setUI(final Activity activity, final BannerModel bannerModel, final BannerDialogListener listener) {

        bannerImageView = (AdjustableImageView) dialog.findViewById(R.id.banner_image_view);
        bannerButtonImageView = (AdjustableImageView) dialog.findViewById(R.id.banner_button_image_view);
        bannerButtonContainer = (LinearLayout) dialog.findViewById(R.id.banner_button_container);
        fbIcon = (AdjustableImageView) dialog.findViewById(R.id.gift_icon_image_view);
        tvbanner = (TextView) dialog.findViewById(R.id.banner_button_text_view);

        FontManager.setGothamXBlackToTextView(activity, tvbanner);

        btnbanner = (Button) dialog.findViewById(R.id.btnbanner);

        // Returning true consumes all touches: press dims the button and its container to half
        // opacity, release restores them and acts.
        btnbanner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        bannerButtonImageView.setAlpha(0.5f);
                        bannerButtonContainer.setAlpha(0.5f);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        AudioEffects.startButtonClickedEffect(activity);
                        bannerButtonImageView.setAlpha(1.0f);
                        bannerButtonContainer.setAlpha(1.0f);
                        // cancel may call onClicked first, so for a Facebook banner the listener
                        // sees onClicked and then onCanceled(true).
                        cancel(activity, bannerModel, true, listener);
                        listener.onCanceled(true);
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
                        // false makes cancel skip both the URL and onClicked, leaving only the id
                        // post and the close.
                        cancel(activity, bannerModel, false, listener);
                        listener.onCanceled(false);
                        break;
                    }
                }
                return true;
            }
        });

        // A banner with an image is shown from this load callback; on a load error the dialog
        // stays hidden. A Facebook banner without an image is shown at once with the fallback.
        if (bannerModel.getBanner() != null && bannerModel.getBanner().getPath() != null) {
            Picasso.with(activity).load(bannerModel.getBanner().getPath()).into(bannerImageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    if (!activity.isFinishing()) {
                        dialog.show();
                    }
                }

                @Override
                public void onError() {
                }
            });
            // A Facebook key with an image path gets the Facebook logo next to the loaded image.
            if (bannerModel.getBanner() != null && bannerModel.getBanner().getScreenKey() != null &&
                (bannerModel.getBanner().getScreenKey().equals("facebook-invite") || bannerModel.getBanner().getScreenKey().equals("facebook-login"))){
                makeFbIconToVisible(activity);
            }
        } else if (bannerModel.getBanner() != null && bannerModel.getBanner().getPath() == null && bannerModel.getBanner() != null && bannerModel.getBanner().getScreenKey() != null &&
            (bannerModel.getBanner().getScreenKey().equals("facebook-invite") || bannerModel.getBanner().getScreenKey().equals("facebook-login"))){
            makeFbIconToVisible(activity);
            bannerImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.challenge));
            dialog.show();
        }

        if (bannerModel != null && bannerModel.getBanner() != null) {
            // The label is the string form of the extra text, so a null text appears as "null".
            tvbanner.setText("" + bannerModel.getBanner().getExtra().getText());
        }

		// Runs for Facebook keys whatever the path, setting the logo and the challenge drawable
		// again; without a path this repeats the branch above.
		if (bannerModel.getBanner() != null && bannerModel.getBanner().getScreenKey() != null &&
            (bannerModel.getBanner().getScreenKey().equals("facebook-invite") || bannerModel.getBanner().getScreenKey().equals("facebook-login"))){
            makeFbIconToVisible(activity);
            bannerImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.challenge));
        }

    }

    /**
     * Reveals the initially unseen icon view and fills it with the Facebook logo drawable.
     */
    private void makeFbIconToVisible(Activity activity){
        fbIcon.setVisibility(View.VISIBLE);
        fbIcon.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.fb_logo));
    }

    /**
     * Null before the first show; afterwards the most recently built dialog.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
