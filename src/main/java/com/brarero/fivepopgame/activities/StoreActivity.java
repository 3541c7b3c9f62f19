/*
 * Runs the store screen, where the player gains lives by watching a rewarded video, invites
 * friends through Facebook, or buys a life refill and bomb packs of 5, 15 and 25. onCreate creates
 * the Facebook callback manager, then initUI looks up every view and wires its touch handler, and
 * initFonts applies typefaces to those same views. The paid buttons go through the shared purchase
 * object held by MyApplication. Billing and invite results come back through onActivityResult,
 * which offers them first to that object's helper and then to the Facebook callback manager. Heart
 * and bomb counts are read from SharedPrefs when the screen is built and again whenever the parent
 * class calls updateUIForHeart.
 */
package com.brarero.fivepopgame.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.audio.AudioEffects;
import com.brarero.fivepopgame.controller.MoPubRewardedVideoCallback;
import com.brarero.fivepopgame.helper.AnimationManager;
import com.brarero.fivepopgame.helper.FontManager;
import com.brarero.fivepopgame.helper.InviteFriends;
import com.brarero.fivepopgame.utils.ConnectionStatus;
import com.brarero.fivepopgame.utils.SharedPrefs;

import me.grantland.widget.AutofitTextView;

/**
 * The store screen that lets the user get lives and buy bomb packs.
 */
public class StoreActivity extends AdsActivity {

    // For Facebook invite friends
    private CallbackManager callbackManager;

    // Top Bar
    private TextView tvLife, tvCountTime, tvBombCount;
    /**
     * The life logo is animated together with the life count text when a rewarded video is closed,
     * which is why it is kept as a field.
     */
    private AdjustableImageView ivLifeLogo, ivBuyLifePlus, ivBombLogo, ivBuyBombPlus;
    private Button btnBuyLife, btnBuyBomb;

    // Middle Area
    private AdjustableImageView ivPopupBg;
    /**
     * These middle-area texts only receive fonts in initFonts; their wording comes from the
     * layout.
     */
    private AutofitTextView tvGetLivesForPops, tvHeart1Text, tvHeart2Text;

    // Watch and Get
    private RelativeLayout rlWatchAndGetButtonContainer;
    /**
     * Each action row pairs a RelativeLayout container with a Button; the Button's touch listener
     * changes the container's alpha, so the whole row looks pressed rather than only the Button.
     */
    private AutofitTextView tvWatchAndGet;
    private Button btnWatchAndGet;

    // Ask Your Friends
    private RelativeLayout rlAskYourFriendsButtonContainer;
    /**
     * Same container, text and Button pattern as the Watch and Get row.
     */
    private AutofitTextView tvAskYourFriends;
    private Button btnAskYourFriends;

    // Full Your Lives
    private RelativeLayout rlRefillBuyButtonContainer;
    /**
     * The cost text shows the store price when the purchase object has one; otherwise the text
     * from the layout stays.
     */
    private AutofitTextView tvFullYourLives, tvFullYourLivesCost, tvBuy1;
    private Button btnRefill;

    // Bomb Pack 1
    private AutofitTextView tvX5;
    /**
     * This container is dimmed while btnBuy5Bomb is held down; the 15 and 25 packs repeat the
     * pattern with their own containers.
     */
    private RelativeLayout rlBuy5BombButtonContainer;
    private AutofitTextView tvBombPack1, tvBombPackCost1, tvBuy2;
    private Button btnBuy5Bomb;

    // Bomb Pack 2
    private AutofitTextView tvX15;
    /**
     * Same layout as Bomb Pack 1, with its own cost text and Buy label.
     */
    private RelativeLayout rlBuy15BombButtonContainer;
    private AutofitTextView tvBombPack2, tvBombPackCost2, tvBuy3;
    private Button btnBuy15Bomb;

    // Bomb Pack 3
    private AutofitTextView tvX25;
    /**
     * Same layout as Bomb Pack 1, with its own cost text and Buy label.
     */
    private RelativeLayout rlBuy25BombButtonContainer;
    private AutofitTextView tvBombPack3, tvBombPackCost3, tvBuy4;
    private Button btnBuy25Bomb;

    // Back Button
    private RelativeLayout rlBackButtonContainer;
    /**
     * tvBack is a plain TextView, but initFonts still gives it the same Ultra typeface as the Buy
     * labels.
     */
    private TextView tvBack;
    private Button btnBack;

