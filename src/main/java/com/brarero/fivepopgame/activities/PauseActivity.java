/*
 * Pause screen that shows a popup with resume, store, settings, retry and home actions and returns
 * a result code to the activity that started it before finishing. Heart and bomb counts are read
 * from SharedPrefs on every resume, and the store opens automatically once when the launching
 * intent carries the bomb_zero extra. Retry and Home both open one shared warning panel, and
 * isHomeButtonClicked tells its Got It button which of the two to confirm. The settings panel
 * toggles music and effects preferences and starts the no-ads purchase, and its results come back
 * through onActivityResult to the purchase helper. The warning and settings panels replace the
 * main popup with YoYo slide animations and bring it back when they close.
 */
package com.brarero.fivepopgame.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.nineoldandroids.animation.Animator;
import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.audio.AudioEffects;
import com.brarero.fivepopgame.helper.AnimationManager;
import com.brarero.fivepopgame.helper.DrawableManager;
import com.brarero.fivepopgame.helper.FontManager;
import com.brarero.fivepopgame.utils.AppConstants;
import com.brarero.fivepopgame.utils.SharedPrefs;

import me.grantland.widget.AutofitTextView;

/**
 * Oyunu durdurduğumuzda gelen ekran. Oyunu resume, tekrar edebiliyoruz,
 * menüye geri dönebiliyoruz, bomb satın alabiliyoruz.
 */
public class PauseActivity extends AnalyticsBaseActivity {