    /**
     * Order matters: setContentView must come first so findViewById in initUI can find the views,
     * and initFonts must follow initUI because it sets typefaces on the fields that initUI fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        // Facebook for invite friends
        callbackManager = CallbackManager.Factory.create();

        // The screen name is a fixed string, so every visit to this activity is reported under the
        // same name.
        sendScreenName("Store Screen");

        // Init UI
        initUI();

        // Init Font
        initFonts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The parent calls this with a time string that is shown as is. Each call also rereads the
     * heart and bomb counts from SharedPrefs, so the top bar picks up changes made by purchases or
     * rewards. The null check on tvCountTime skips the whole update if a call arrives before
     * initUI has run.
     */
    @Override
    void updateUIForHeart(String timeValue) {
        if (tvCountTime != null) {
            tvCountTime.setText(timeValue);
            tvLife.setText(String.valueOf(SharedPrefs.getHeartCount(getApplicationContext())));
            tvBombCount.setText(String.valueOf(SharedPrefs.getBombCount(getApplicationContext())));

            // Hide tvCountTime if heart is full
            if (SharedPrefs.getHeartCount(getApplicationContext()) == SharedPrefs.getHeartConstantsCount(getApplicationContext())) {
                // Example: with a heart count of 5 and a constant count of 5 the timer is hidden;
                // at 4 of 5 the branch is skipped and the visibility is left as it was.
                tvCountTime.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Menu music resumes every time the store returns to the foreground and pauses in onPause.
     * Leaving for the billing or invite screens therefore silences it until the store is back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AudioEffects.resumeMenuMusic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioEffects.pauseMenuMusic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs the raw request code, result code and intent before any handler sees them.
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling
        if (MyApplication.getInstance().getMyAppPurchase().getHelper() != null){
            // When the billing helper exists it gets the first chance at the result. If it does
            // not handle the request, the result falls through to the default Activity handling.
            // When the helper is null, neither the helper nor super sees the result.
            if (!MyApplication.getInstance().getMyAppPurchase()
                    .getHelperInstance().handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                // After the helper handles a result, the heart-purchased flag on the shared
                // purchase object decides whether result code 2 is returned to the activity that
                // started the store. The rewarded-video button also sets this flag.
                if (MyApplication.getInstance().getMyAppPurchase().isHeartPurchased()) {
                    // Purchase Life success
                    setResult(2);
                }
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
        // Reached whether or not the billing helper claimed the result, or exists, so the invite
        // dialog started by btnAskYourFriends can deliver its outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Fills the top-bar heart and bomb counts from SharedPrefs once, as the last step of initUI;
     * later refreshes come through updateUIForHeart.
     */
    private void setWidgets() {
        // Heart count
        tvLife.setText(String.valueOf(SharedPrefs.getHeartCount(getApplicationContext())));

        // Bomb count
        tvBombCount.setText(String.valueOf(SharedPrefs.getBombCount(getApplicationContext())));
    }

    // ====================================== Init UI ========================================== //
    private void initUI() {
        // Life Logo
        ivLifeLogo = (AdjustableImageView) findViewById(R.id.ivLife_StoreActivity);

        // Plus Buy Life Logo
        ivBuyLifePlus = (AdjustableImageView) findViewById(R.id.ivBuyLifePlus_StoreActivity);

        // Remaining Life
        tvLife = (TextView) findViewById(R.id.tvRemainingLife_StoreActivity);

        // Count Down Timer for next heart
        tvCountTime = (TextView) findViewById(R.id.tvLifeCountDownTimer_StoreActivity);

        // Bomb Logo
        ivBombLogo = (AdjustableImageView) findViewById(R.id.ivBomb_StoreActivity);

        // Plus Buy Bomb Logo
        ivBuyBombPlus = (AdjustableImageView) findViewById(R.id.ivBuyBombPlus_StoreActivity);

        // Remaining Bomb
        tvBombCount = (TextView) findViewById(R.id.tvRemainingBomb_StoreActivity);

        // Buy Life Button
        btnBuyLife = (Button) findViewById(R.id.btnBuyLife_StoreActivity);

        // Buy Bomb Button
        btnBuyBomb = (Button) findViewById(R.id.btnBuyBomb_StoreActivity);

        // Popup Background
        ivPopupBg = (AdjustableImageView) findViewById(R.id.ivPopupBg_StoreActivity);

        // Get Lives for Pops Text
        tvGetLivesForPops = (AutofitTextView) findViewById(R.id.tvGetLivesForPops_StoreActivity);

        // First Heart Text
        tvHeart1Text = (AutofitTextView) findViewById(R.id.tvHeart1Text_StoreActivity);

        // Second Heart Text
        tvHeart2Text = (AutofitTextView) findViewById(R.id.tvHeart2Text_StoreActivity);

        // Watch and Get Box
        rlWatchAndGetButtonContainer = (RelativeLayout) findViewById(R.id.rlWatchAndGetButtonContainer_StoreActivity);

        // Watch and Get Text
        tvWatchAndGet = (AutofitTextView) findViewById(R.id.tvWatchAndGet_StoreActivity);

        // Button to watch a rewarded video for a heart
        btnWatchAndGet = (Button) findViewById(R.id.btnWatchAndGet_StoreActivity);

        // Ask Your Friends Box
        rlAskYourFriendsButtonContainer = (RelativeLayout) findViewById(R.id.rlAskYourFriendsButtonContainer_StoreActivity);

        // Ask Your Friends Text
        tvAskYourFriends = (AutofitTextView) findViewById(R.id.tvAskYourFriends_StoreActivity);

        // Button to ask your friends
        btnAskYourFriends = (Button) findViewById(R.id.btnAskYourFriends_StoreActivity);

        // Full Your Lives Box
        rlRefillBuyButtonContainer = (RelativeLayout) findViewById(R.id.rlRefillBuyButtonContainer_StoreActivity);

        // Full Your Lives Text
        tvFullYourLives = (AutofitTextView) findViewById(R.id.tvFullYourLives_StoreActivity);

        // Full Your Lives Cost
        tvFullYourLivesCost = (AutofitTextView) findViewById(R.id.tvFullYourLivesCost_StoreActivity);

        // Buy Text for Full Your Lives
        tvBuy1 = (AutofitTextView) findViewById(R.id.tvBuy1_StoreActivity);

        // Button to buy Full Your Lives
        btnRefill = (Button) findViewById(R.id.btnRefill_StoreActivity);

        // Bomb Pack 1 (5 Bombs)
        tvX5 = (AutofitTextView) findViewById(R.id.tvX5_StoreActivity);

        // Buy 5 Bombs
        rlBuy5BombButtonContainer = (RelativeLayout) findViewById(R.id.rlBuy5BombButtonContainer_StoreActivity);

        // Bomb Pack Text
        tvBombPack1 = (AutofitTextView) findViewById(R.id.tvBombPack1_StoreActivity);

        // Bomb Pack Text Cost
        tvBombPackCost1 = (AutofitTextView) findViewById(R.id.tvBombPackCost1_StoreActivity);

        // Buy Text for Bomb Pack 1
        tvBuy2 = (AutofitTextView) findViewById(R.id.tvBuy2_StoreActivity);

        // Button to buy Bomb Pack 1
        btnBuy5Bomb = (Button) findViewById(R.id.btnBuy5Bomb_StoreActivity);

        // Bomb Pack 2 (15 Bombs)
        tvX15 = (AutofitTextView) findViewById(R.id.tvX15_StoreActivity);

        // Buy 15 Bombs
        rlBuy15BombButtonContainer = (RelativeLayout) findViewById(R.id.rlBuy15BombButtonContainer_StoreActivity);

        // Bomb Pack 2 Text
        tvBombPack2 = (AutofitTextView) findViewById(R.id.tvBombPack2_StoreActivity);

        // Bomb Pack 2 Text Cost
        tvBombPackCost2 = (AutofitTextView) findViewById(R.id.tvBombPackCost2_StoreActivity);

        // Buy Text for Bomb Pack 2
        tvBuy3 = (AutofitTextView) findViewById(R.id.tvBuy3_StoreActivity);

        // Button to buy Bomb Pack 2
        btnBuy15Bomb = (Button) findViewById(R.id.btnBuy15Bomb_StoreActivity);

        // Bomb Pack 3 (25 Bombs)
        tvX25 = (AutofitTextView) findViewById(R.id.tvX25_StoreActivity);

        // Buy 25 Bombs
        rlBuy25BombButtonContainer = (RelativeLayout) findViewById(R.id.rlBuy25BombButtonContainer_StoreActivity);

        // Bomb Pack 3 Text
        tvBombPack3 = (AutofitTextView) findViewById(R.id.tvBombPack3_StoreActivity);

        // Bomb Pack 3 Text Cost
        tvBombPackCost3 = (AutofitTextView) findViewById(R.id.tvBombPackCost3_StoreActivity);

        // Buy Text for Bomb Pack 3
        tvBuy4 = (AutofitTextView) findViewById(R.id.tvBuy4_StoreActivity);

        // Button to buy Bomb Pack 3
        btnBuy25Bomb = (Button) findViewById(R.id.btnBuy25Bomb_StoreActivity);

        // Back Button
        rlBackButtonContainer = (RelativeLayout) findViewById(R.id.rlBackButtonContainer_StoreActivity);
        // Back Text
        tvBack = (TextView) findViewById(R.id.tvBack_StoreActivity);
        // Button to back
        btnBack = (Button) findViewById(R.id.btnBack_StoreActivity);

        // Set each Pricing text accordingly
        if (MyApplication.getInstance().getMyAppPurchase().getFullYourLivesPrice() != null)
            tvFullYourLivesCost.setText(MyApplication.getInstance().getMyAppPurchase().getFullYourLivesPrice());
        // Same null rule as the refill price: the 5, 15 and 25 bomb pack costs each keep their
        // layout text when the purchase object returns no price.
        if (MyApplication.getInstance().getMyAppPurchase().getBombPack5Price() != null)
            tvBombPackCost1.setText(MyApplication.getInstance().getMyAppPurchase().getBombPack5Price());
        if (MyApplication.getInstance().getMyAppPurchase().getBombPack15Price() != null)
            tvBombPackCost2.setText(MyApplication.getInstance().getMyAppPurchase().getBombPack15Price());
        if (MyApplication.getInstance().getMyAppPurchase().getBombPack25Price() != null)
            tvBombPackCost3.setText(MyApplication.getInstance().getMyAppPurchase().getBombPack25Price());

        // Button Watch & Get Heart
        btnWatchAndGet.setOnTouchListener(new View.OnTouchListener() {
            // Every button on this screen uses a raw touch listener instead of a click listener.
            // ACTION_DOWN dims the container to half alpha, and ACTION_UP restores full alpha,
            // plays the click sound and runs the action. Returning true for every event keeps the
            // following ACTION_UP coming to this view after ACTION_DOWN.
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlWatchAndGetButtonContainer.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(StoreActivity.this);
                        rlWatchAndGetButtonContainer.setAlpha(1);
                        // Each network-dependent action checks connectivity first; when offline,
                        // only a short toast is shown and nothing else changes.
                        if (ConnectionStatus.isConnectionAvailable(StoreActivity.this)) {
                            // The video is requested for the placement named "heart", and
                            // playRewardedVideo returns a boolean. Only when it returns true is
                            // the shared heart-purchased flag set, and onActivityResult later
                            // reads that flag when deciding to return result code 2.
                            if (MoPubInterstitialAndRewardedVideoManager.getInstance().playRewardedVideo("heart", new MoPubRewardedVideoCallback() {
                                @Override
                                public void onCompleted() {
                                    // Logs the current level as the action with a value of 0, and
                                    // only when the video reports completion.
                                    sendEvent("Store", String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())), "WatchForLife", 0L);
                                }

                                @Override
                                public void onError() {
                                }

                                @Override
                                public void onClosed() {
                                    // Plays a scale-up-and-down animation on the life count text
                                    // together with its logo when the video closes, whatever its
                                    // outcome.
                                    AnimationManager.animationScaleUpAndDownForTextView(StoreActivity.this, tvLife, ivLifeLogo, 1, null);
                                }
                            }))
                                MyApplication.getInstance().getMyAppPurchase().setIsHeartPurchased(true);
                        } else {
                            Toast.makeText(StoreActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                return true;
            }
        });

        // Button Ask Your Friends
        btnAskYourFriends.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlAskYourFriendsButtonContainer.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(StoreActivity.this);
                        rlAskYourFriendsButtonContainer.setAlpha(1);
                        if (ConnectionStatus.isConnectionAvailable(StoreActivity.this)) {
                            // Passes the activity's callbackManager, which onActivityResult feeds
                            // on every result, so the invite dialog's outcome can reach these
                            // callbacks. All three outcomes are ignored here.
                            InviteFriends.appInviteFriends(StoreActivity.this, callbackManager, new InviteFriends.OnInviteFriendCallback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onError() {
                                }
                            });
                        } else {
                            Toast.makeText(StoreActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                return true;
            }
        });

        // Button Full Your Lives
        btnRefill.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlRefillBuyButtonContainer.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(StoreActivity.this);
                        rlRefillBuyButtonContainer.setAlpha(1);
                        if (ConnectionStatus.isConnectionAvailable(StoreActivity.this)) {
                            // The purchase object receives this activity; the billing helper that
                            // reads results in onActivityResult belongs to the same object.
                            MyApplication.getInstance().getMyAppPurchase().purchaseFullYourLives(StoreActivity.this);
                        } else {
                            Toast.makeText(StoreActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                return true;
            }
        });

        // Button Buy 5 Bombs
        btnBuy5Bomb.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlBuy5BombButtonContainer.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(StoreActivity.this);
                        rlBuy5BombButtonContainer.setAlpha(1);
                        if (ConnectionStatus.isConnectionAvailable(StoreActivity.this)) {
                            // Same flow as the refill, with the 5-bomb product; the 15 and 25
                            // buttons below call their own purchase methods in the same way.
                            MyApplication.getInstance().getMyAppPurchase().purchase5BombPack(StoreActivity.this);
                        } else {
                            Toast.makeText(StoreActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                return true;
            }
        });

        // Button Buy 15 Bombs
        btnBuy15Bomb.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlBuy15BombButtonContainer.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(StoreActivity.this);
                        rlBuy15BombButtonContainer.setAlpha(1);
                        if (ConnectionStatus.isConnectionAvailable(StoreActivity.this)) {
                            // Same flow as the 5-bomb pack, with the 15-bomb product.
                            MyApplication.getInstance().getMyAppPurchase().purchase15BombPack(StoreActivity.this);
                        } else {
                            Toast.makeText(StoreActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                return true;
            }
        });

        // Button Buy 25 Bombs
        btnBuy25Bomb.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlBuy25BombButtonContainer.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(StoreActivity.this);
                        rlBuy25BombButtonContainer.setAlpha(1);
                        if (ConnectionStatus.isConnectionAvailable(StoreActivity.this)) {
                            // Same flow as the 5-bomb pack, with the 25-bomb product.
                            MyApplication.getInstance().getMyAppPurchase().purchase25BombPack(StoreActivity.this);
                        } else {
                            Toast.makeText(StoreActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                return true;
            }
        });

        // Back Button
        btnBack.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlBackButtonContainer.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(StoreActivity.this);
                        rlBackButtonContainer.setAlpha(1);
                        // Back goes through onBackPressed, so it behaves like the system back key,
                        // including any override in the parent class. No connectivity check is
                        // needed because nothing is fetched.
                        onBackPressed();
                        break;
                }
                return true;
            }
        });

        // Set Initial value
        setWidgets();
    }

    // ======================================== Init Fonts ========================================= //
    private void initFonts() {

        // Top Bar first
        FontManager.setGothamXBlackToTextView(this, tvLife);
        // Relies on initUI having already filled these fields; the top-bar counts use the Black
        // weight, and the timer uses Bold.
        FontManager.setGothamXBoldToTextView(this, tvCountTime);
        FontManager.setGothamXBlackToTextView(this, tvBombCount);

        // Middle Part
        FontManager.setGothamXUltraToTextView(this, tvGetLivesForPops);
        FontManager.setGothamXUltraToTextView(this, tvHeart1Text);
        FontManager.setGothamXUltraToTextView(this, tvHeart2Text);

        // Watch and Get Box
        FontManager.setGothamXRegularToTextView(this, tvWatchAndGet);

        // Ask Your Friends Box
        FontManager.setGothamXRegularToTextView(this, tvAskYourFriends);

        // Buy and Back Button Texts
        FontManager.setGothamXUltraToTextView(this, tvBuy1);
        // The four Buy labels and the Back label share the Ultra weight, so all button captions
        // match.
        FontManager.setGothamXUltraToTextView(this, tvBuy2);
        FontManager.setGothamXUltraToTextView(this, tvBuy3);
        FontManager.setGothamXUltraToTextView(this, tvBuy4);
        FontManager.setGothamXUltraToTextView(this, tvBack);

        // Full Your Lives Box
        FontManager.setGothamXRegularToTextView(this, tvFullYourLives);
        FontManager.setGothamXRegularToTextView(this, tvFullYourLivesCost);

        // Bomb Pack 1
        FontManager.setGothamXRegularToTextView(this, tvBombPack1);
        FontManager.setGothamXRegularToTextView(this, tvBombPackCost1);

        // Bomb Pack 2
        FontManager.setGothamXRegularToTextView(this, tvBombPack2);
        FontManager.setGothamXRegularToTextView(this, tvBombPackCost2);

        // Bomb Pack 3
        FontManager.setGothamXRegularToTextView(this, tvBombPack3);
        FontManager.setGothamXRegularToTextView(this, tvBombPackCost3);

        // Bomb Pack Amounts
        FontManager.setGothamXBlackToTextView(this, tvX5);
        // The pack sizes x5, x15 and x25 use the Black weight, the same as the top-bar counts.
        FontManager.setGothamXBlackToTextView(this, tvX15);
        FontManager.setGothamXBlackToTextView(this, tvX25);

    }

    /**
     * Opens WarningActivity on top of the store without finishing it, so going back returns to the
     * store.
     */
    private void startWarningActivity() {
        startActivity(new Intent(StoreActivity.this, WarningActivity.class));
    }
}