    /**
     * llPopupBgContainer is the main pause popup; it slides out whenever the warning or settings
     * panel opens and slides back in when either closes.
     */
    private LinearLayout llPopupBgContainer, llResumeContainer;
    private TextView tvRemainingLife, tvLifeCountDownTimer, tvEffects, tvMusics, tvNoAds, tvNoAdsValue, tvRateOurApp,
            tvResume, tvRestorePurchase, tvVersion, tvCancel, tvGotIt, tvRemainingBomb;
    private AutofitTextView tvPauseText, tvWarningText, tvMessageText;
    private RelativeLayout rlHomeContainer, rlRetryContainer, rlSettingsContainer, rlBombContainer, rlEffectsContainer,
            rlMusicContainer, rlRestorePurchasesContainer, rlRateOurAppContainer;
    private AdjustableImageView ivLife, ivLifePlus, ivBomb, ivBombPlus, ivClose_SettingsLayout, ivMusics, ivEffects,
            ivCloseButton;
    private Button btnBuyLife, btnBuyBomb, btnSettings, btnBomb, btnResume, btnNoAds,
            btnRestorePurchases, btnEffects, btnMusics, btnRateOurApp, btnHome, btnRetry, btnCancel, btnGotIt;
    private LinearLayout llNoAdsContainer, llCancelContainer, llGotItContainer;
    /**
     * Both panels are already part of activity_pause; showing or hiding them only changes
     * visibility and plays a slide animation on the same view.
     */
    private View settingsLayout, warningLayout;
    /**
     * Tells the shared warning panel what Got It confirms: true after Home, false after Retry.
     * clickGotIt reads it, and each button sets it on its own tap.
     */
    private boolean isHomeButtonClicked;
    /**
     * The launching intent is kept so onResume can read and clear the bomb_zero extra and
     * sendGoogleAnalytics can read total_ball_count.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pause);

        intent = getIntent();

        // The flag starts false, so Got It means retry until Home is tapped.
        isHomeButtonClicked = false;
        // Each init method finds its views before attaching listeners to them, so the layout must
        // be set first and initFonts must come after all three finders.
        initPopup();
        initLifeAndBomb();
        initSettingsLayout();
        initWarningLayout();
        initFonts();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Override of the base activity's heart hook: it writes the given countdown text and the
     * stored heart count, and hides the timer once hearts are full. It never shows the timer
     * again; onResume does that.
     */
    @Override
    void updateUIForHeart(String timeValue) {
        Log.d("heart", "intent geliyor");
        // tvLifeCountDownTimer stays null until initLifeAndBomb runs, so an update that comes in
        // earlier is skipped rather than throwing.
        if (tvLifeCountDownTimer != null) {
            tvLifeCountDownTimer.setText(timeValue);
            tvRemainingLife.setText(String.valueOf(SharedPrefs.getHeartCount(getApplicationContext())));

            // Only an exact match with the maximum hides the timer; a count below it leaves the
            // current visibility as it is.
            if (SharedPrefs.getHeartCount(getApplicationContext())
                    == SharedPrefs.getHeartConstantsCount(getApplicationContext())) {
                tvLifeCountDownTimer.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendScreenName(getString(R.string.pause_screen));

        // The counts are read again on every resume, so a heart or bomb bought in StoreActivity
        // shows up as soon as the user comes back.
        tvRemainingLife.setText(String.valueOf(SharedPrefs.getHeartCount(getApplicationContext())));
        tvRemainingBomb.setText(String.valueOf(SharedPrefs.getBombCount(getApplicationContext())));
        // Three cases: hearts equal to the maximum hide the timer, fewer show it, and more than
        // the maximum leave its visibility unchanged.
        if (SharedPrefs.getHeartCount(getApplicationContext()) == SharedPrefs.getHeartConstantsCount(getApplicationContext())) {
            tvLifeCountDownTimer.setVisibility(View.INVISIBLE);
        } else if (SharedPrefs.getHeartCount(getApplicationContext()) < SharedPrefs.getHeartConstantsCount(getApplicationContext())) {
            tvLifeCountDownTimer.setVisibility(View.VISIBLE);
        }

        /*bomb_zero ile gelindiyse mağaza ekranını bir kez açıyoruz.
         Bayrak false değilse bu işlemi hiç yapmıyor zaten*/
        if (intent.getBooleanExtra("bomb_zero", false)) {
            // The false value is written back into the same Intent object that getIntent returns,
            // so when the user comes back from StoreActivity this onResume reads false and does
            // not open the store again.
            intent.putExtra("bomb_zero", false);
            openStoreScreen();
        }

        // Menu music is paused on each resume, and the settings toggle below does not resume it
        // while this screen is in front.
        AudioEffects.pauseMenuMusic();
    }

    @Override
    protected void onDestroy() {
        Log.d("dev", "Pause Activity-----FRONT------onDestroy: ");
        super.onDestroy();
        Log.d("dev", "Pause Activity------END-----onDestroy: ");
    }

    /**
     * Back tuşuna basınca oyuna geri dönüyoruz.
     */
    @Override
    public void onBackPressed() {
        // Back is treated the same as the Resume button: the resume result is set before super
        // finishes the screen, because a result set after finish is not delivered.
        setResult(AppConstants.GAME_ACTIVITY_RESUME_CODE);
        super.onBackPressed();
        resumeGame();
    }

    /**
     * Purchase flows started from the settings panel report back here. The result goes to the
     * purchase helper only when one exists; otherwise nothing more is done after the first super
     * call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (MyApplication.getInstance().getMyAppPurchase().getHelper() != null) {
            // Pass on the activity result to the helper for handling
            if (!MyApplication.getInstance().getMyAppPurchase().getHelperInstance().handleActivityResult(requestCode, resultCode,
                    data)) {
                // not handled, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }

    /**
     * Wires the main popup buttons. Each one dims its container to half alpha on ACTION_DOWN, then
     * restores it and runs its action on ACTION_UP.
     */
    private void initPopup() {
        llPopupBgContainer = (LinearLayout) findViewById(R.id.llPopupBgContainer_PauseActivity);
        tvPauseText = (AutofitTextView) findViewById(R.id.tvPauseText_PauseActivity);
        llResumeContainer = (LinearLayout) findViewById(R.id.llResumeContainer_PauseActivity);
        tvResume = (TextView) findViewById(R.id.tvResume_PauseActivity);
        btnResume = (Button) findViewById(R.id.btnResume_PauseActivity);
        rlBombContainer = (RelativeLayout) findViewById(R.id.rlBombContainer_PauseActivity);
        rlSettingsContainer = (RelativeLayout) findViewById(R.id.rlSettingsContainer_PauseActivity);
        rlRetryContainer = (RelativeLayout) findViewById(R.id.rlRetryContainer_PauseActivity);
        rlHomeContainer = (RelativeLayout) findViewById(R.id.rlHomeContainer_PauseActivity);
        btnBomb = (Button) findViewById(R.id.btnBomb_PauseActivity);
        btnSettings = (Button) findViewById(R.id.btnSettings_PauseActivity);
        btnRetry = (Button) findViewById(R.id.btnRetry_PauseActivity);
        btnHome = (Button) findViewById(R.id.btnHome_PauseActivity);


        btnResume.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Other actions such as MOVE are ignored, so the action runs on ACTION_UP wherever
                // the finger is lifted.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llResumeContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(PauseActivity.this);
                        llResumeContainer.setAlpha(1.0f);
                        resumeGame();
                        break;
                }
                // Returning true consumes the gesture; without it the view would not receive the
                // matching ACTION_UP that triggers the action.
                return true;
            }
        });

        btnBomb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlBombContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(PauseActivity.this);
                        rlBombContainer.setAlpha(1.0f);
                        // This local intent shadows the field, so opening the store here leaves
                        // the stored launching intent and its extras unchanged.
                        Intent intent = new Intent(PauseActivity.this, StoreActivity.class);
                        startActivity(intent);
                        break;
                }
                return true;
            }
        });

        btnSettings.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlSettingsContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Settings counts as its own analytics screen while the pause screen stays
                        // in front; onResume reports the pause screen name again the next time it
                        // runs.
                        sendScreenName(getString(R.string.settings_screen));
                        AudioEffects.startButtonClickedEffect(PauseActivity.this);
                        rlSettingsContainer.setAlpha(1.0f);
                        animationForOpenSettinsDialog();
                        break;
                }
                return true;
            }
        });

        btnRetry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlRetryContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(PauseActivity.this);
                        rlRetryContainer.setAlpha(1.0f);
                        // The warning panel only opens here; the flag set on the next line decides
                        // whether its Got It button retries or goes home.
                        animationForOpenWarningDialog();
                        isHomeButtonClicked = false;
                        break;
                }
                return true;
            }
        });

        btnHome.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlHomeContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(PauseActivity.this);
                        rlHomeContainer.setAlpha(1.0f);
                        animationForOpenWarningDialog();
                        // Home shares the warning panel with Retry; true sends Got It to
                        // clickHomeButton instead of retryGame.
                        isHomeButtonClicked = true;
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Retry costs one heart. With 0 hearts nothing is spent and the finish code is returned; with,
     * say, 3 hearts the stored count becomes 2 and the retry code is returned.
     */
    private void retryGame() {
        //If heart count is 0, return 40; otherwise spend a heart and return 30
        if (SharedPrefs.getHeartCount(getApplicationContext()) == 0) {
            setResult(AppConstants.GAME_ACTIVITY_FINISH_CODE);
        } else {
            SharedPrefs.storeHeartCount(getApplicationContext(), SharedPrefs.getHeartCount(getApplicationContext()) - 1);
            setResult(AppConstants.GAME_ACTIVITY_RETRY_CODE);
        }
        // setResult must come before finish so the chosen code reaches the caller.
        finish();
    }

    /**
     * Home returns the finish code, the same one retry uses when no hearts are left, and sends a
     * Back To Home event first.
     */
    private void clickHomeButton() {
        setResult(AppConstants.GAME_ACTIVITY_FINISH_CODE);
        sendGoogleAnalytics();
        finish();
    }

    /**
     * Also called from onBackPressed after super, so a back press sets the same resume code twice.
     */
    private void resumeGame() {
        setResult(AppConstants.GAME_ACTIVITY_RESUME_CODE);
        finish();
    }

    private void sendGoogleAnalytics() {
        // The event label is the current level and its value text is the ball count passed in by
        // the launcher, or 0 when the extra is missing.
        sendEvent("Back To Home", String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())),
                String.valueOf(intent.getIntExtra("total_ball_count", 0)), 0L);
    }


    /**
     * Wires the heart and bomb rows. Each row's icon, plus sign and count text dim and restore
     * together, and both rows open StoreActivity.
     */
    private void initLifeAndBomb() {
        ivLife = (AdjustableImageView) findViewById(R.id.ivLife_PauseActivity);
        ivLifePlus = (AdjustableImageView) findViewById(R.id.ivBuyLifePlus_PauseActivity);
        tvRemainingLife = (TextView) findViewById(R.id.tvRemainingLife_PauseActivity);
        tvLifeCountDownTimer = (TextView) findViewById(R.id.tvLifeCountDownTimer_PauseActivity);
        btnBuyLife = (Button) findViewById(R.id.btnBuyLife_PauseActivity);

        ivBomb = (AdjustableImageView) findViewById(R.id.ivBomb_PauseActivity);
        ivBombPlus = (AdjustableImageView) findViewById(R.id.ivBuyBombPlus_PauseActivity);
        tvRemainingBomb = (TextView) findViewById(R.id.tvRemainingBomb_PauseActivity);
        btnBuyBomb = (Button) findViewById(R.id.btnBuyBomb_PauseActivity);

        btnBuyLife.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivLife.setAlpha(0.5f);
                        ivLifePlus.setAlpha(0.5f);
                        tvRemainingLife.setAlpha(0.5f);
                        // The countdown text dims with the heart row even while it is invisible,
                        // so it shows at the right alpha when it appears.
                        tvLifeCountDownTimer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(PauseActivity.this);
                        ivLife.setAlpha(1f);
                        ivLifePlus.setAlpha(1f);
                        tvRemainingLife.setAlpha(1f);
                        tvLifeCountDownTimer.setAlpha(1f);
                        openStoreScreen();
                        break;
                }
                return true;
            }
        });

        btnBuyBomb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivBomb.setAlpha(0.5f);
                        ivBombPlus.setAlpha(0.5f);
                        tvRemainingBomb.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(PauseActivity.this);
                        ivBomb.setAlpha(1f);
                        ivBombPlus.setAlpha(1f);
                        tvRemainingBomb.setAlpha(1f);
                        openStoreScreen();
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Opens StoreActivity without waiting for a result; fresh counts are picked up by onResume
     * when the user returns.
     */
    private void openStoreScreen() {
        Intent intent = new Intent(this, StoreActivity.class);
        startActivity(intent);
    }

    /**
     * The warning panel confirms retry or home. Cancel slides it away and brings the main popup
     * back, and Got It acts according to isHomeButtonClicked.
     */
    private void initWarningLayout() {
        warningLayout = findViewById(R.id.layoutWarning_PauseActivity);
        tvWarningText = (AutofitTextView) findViewById(R.id.tvWarningText_WarningActivity);
        tvMessageText = (AutofitTextView) findViewById(R.id.tvWarningMessage_WarningActivity);
        tvCancel = (TextView) findViewById(R.id.tvCancel_WarningActivity);
        tvGotIt = (TextView) findViewById(R.id.tvGotIt_WarningActivity);
        btnCancel = (Button) findViewById(R.id.btnCancel_WarningActivity);
        btnGotIt = (Button) findViewById(R.id.btnGotIt_WarningActivity);
        llGotItContainer = (LinearLayout) findViewById(R.id.llGotItContainer_WarningActivity);
        llCancelContainer = (LinearLayout) findViewById(R.id.llCancelContainer_WarningActivity);

        btnGotIt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llGotItContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(PauseActivity.this);
                        llGotItContainer.setAlpha(1.0f);
                        clickGotIt();
                        break;
                }
                return true;
            }
        });

        btnCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llCancelContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(PauseActivity.this);
                        llCancelContainer.setAlpha(1.0f);
                        // Cancel leaves isHomeButtonClicked as it is; the next Retry or Home tap
                        // sets it again before the panel can be confirmed.
                        animationForCloseWarningDialog();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Both branches call finish, so Got It always closes this screen, with a finish or retry
     * result code.
     */
    private void clickGotIt() {
        if (isHomeButtonClicked) clickHomeButton();
        else {
            retryGame();
            // The retry event is sent after retryGame has already stored the spent heart and
            // called finish; it is still sent, because finish does not stop this method.
            sendEvent("Retry", String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())), "Pause", 0L);
        }
    }

    /**
     * Binds the settings panel. The no-ads price label and enabled state are set once here, and
     * the music and effects icons are refreshed each time the panel opens.
     */
    private void initSettingsLayout() {
        settingsLayout = findViewById(R.id.layoutSettingsDialog_MainMenu);
        ivCloseButton = (AdjustableImageView) findViewById(R.id.ivClose_SettingsLayout);
        ivMusics = (AdjustableImageView) findViewById(R.id.ivMusics_SettingsDialog);
        ivEffects = (AdjustableImageView) findViewById(R.id.ivEffects_SettingsDialog);
        btnEffects = (Button) findViewById(R.id.btnEffetcs_SettingsDialog);
        btnMusics = (Button) findViewById(R.id.btnMusic_SettingsDialog);
        btnNoAds = (Button) findViewById(R.id.btnNoAds_SettingsDialog);
        btnRestorePurchases = (Button) findViewById(R.id.btnRestorePurchase_SettingsDialog);
        btnRateOurApp = (Button) findViewById(R.id.btnRateOurApp_SettingsDialog);

        rlEffectsContainer = (RelativeLayout) findViewById(R.id.rlEffectsContainer_SettingsDialog);
        rlMusicContainer = (RelativeLayout) findViewById(R.id.rlMusicContainer_SettingsDialog);
        llNoAdsContainer = (LinearLayout) findViewById(R.id.llNoAdsContainer_SettingsLayout);
        rlRestorePurchasesContainer = (RelativeLayout) findViewById(R.id.rlRestorePurchasesContainer_SettingsLayout);
        rlRateOurAppContainer = (RelativeLayout) findViewById(R.id.rlRateOurAppContainer_SettingsLayout);

        tvVersion = (TextView) findViewById(R.id.tvVersion_MainMenu);
        tvEffects = (TextView) findViewById(R.id.tvEffects_SettingsDialog);
        tvMusics = (TextView) findViewById(R.id.tvMusics_SettingsDialog);
        tvNoAds = (TextView) findViewById(R.id.tvNoAds_SettingsDialog);
        tvNoAdsValue = (TextView) findViewById(R.id.tvNoAdsValue_SettingsDialog);
        tvRestorePurchase = (TextView) findViewById(R.id.tvRestorePurchase_SettingsDialog);
        tvRateOurApp = (TextView) findViewById(R.id.tvRateOurApp_SettingsDialog);

        // The price label is overwritten only when the purchase object already has a price;
        // otherwise the layout's own text remains.
        if (MyApplication.getInstance().getMyAppPurchase().getNoAdsPrice() != null) {
            tvNoAdsValue.setText(MyApplication.getInstance().getMyAppPurchase().getNoAdsPrice());
        }

        // A view that is disabled does not pass touches to its OnTouchListener, so disabling
        // btnNoAds stops the purchase listener below from running once no-ads is owned.
        if (SharedPrefs.isNoAdsAvailable(getApplicationContext())) {
            llNoAdsContainer.setAlpha(0.5f);
            llNoAdsContainer.setEnabled(false);
            btnNoAds.setEnabled(false);
        }

        // The close icon takes touch events itself, without a separate button, and dims like the
        // other controls.
        ivCloseButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivCloseButton.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(PauseActivity.this);
                        ivCloseButton.setAlpha(1.0f);
                        animationForCloseSettingsDialog();
                        break;
                }
                return true;
            }
        });

        btnEffects.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlEffectsContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(PauseActivity.this);
                        rlEffectsContainer.setAlpha(1.0f);
                        // false selects the effects branch of the shared toggle; the music button
                        // below passes true.
                        clickMusicsAndEffectsButtonForSettingsDialog(PauseActivity.this, ivMusics, ivEffects, false);
                        break;
                }
                return true;
            }
        });

        btnMusics.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlMusicContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(PauseActivity.this);
                        rlMusicContainer.setAlpha(1.0f);
                        clickMusicsAndEffectsButtonForSettingsDialog(PauseActivity.this, ivMusics, ivEffects, true);
                        break;
                }
                return true;
            }
        });

        btnNoAds.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llNoAdsContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(PauseActivity.this);
                        llNoAdsContainer.setAlpha(1.0f);
                        // Starts the no-ads purchase with this activity, so the purchase result
                        // comes back through onActivityResult above.
                        MyApplication.getInstance().getMyAppPurchase().purchaseNoAds(PauseActivity.this);
                        break;
                }
                return true;
            }
        });

        btnRateOurApp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlRateOurAppContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(PauseActivity.this);
                        rlRateOurAppContainer.setAlpha(1.0f);
                        MyApplication.goGooglePlayStore(PauseActivity.this);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Must run after all three init methods, because every text view passed here is found by one
     * of them.
     */
    private void initFonts() {
        FontManager.setGothamXBlackToTextView(this, tvRemainingLife);
        FontManager.setGothamXBoldToTextView(this, tvLifeCountDownTimer);
        FontManager.setGothamXBlackToTextView(this, tvRemainingBomb);
        FontManager.setGothamXUltraToTextView(this, tvPauseText);
        FontManager.setGothamXUltraToTextView(this, tvResume);
        FontManager.setGothamXUltraToTextView(this, tvEffects);
        FontManager.setGothamXUltraToTextView(this, tvMusics);
        FontManager.setGothamXUltraToTextView(this, tvNoAds);
        FontManager.setGothamXUltraToTextView(this, tvNoAdsValue);
        FontManager.setGothamXUltraToTextView(this, tvRateOurApp);
        FontManager.setGothamXUltraToTextView(this, tvRestorePurchase);
        FontManager.setGothamXUltraToTextView(this, tvWarningText);
        FontManager.setGothamXUltraToTextView(this, tvCancel);
        FontManager.setGothamXUltraToTextView(this, tvGotIt);
        FontManager.setGothamXRegularToTextView(this, tvMessageText);
    }

    /**
     * Slides the main popup out to the left and the warning panel in from the top at the same
     * time.
     */
    private void animationForOpenWarningDialog() {
        AnimationManager.setAnimationWithGONEForView(llPopupBgContainer, Techniques.SlideOutLeft);
        setVisibleWarningLayoutWithAnimation();
    }

    /**
     * Reverses the warning opening: the main popup starts sliding back in as the warning slides
     * up, and the warning is set to GONE only when its 400 ms slide ends.
     */
    private void animationForCloseWarningDialog() {
        YoYo.with(Techniques.SlideOutUp).duration(400)
                .withListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Starting the popup here rather than at the end makes both slides run
                        // together instead of one after the other.
                        AnimationManager.setAnimationWithVisibleForView(llPopupBgContainer, Techniques.SlideInLeft);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Without GONE the panel would stay in the layout after sliding out and
                        // could still take touches meant for the popup.
                        warningLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                })
                .playOn(warningLayout);
    }

    private void setVisibleWarningLayoutWithAnimation() {
        // The panel must be VISIBLE before the slide-in, because the animation moves the view but
        // does not change its visibility.
        warningLayout.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInDown).duration(400)
                .withListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                })
                .playOn(warningLayout);
    }

    /**
     * The music and effects icons are refreshed from the stored preferences before the panel
     * becomes visible, so they never show an old state.
     */
    private void animationForOpenSettinsDialog() {
        AnimationManager.setAnimationWithGONEForView(llPopupBgContainer, Techniques.SlideOutLeft);
        MenuActivity.setEffectsAndMusicsDrawableForSettingsDialog(this, ivMusics, ivEffects);
        setVisibleSettingsLayoutWithAnimation();
    }

    /**
     * Reverses the settings opening: the popup slides back in and the version text is hidden as
     * the panel starts sliding down, and the panel is set to GONE when the 400 ms slide ends.
     */
    private void animationForCloseSettingsDialog() {
        YoYo.with(Techniques.SlideOutDown).duration(400)
                .withListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        AnimationManager.setAnimationWithVisibleForView(llPopupBgContainer, Techniques.SlideInLeft);
                        // The version text is hidden at the start of the close and shown again
                        // only after the next open finishes sliding in.
                        tvVersion.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        settingsLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                })
                .playOn(settingsLayout);
    }

    private void setVisibleSettingsLayoutWithAnimation() {
        settingsLayout.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(400)
                .withListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The version text appears only after the panel has finished sliding up,
                        // so it does not move with the panel.
                        tvVersion.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                })
                .playOn(settingsLayout);
    }
    /**
     * Ayarlar penceresinde müzik ya da efekt düğmesine basıldığında durumu değiştirip
     * ikonu günceller ve olayı gönderir.
     */
    public void clickMusicsAndEffectsButtonForSettingsDialog(Context context,
                                                             AdjustableImageView musicImage,
                                                             AdjustableImageView effectImage, boolean isMusicCliked) {

        // Both preferences are read before branching, so each toggle flips the value stored at the
        // time of the tap: music stored true becomes false with the off icon and an Off event.
        boolean musics = SharedPrefs.getMusicsSituation(context.getApplicationContext());
        boolean effects = SharedPrefs.getEffectsSituation(context.getApplicationContext());
        if (isMusicCliked) {
            if (musics) {
                SharedPrefs.storeMusicsSituation(context.getApplicationContext(), false);
                musicImage.setImageDrawable(DrawableManager.getDrawable(context, R.drawable.music_off));
                AudioEffects.pauseMenuMusic();
                sendEvent("Settings", "Music", "Off", 0L);
            } else {
                SharedPrefs.storeMusicsSituation(context.getApplicationContext(), true);
                musicImage.setImageDrawable(DrawableManager.getDrawable(context, R.drawable.music_on));
                sendEvent("Settings", "Music", "On", 0L);
                // Music is resumed only when the caller's class name does not contain "Pause".
                // From this screen turning music on stores true and updates the icon but keeps
                // music silent, matching the pause done in onResume.
                if(!context.getClass().getName().contains("Pause")) {
                    AudioEffects.resumeMenuMusic();
                }
            }
        } else {
            // Effects only change the stored preference, icon and event; no playback is started or
            // stopped here.
            if (effects) {
                SharedPrefs.storeEffectsSituation(context.getApplicationContext(), false);
                effectImage.setImageDrawable(DrawableManager.getDrawable(context, R.drawable.effects_off));
                sendEvent("Settings", "Effects", "Off", 0L);
            } else {
                SharedPrefs.storeEffectsSituation(context.getApplicationContext(), true);
                effectImage.setImageDrawable(DrawableManager.getDrawable(context, R.drawable.effects_on));
                sendEvent("Settings", "Effects", "On", 0L);
            }
        }
    }
}
