/*
 * Drives the game's main menu screen. At creation it loads the level table and shows the heart and
 * bomb counters. From here the player can open a level message or intro popup before starting
 * GameActivity, slide in a settings panel, go to the store, or open Google Play Games
 * leaderboards. It also links a Facebook login to the backend user token and fills a three-slot
 * friends leaderboard from the backend friends call. Most state lives in SharedPrefs (current
 * level, hearts, bombs, tokens, permission flags), which onCreate and onResume re-read; onResume
 * then chains an optional update dialog into the banner dialog and then into queued claim dialogs.
 * The popups and the settings panel are views inside this one layout, shown and hidden by
 * animations, so their visibility and the order of their animations must stay in step.
 */
package com.brarero.fivepopgame.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.nineoldandroids.animation.Animator;
import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.audio.AudioEffects;
import com.brarero.fivepopgame.entity.ChallengeContainer;
import com.brarero.fivepopgame.gcm.RegistrationIntentService;
import com.brarero.fivepopgame.helper.AnimationManager;
import com.brarero.fivepopgame.helper.ChallengesColors;
import com.brarero.fivepopgame.helper.DrawableManager;
import com.brarero.fivepopgame.helper.FontManager;
import com.brarero.fivepopgame.helper.Foreground;
import com.brarero.fivepopgame.helper.GoogleGameApi;
import com.brarero.fivepopgame.helper.InviteFriends;
import com.brarero.fivepopgame.helper.LevelManager;
import com.brarero.fivepopgame.listeners.AppReviewDialogListener;
import com.brarero.fivepopgame.listeners.BannerDialogListener;
import com.brarero.fivepopgame.listeners.ClaimDialogListener;
import com.brarero.fivepopgame.model.ColorCountModel;
import com.brarero.fivepopgame.receivers.MyAlarmHelper;
import com.brarero.fivepopgame.service.GameServices;
import com.brarero.fivepopgame.service.models.BannerModel;
import com.brarero.fivepopgame.service.models.ClaimModel;
import com.brarero.fivepopgame.service.models.FriendModel;
import com.brarero.fivepopgame.service.models.FriendsModel;
import com.brarero.fivepopgame.service.models.LevelModel;
import com.brarero.fivepopgame.service.models.LevelsModel;
import com.brarero.fivepopgame.service.models.TextsModel;
import com.brarero.fivepopgame.service.models.UserFacebookModel;
import com.brarero.fivepopgame.ui.BannerDialog;
import com.brarero.fivepopgame.ui.ClaimDialog;
import com.brarero.fivepopgame.ui.KerningSizeAdjustingTextView;
import com.brarero.fivepopgame.ui.SizeAdjustingTextView;
import com.brarero.fivepopgame.ui.UpdateDialog;
import com.brarero.fivepopgame.utils.Calculator;
import com.brarero.fivepopgame.utils.ConnectionStatus;
import com.brarero.fivepopgame.utils.DeviceSize;
import com.brarero.fivepopgame.utils.SharedPrefs;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;

import me.grantland.widget.AutofitTextView;

import org.andengine.entity.text.Text;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own click listener and its own GoogleApiClient connection and failure
 * listener. onCreate builds the client with this instance registered for both, so onConnected,
 * onConnectionSuspended and onConnectionFailed below all receive callbacks from that one client.
 */
public class MenuActivity extends AnalyticsBaseActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    ArrayAdapter<String> adapter;
    ListView listViewForLevel;

    /**
     * Vertical offset in dp for the main logo while the settings panel is open. It is multiplied
     * by the factor from DeviceSize.getDensity to get pixels: with a factor of 2 the logo moves to
     * -200 px, which is upward. The opening animation translates to this offset and the closing
     * animation translates back from it, so both must use the same value.
     */
    private static final int TRANSLATE_UNIT_Y = -100;
    private View settingsLayout;
    private Button btnPlay, btnAchievement, btnSettings, btnFacebookConnect, btnBuyLife, btnBuyBomb;
    /**
     * Level table read once in onCreate. Every lookup indexes it with the stored current level
     * minus one, so level 1 reads entry 0 and level 12 reads entry 11.
     */
    private LevelsModel levelsModel;
    private int indexOfLevel = 0;
    private AdjustableImageView ivCloseButton,
            ivEffects,
            ivMusics,
            ivMainLogo_MainMenu,
            ivLifeLogo,
            ivBuyLifePlus,
            ivBombLogo,
            ivBuyBombPlus,
            ivPlayButtonBgContainer;

    // fb connect
    private LoginButton fbLoginButton;
    /**
     * One CallbackManager serves both the Facebook login button and the invite flow.
     * onActivityResult forwards every result to it, which is what lets the Facebook callbacks
     * registered in initLeaderBoard and inviteFriends run.
     */
    private CallbackManager callbackManager;
    private RelativeLayout rlFacebookContainer,
            rlFbConnectButtonBg_MenuActivity,
            rlPlayAndSettingsContainer;

    private LinearLayout llPlayIconContainer;

    /**
     * Records which bottom area setFacebookOrLeaderboardWidgets last showed. 1 means friends
     * permission with no loaded list, 2 means the connect panel, and 3 means a loaded friends
     * list. The settings open and close animations read it to hide and then bring back exactly the
     * matching views. Its start value of 0 matches none of those branches.
     */
    private int isFacebookConnectedSituation;
    // settings button widget
    private RelativeLayout rlEffectsContainer, rlMusicContainer;
    private LinearLayout llNoAdsContainer;
    private RelativeLayout rlRestorePurchasesContainer, rlRateOurAppContainer;
    private Button btnEffects, btnMusics, btnNoAds, btnRestorePurchases, btnRateOurApp;


    // challenges view
    private ArrayList<ColorCountModel> challengesLevelModelList;
    private RelativeLayout challengesView;
    /**
     * Last measured height of challengesView, stored by the global layout listener in
     * getWidgetWidthAndHeight.
     */
    private int challengesViewHeight;
    /**
     * Last measured width of challengesView, stored alongside the height by the same listener.
     */
    private int challengesViewWidth;

    private AdjustableImageView ivClose_SettingsLayout;
    private AdjustableImageView ivMainLogo_SettingsLayout;
    /**
     * Launch intent kept as a field because getClaimsAndBanner reads its "claimModel" extra later,
     * when the banner request answers, and not during onCreate.
     */
    private Intent intent;
    private AdjustableImageView ivLevelPopupBg;
    private RelativeLayout rlLevelPopupBgContainer;
    private AdjustableImageView ivOrangeBottom_LevelActivity;
    private KerningSizeAdjustingTextView tvLetsPlay_LevelActivity;
    private KerningSizeAdjustingTextView tvLevelCountText_LevelActivity;
    private KerningSizeAdjustingTextView tvLevelInfo_LevelActivity;
    private Button btnLetsPop_LevelActivity;
    private LinearLayout rlOrangeBottomContainer_LevelActivity;
    private LinearLayout llLevelIntroBgArea, llLevelIntroInfoArea, llLevelIntroChallengeView;

    private AdjustableImageView ivLevelPopupBg_LevelMessageActivity;
    private RelativeLayout rlLevelPopupBgContainer_LevelMessageActivity;

    private AdjustableImageView ivMessageImage_MenuActivity;
    private AdjustableImageView ivOrangeBottom_LevelMessageActivity;
    private SizeAdjustingTextView tvLevelMessageTitle_LevelMessageActivity;
    private AutofitTextView tvLevelInfo_LevelMessageActivity;
    private TextView tvLetsTry_LevelMessageActivity;
    private Button btnLetsTry_LevelMessageActivity;
    private LinearLayout llOrangeBottomContainer_LevelMessageActivity;

    private TextView tvBombCount, tvFacebookConnectText_MainMenu, tvFacebookWinMoreText_MainMenu, tvFbConnectText, tvVersion, tvLvl;
    private TextView tvLife;
    private TextView tvCountTime;
    private RelativeLayout rlSettingsBg_MainMenu, rlAchievementBg;
    private TextView tvEffects, tvMusic, tvNoAds, tvNoAdsValue, tvRateOurApp, tvRestorePurchase;

    private RelativeLayout rlFbInviteBg_LevelActivity;
    private Button btnInviteFriends_LevelActivity;
    private LinearLayout llFbLeaderboardContainer_LevelActivity;
    private RoundedImageView ivFirstPerson_LevelActivity, ivSecondPerson_LevelActivity, ivThirdPerson_LevelActivity;

    private boolean isLevelPopupVisible;
    /**
     * Pending banner. While it is non-null, showBannerOrClaims shows the banner and no claims.
     * Cancelling the banner sets it back to null, so the next showBannerOrClaims call moves on to
     * claims.
     */
    private BannerModel bannerModel;
    /**
     * Queue of claims decoded from the launch intent. claim() shows the element at index 0 and
     * removes it only on cancel, so the list shrinks by one per dismissed dialog until it is
     * empty.
     */
    private ArrayList<ClaimModel> claimModelArrayList;

    /**
     * Last friends response from the backend. It is public and static, so it outlives a single
     * activity instance and is still set when a new instance first draws its widgets in onCreate.
     * A network failure or a response with isSuccess false sets it to null, which sends
     * setFacebookOrLeaderboardWidgets to its no-list branch.
     */
    public static FriendsModel currentFriendsModel;
    private TextView tvInviteFriendsText, tvFirstPersonName, tvFirstPersonPoint, tvSecondPersonName, tvSecondPersonPoint, tvThirdPersonName, tvThirdPersonPoint;
    private RelativeLayout rlFriendsContainer_MainMenu, rlFirstPersonAvatarContainer_LevelActivity, rlSecondPersonAvatarContainer_LevelActivity, rlThirdPersonAvatarContainer_LevelActivity;
    private AdjustableImageView ivFriendsBg, ivFirstImageLogo_LevelActivity, ivSecondImageLogo_LevelActivity, ivThirdImageLogo_LevelActivity;
    private TextView tvFriends;

    private ProgressBar pbFirstPerson, pbSecondPerson, pbThirdPerson;
    private Button btnInviteFriendsPerson1_MainMenu, btnInviteFriendsPerson2_MainMenu, btnInviteFriendsPerson3_MainMenu;

    private TextView tvInviteTextPerson1_MenuActivity, tvMoreTextPerson1_MenuActivity, tvInviteTextPerson2_MenuActivity, tvMoreTextPerson2_MenuActivity, tvInviteTextPerson3_MenuActivity, tvMoreTextPerson3_MenuActivity;

    /**
     * Set when a "facebook-invite" banner is clicked with no stored Facebook token. The login
     * success callback sees it, clears it, and then starts inviteFriends, so the invite carries on
     * through the login.
     */
    private boolean isBannerInviteFriends = false;

    // Request code to use when launching the resolution activity
    private static final int RC_RESOLVE = 5000;
    // Request code for activities whose result is not used
    private static final int RC_UNUSED = 5001;
    /**
     * True while a sign-in resolution is in progress. onConnectionFailed returns early while it is
     * set, and onActivityResult clears it when the RC_SIGN_IN result arrives.
     */
    private boolean mResolvingConnectionFailure = false;

    // Request code used to invoke sign in user interactions.
    private static final int RC_SIGN_IN = 9001;

    /**
     * Set by openAchievement so that a connection failure after a user request starts the
     * resolution flow. onConnectionFailed and the RC_SIGN_IN result both clear it.
     */
    private boolean mSignInClicked = false;
    /**
     * Friends flag passed to the last successful backend Facebook call. It is reused to refresh
     * the leaderboard after CloudLevelActivity returns, because the login callback's local flag is
     * gone by then.
     */
    boolean mIsWithUserFriends;
    /**
     * Allows one automatic resolution attempt. onConnectionFailed clears it the first time it
     * starts a flow, so later automatic failures are left alone unless mSignInClicked is set.
     */
    private boolean mAutoStartSignInFlow = true;
    private GoogleApiClient mGoogleApiClient;
    private SignInButton btnSignIn;

    /**
     * Request code passed to the Play services error dialog in checkPlayServices. onActivityResult
     * has no branch for this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * The order of steps matters. The layout must be set before any init method looks up views.
     * levelsModel must be loaded before the challenge list is built from it. callbackManager must
     * exist before initLeaderBoard registers the login callback. Every view used by
     * setFacebookOrLeaderboardWidgets and initFonts must be found before those two run. The Google
     * client is only built here and is not connected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // The foreground listener pauses and resumes menu music as the whole app moves between
        // background and foreground. It is removed again in onDestroy so the destroyed activity is
        // no longer notified.
        Foreground.get(this).addListener(foregroundListener);
        sendScreenName(getString(R.string.main_screen));

        intent = getIntent();
        // The ad manager receives this activity before either ad type is created below.
        MoPubInterstitialAndRewardedVideoManager.setmActivity(MenuActivity.this);

        /* Interstitial is cached once the player reaches the interstitial level */
        /* and only if noAds isn't available */
        if (SharedPrefs.getCurrentLevel(getApplicationContext()) >= SharedPrefs.getInterstitialLevel(getApplicationContext())
                && !SharedPrefs.isNoAdsAvailable(getApplicationContext())) {
            MoPubInterstitialAndRewardedVideoManager.getInstance().createInterstitial();
        }

        /* Rewarded Video is cached from level 1 on */
        if (SharedPrefs.getCurrentLevel(getApplicationContext()) >= 1) {
            // Rewarded video depends only on the level being at least 1. The no-ads purchase does
            // not affect it.
            MoPubInterstitialAndRewardedVideoManager.getInstance().createRewardedVideo();
        }
        levelsModel = LevelManager.getLevelsFromFile();
        LevelManager.logLevelsAsJson(levelsModel);
        // The stored level is one-based and is used minus one as a list index, so it must lie
        // between 1 and the number of levels in the table. Level 3 reads entry 2's challenges.
        challengesLevelModelList = ChallengesColors.getColorChallenges(levelsModel.getLevels()
                .get(SharedPrefs.getCurrentLevel(getApplicationContext())-1).getChallenges());
        callbackManager = CallbackManager.Factory.create();
        this.initMainScreenUI();
        this.initSettingsLayout();
        this.initLevelPopupScreen();
        this.initLevelMessagePopupScreen();
        this.initLeaderBoard();
        this.initFonts();
        // Draws the connect panel or the leaderboard from the stored permission flag before any
        // backend friends response exists. Because currentFriendsModel is static, it may still
        // hold a list from an earlier instance at this point.
        setFacebookOrLeaderboardWidgets(SharedPrefs.isThereUserFriendsPermission(getApplicationContext()));

        // Requests the Games and Plus APIs with their scopes. Connection is started later, by the
        // sign-in button, openAchievement, a successful sign-in result, or a suspended connection.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
        // GCM registration starts only when checkPlayServices reports success. Otherwise that
        // method has already shown an error dialog or finished the activity.
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        // The banner is fetched asynchronously and only stored when it arrives. The onResume that
        // follows onCreate usually calls showBannerOrClaims before the response is back, so the
        // banner is shown by a later showBannerOrClaims call.
        getBanner();

        // Static flag that marks this menu as running. onDestroy sets it back to false.
        MyApplication.menuActivityIsAlive = true;
    }

    /**
     * Called only from the banner success callback, so claims in the launch intent are decoded
     * only after a successful banner response. The "claimModel" extra is a JSON array, which Gson
     * turns into an ArrayList of ClaimModel through an anonymous TypeToken that keeps the generic
     * type. Both the claims and the banner are taken only when the intent is non-null. Nothing is
     * shown here; display waits for showBannerOrClaims.
     */
    private void getClaimsAndBanner(BannerModel banner) {
        Gson gson = new Gson();
        if (intent != null) {
            if (intent.getStringExtra("claimModel") != null) {
                claimModelArrayList = gson.fromJson(intent.getStringExtra("claimModel"), new
                        TypeToken<ArrayList<ClaimModel>>() {}.getType());
            }
            if (banner != null) {
                bannerModel = banner;
            }
        }
    }

    /**
     * Shows the claim at the head of the queue; callers check first that the list is non-empty.
     * When lives arrive, the heart counter animates by the gap between the heart cap and the
     * current count read at that moment: a cap of 5 with 2 hearts stored animates by 3. When a
     * bomb arrives, the bomb counter animates by the claim's own bomb amount. Cancelling removes
     * the head and calls claim() again while entries remain, so several claims show one after
     * another.
     */
    private void claim() {
        ClaimDialog.getInstance().show(MenuActivity.this, claimModelArrayList.get(0), new ClaimDialogListener() {
            @Override
            public void onLivesCame() {
                AnimationManager.animationScaleUpAndDownForTextView(MenuActivity.this, tvLife, ivLifeLogo, SharedPrefs.getHeartConstantsCount(getApplicationContext()) - SharedPrefs.getHeartCount(getApplicationContext()), null);
            }

            @Override
            public void onBombCame() {
                AnimationManager.animationScaleUpAndDownForTextView(MenuActivity.this, tvBombCount, ivBombLogo, claimModelArrayList.get(0).getBomb(), null);
            }

            @Override
            public void onCanceled() {
                // Only cancel removes the claim. onLivesCame and onBombCame leave it at the head
                // of the list.
                claimModelArrayList.remove(0);
                if (claimModelArrayList.size() > 0) {
                    claim();
                }
            }
        });
    }

    /**
     * Shows bannerModel and handles its click. A click acts only when a backend user token is
     * stored and the banner has a screen key. "facebook-login" starts the login button flow when
     * no Facebook token is stored, or asks for just user_friends when the token exists without
     * that permission. "facebook-invite" logs in first with isBannerInviteFriends set, or invites
     * at once when already logged in. Cancelling clears the banner and hands over to the claims
     * through showBannerOrClaims.
     */
    private void banner() {
        BannerDialog.getInstance().show(MenuActivity.this, bannerModel, new BannerDialogListener() {
            @Override
            public void onClicked(BannerModel model) {
                if (!(SharedPrefs.getUserToken(getApplicationContext()).equals(""))) {
                    if (bannerModel.getBanner().getScreenKey() != null) {
                        if (bannerModel.getBanner().getScreenKey().equals("facebook-login")) {
                            if (SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals("")) {
                                fbLoginButton.performClick();
                            } else {
                                if (!SharedPrefs.isThereUserFriendsPermission(getApplicationContext())) {
                                    LoginManager.getInstance().logInWithReadPermissions(MenuActivity.this, Arrays.asList("user_friends"));
                                }
                            }
                        } else if (bannerModel.getBanner().getScreenKey().equals("facebook-invite")) {
                            if (SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals("")) {
                                // Logging in cannot return straight into the invite here. The flag
                                // lets the login success callback in initLeaderBoard start
                                // inviteFriends once the token exists.
                                isBannerInviteFriends = true;
                                fbLoginButton.performClick();
                            } else {
                                inviteFriends();
                            }
                        }
                    }
                }
            }

            @Override
            public void onCanceled(boolean isCanceledWithAction) {
                bannerModel = null;
                showBannerOrClaims();
            }
        });
    }

    /**
     * Requests the banner only when a connection is available, sending the stored user token. A
     * failure, an unsuccessful response or a thrown exception leaves bannerModel as it was, and
     * the menu carries on without a banner.
     */
    private void getBanner() {
        try {
            if (ConnectionStatus.isConnectionAvailable(getApplicationContext())) {
                GameServices.getInstanceForLongTimeout().getBanner("YOUR_API_KEY", SharedPrefs.getUserToken(getApplicationContext()), new Callback<BannerModel>() {
                    @Override
                    public void success(BannerModel bannerModel, Response response) {
                        // Only a response with isSuccess true is stored, together with any claims
                        // from the intent.
                        if (bannerModel.isSuccess()) {
                            getClaimsAndBanner(bannerModel);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Banner first, claims after. While bannerModel is set, only the banner is shown. Once it is
     * null and claims remain, the first claim is shown. With neither, nothing happens.
     */
    private void showBannerOrClaims() {
        if (bannerModel == null) {
            if (claimModelArrayList != null && claimModelArrayList.size() > 0) {
                claim();
            }
        } else {
            banner();
        }
    }

    /**
     * Menu music resumes every time the activity becomes visible, for example when returning from
     * the game or the store.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AudioEffects.resumeMenuMusic();
    }

    /**
     * Rebuilds all state that depends on the level, because the game, store and cloud screens can
     * change SharedPrefs while this activity is hidden. It refreshes the challenge list, the
     * counters, the level label and the countdown visibility. It re-finds the popup views and asks
     * the backend for friends. Dialogs come last, in the order update, then banner, then claims.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Both popups are treated as closed on return, matching restartMainScreen, which hid them
        // when the game started.
        isLevelPopupVisible = false;
        challengesLevelModelList = ChallengesColors.getColorChallenges(levelsModel.getLevels()
                .get(SharedPrefs.getCurrentLevel(getApplicationContext())-1).getChallenges());
        tvLife.setText(String.valueOf(SharedPrefs.getHeartCount(getApplicationContext())));
        tvBombCount.setText(String.valueOf(SharedPrefs.getBombCount(getApplicationContext())));
        tvLvl.setText("LVL "+String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())));
        // The countdown is shown only while hearts are below the cap. Example: with a cap of 5, 3
        // hearts show it and 5 hearts hide it. A count above the cap matches neither branch and
        // leaves the visibility as it was.
        if (SharedPrefs.getHeartCount(getApplicationContext()) == SharedPrefs.getHeartConstantsCount(getApplicationContext())) {
            tvCountTime.setVisibility(View.INVISIBLE);
        } else if (SharedPrefs.getHeartCount(getApplicationContext()) < SharedPrefs.getHeartConstantsCount(getApplicationContext())) {
            tvCountTime.setVisibility(View.VISIBLE);
        }

        // Calling these again re-finds the popup views and attaches fresh touch listeners to their
        // buttons.
        initLevelPopupScreen();
        initLevelMessagePopupScreen();

        // The friends refresh runs only when online and a Facebook token is stored. Its answer
        // arrives later and redraws the bottom area.
        getFriendsLeaderBoardFromBackend(SharedPrefs.isThereUserFriendsPermission(getApplicationContext()));

        // The update flag is cleared only once the dialog is closed either way. Both paths then
        // continue into showBannerOrClaims, so the banner and claims wait behind the update
        // dialog.
        if (MyApplication.isThereNewUpdate) {
            UpdateDialog.getInstance().show(MenuActivity.this, new AppReviewDialogListener() {
                @Override
                public void onLinkClicked() {
                    MyApplication.goGooglePlayStore(MenuActivity.this);
                    showBannerOrClaims();
                    MyApplication.isThereNewUpdate = false;
                }

                @Override
                public void onCanceled() {
                    showBannerOrClaims();
                    MyApplication.isThereNewUpdate = false;
                }
            });
        } else {
            showBannerOrClaims();
        }
    }

    /**
     * Cancels the banner and claim dialog singletons when the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BannerDialog.getInstance().cancel();
        ClaimDialog.getInstance().cancel();
    }

    /**
     * Disconnects the Google client when the activity is no longer visible. It is connected again
     * only through the sign-in paths.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Stops the heart timer first. If hearts are still below the cap, it schedules an alarm with
     * MyAlarmHelper to refill them, so refilling continues after the menu is gone. It then removes
     * the foreground listener, pauses both music tracks, disposes the billing helper and clears
     * the reference to it, destroys any interstitial, and clears the alive flag.
     */
    @Override
    protected void onDestroy() {
        killHeartTimer();
        // Example: with a cap of 5 and 4 hearts an alarm is set; with 5 hearts none is set.
        if (SharedPrefs.getHeartCount(getApplicationContext()) < SharedPrefs.getHeartConstantsCount(getApplicationContext())) {
            MyAlarmHelper.getInstance().setAlarmToRefillHearts(this);
        }
        super.onDestroy();
        Foreground.get(this).removeListener(foregroundListener);
        AudioEffects.pauseMenuMusic();
        AudioEffects.pauseGameMusic();
        if (MyApplication.getInstance().getMyAppPurchase().getHelper() != null) {
            MyApplication.getInstance().getMyAppPurchase().getHelper().dispose();
            MyApplication.getInstance().getMyAppPurchase().setHelper(null);
        }
        if (MoPubInterstitialAndRewardedVideoManager.getMoInterstitial() != null) {
            MoPubInterstitialAndRewardedVideoManager.getMoInterstitial().destroy();
        }
        MyApplication.menuActivityIsAlive = false;
    }

    /**
     * Hook from the base activity that receives the formatted countdown text. It also re-reads the
     * heart count, since the timer may have added a heart, and hides the countdown once hearts
     * reach the cap. The null check covers calls that arrive before initMainScreenUI has found the
     * view.
     */
    @Override
    void updateUIForHeart(String timeValue) {
        if (tvCountTime != null) {
            tvCountTime.setText(timeValue);
            tvLife.setText(String.valueOf(SharedPrefs.getHeartCount(getApplicationContext())));
            if (SharedPrefs.getHeartCount(getApplicationContext()) == SharedPrefs.getHeartConstantsCount(getApplicationContext())) {
                tvCountTime.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called right after GameActivity starts, so the menu is back in its first state when the
     * player returns. Both popups and their backgrounds become GONE at once. The logo and the
     * play/settings block then slide in from the left over 400 ms, and each is made visible in its
     * end callback, undoing the INVISIBLE that the slide-out set when a popup opened.
     */
    private void restartMainScreen() {
        ivLevelPopupBg.setVisibility(View.GONE);
        ivLevelPopupBg_LevelMessageActivity.setVisibility(View.GONE);
        rlLevelPopupBgContainer.setVisibility(View.GONE);
        rlLevelPopupBgContainer_LevelMessageActivity.setVisibility(View.GONE);

        YoYo.with(Techniques.SlideInLeft).duration(400).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivMainLogo_MainMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(ivMainLogo_MainMenu);

        YoYo.with(Techniques.SlideInLeft).duration(400).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rlPlayAndSettingsContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(rlPlayAndSettingsContainer);


    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Sends the Facebook token along with the current backend user token. On success it stores the
     * Facebook token and remembers the friends flag. If the backend reports a conflict,
     * CloudLevelActivity opens with the Facebook account's level, bombs and token so the player
     * can choose, and the reply is handled in onActivityResult. Otherwise the returned user token,
     * level and bombs are stored and shown, and the friends leaderboard is refreshed. The level is
     * the number of level entries in the game data plus one: 12 entries means level 13. Offline,
     * nothing is sent.
     */
    private void sendFacebookTokenToBackend(String accessToken, final boolean isWithUserFriends) {
        if (ConnectionStatus.isConnectionAvailable(getApplicationContext())) {
            GameServices.getInstanceForLongTimeout().facebook("YOUR_API_KEY", SharedPrefs.getUserToken(getApplicationContext())  ,accessToken, new Callback<UserFacebookModel>() {
                @Override
                public void success(UserFacebookModel userFacebookModel, Response response) {
                    if (userFacebookModel.isSuccess()) {
                        mIsWithUserFriends = isWithUserFriends;
                        SharedPrefs.storeFacebookAccessToken(getApplicationContext(), accessToken);
                        // In the conflict branch the returned user token goes only into the
                        // intent. The stored token stays unchanged until the cloud level screen
                        // answers.
                        if (userFacebookModel.isConflict()) {
                            Intent intent = new Intent(MenuActivity.this, CloudLevelActivity.class);
                            intent.putExtra("user_facebook_level", userFacebookModel.getGameData().getLevels().size()+1);
                            intent.putExtra("user_facebook_bomb_count", userFacebookModel.getGameData().getBomb());
                            intent.putExtra("user_token", userFacebookModel.getToken());
                            startActivityForResult(intent, CloudLevelActivity.CLOUD_LEVEL_REQUEST_CODE);
                        } else {
                            SharedPrefs.storeUserToken(getApplicationContext(), userFacebookModel.getToken());
                            SharedPrefs.storeCurrentLevel(getApplicationContext(), userFacebookModel.getGameData().getLevels().size()+1);
                            SharedPrefs.storeBombCount(getApplicationContext(), userFacebookModel.getGameData().getBomb());
                            tvBombCount.setText(String.valueOf(userFacebookModel.getGameData().getBomb()));
                            tvLvl.setText("LVL "+String.valueOf(userFacebookModel.getGameData().getLevels().size()+1));
                            getFriendsLeaderBoardFromBackend(isWithUserFriends);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * Asks the backend only when online and a Facebook token is stored; otherwise the widgets stay
     * as they are. A successful response becomes currentFriendsModel. A response with isSuccess
     * false and a network failure both set it to null before the widgets are redrawn, so the view
     * falls back to the no-list state.
     */
    private void getFriendsLeaderBoardFromBackend(boolean isWithuserFriends) {
        if (ConnectionStatus.isConnectionAvailable(getApplicationContext())) {
            if (!SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals("")) {
                GameServices.getInstanceForLongTimeout().friends("YOUR_API_KEY", SharedPrefs.getUserToken(getApplicationContext()), new Callback<FriendsModel>() {
                    @Override
                    public void success(FriendsModel friendsModel, Response response) {
                        currentFriendsModel = friendsModel.isSuccess() ? friendsModel : null;
                        setFacebookOrLeaderboardWidgets(isWithuserFriends);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        currentFriendsModel = null;
                        setFacebookOrLeaderboardWidgets(isWithuserFriends);
                    }
                });
            }
        }
    }

    /**
     * Chooses one of three bottom states. With no Facebook token, the connect panel shows and the
     * situation is 2. With a token and the friends permission, a loaded non-empty list fills up to
     * three slots (situation 3); with no list, the friends area shows its default content
     * (situation 1). With a token but no permission, the connect panel shows with text asking to
     * see friends, and the situation is 2. The argument, not SharedPrefs, decides the permission
     * branch.
     */
    private void setFacebookOrLeaderboardWidgets(boolean isWithUserFiendsPermission) {
        /* if facebook connection not done, show "Connect Facebook" button */
        if (SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals("")) {
            rlFbInviteBg_LevelActivity.setVisibility(View.GONE);
            btnInviteFriends_LevelActivity.setVisibility(View.GONE);
            llFbLeaderboardContainer_LevelActivity.setVisibility(View.GONE);
            rlFriendsContainer_MainMenu.setVisibility(View.INVISIBLE);
            ivFriendsBg.setVisibility(View.INVISIBLE);
            rlFacebookContainer.setVisibility(View.VISIBLE);
            // Without a token the leaderboard views are GONE, while the friends container and its
            // background are only INVISIBLE and keep their space in the layout.
            isFacebookConnectedSituation = 2;
        } else {
            /* if facebook connection done and user friends permission taken, show friends */
            if (isWithUserFiendsPermission) {
                // A non-empty list fills slots in order. Each friend sets a name, a time from
                // Calculator.convertValueToTime and an optional avatar, and marks its slot as
                // filled. The size check after that resets the slots with no friend to invite
                // placeholders.
                if (currentFriendsModel != null && currentFriendsModel.getFriends().size() > 0) {
                    // friends were loaded from the backend
                    isFacebookConnectedSituation = 3;
                    rlFacebookContainer.setVisibility(View.INVISIBLE);
                    rlFriendsContainer_MainMenu.setVisibility(View.VISIBLE);
                    ivFriendsBg.setVisibility(View.VISIBLE);
                    rlFbInviteBg_LevelActivity.setVisibility(View.VISIBLE);
                    btnInviteFriends_LevelActivity.setVisibility(View.VISIBLE);
                    llFbLeaderboardContainer_LevelActivity.setVisibility(View.VISIBLE);

                    if (currentFriendsModel.getFriends().size() > 0) {
                        tvFirstPersonName.setText(currentFriendsModel.getFriends().get(0).getName());
                        tvFirstPersonPoint.setText(String.valueOf("" + Calculator.convertValueToTime(currentFriendsModel.getFriends().get(0).getTime())));
                        if(currentFriendsModel.getFriends().get(0).getPicture() != null) {
                            // Picasso loads the avatar into a Target that toggles the slot's
                            // progress bar. A null picture leaves whatever image the slot already
                            // had.
                            Picasso.with(this)
                                    .load(currentFriendsModel.getFriends().get(0).getPicture())
                                    .placeholder(ContextCompat.getDrawable(this, R.drawable.profile_place_holder))
                                    .into(setProfileIconWithProgressBar(ivFirstPerson_LevelActivity, pbFirstPerson));
                        }
                        leaderBoardWidgetsVisibleOrInvisible(tvFirstPersonName, tvFirstPersonPoint, tvInviteTextPerson1_MenuActivity, tvMoreTextPerson1_MenuActivity, ivFirstPerson_LevelActivity, ivFirstImageLogo_LevelActivity, btnInviteFriendsPerson1_MainMenu, true);
                    }

                    if (currentFriendsModel.getFriends().size() > 1) {
                        tvSecondPersonName.setText(currentFriendsModel.getFriends().get(1).getName());
                        tvSecondPersonPoint.setText(String.valueOf("" + Calculator.convertValueToTime(currentFriendsModel.getFriends().get(1).getTime())));
                        if(currentFriendsModel.getFriends().get(1).getPicture() != null) {
                            Picasso.with(this)
                                    .load(currentFriendsModel.getFriends().get(1).getPicture())
                                    .placeholder(ContextCompat.getDrawable(this, R.drawable.profile_place_holder))
                                    .into(setProfileIconWithProgressBar(ivSecondPerson_LevelActivity, pbSecondPerson));
                        }
                        leaderBoardWidgetsVisibleOrInvisible(tvSecondPersonName, tvSecondPersonPoint, tvInviteTextPerson2_MenuActivity, tvMoreTextPerson2_MenuActivity, ivSecondPerson_LevelActivity, ivSecondImageLogo_LevelActivity, btnInviteFriendsPerson2_MainMenu, true);
                    }

                    if (currentFriendsModel.getFriends().size() > 2) {
                        tvThirdPersonName.setText(currentFriendsModel.getFriends().get(2).getName());
                        tvThirdPersonPoint.setText(String.valueOf("" + Calculator.convertValueToTime(currentFriendsModel.getFriends().get(2).getTime())));
                        if(currentFriendsModel.getFriends().get(2).getPicture() != null) {
                            Picasso.with(this)
                                    .load(currentFriendsModel.getFriends().get(2).getPicture())
                                    .placeholder(ContextCompat.getDrawable(this, R.drawable.profile_place_holder))
                                    .into(setProfileIconWithProgressBar(ivThirdPerson_LevelActivity, pbThirdPerson));
                        }
                        leaderBoardWidgetsVisibleOrInvisible(tvThirdPersonName, tvThirdPersonPoint, tvInviteTextPerson3_MenuActivity, tvMoreTextPerson3_MenuActivity, ivThirdPerson_LevelActivity, ivThirdImageLogo_LevelActivity, btnInviteFriendsPerson3_MainMenu, true);
                    }

                    // Example: with two friends, slots one and two are filled above, and only the
                    // third slot becomes an invite placeholder. With one friend, slots two and
                    // three become placeholders.
                    int friendsCount = currentFriendsModel.getFriends().size();
                    if (friendsCount == 0) {
                        leaderBoardWidgetsVisibleOrInvisible(tvFirstPersonName, tvFirstPersonPoint, tvInviteTextPerson1_MenuActivity, tvMoreTextPerson1_MenuActivity, ivFirstPerson_LevelActivity, ivFirstImageLogo_LevelActivity, btnInviteFriendsPerson1_MainMenu, false);
                        leaderBoardWidgetsVisibleOrInvisible(tvSecondPersonName, tvSecondPersonPoint, tvInviteTextPerson2_MenuActivity, tvMoreTextPerson2_MenuActivity, ivSecondPerson_LevelActivity, ivSecondImageLogo_LevelActivity, btnInviteFriendsPerson2_MainMenu, false);
                        leaderBoardWidgetsVisibleOrInvisible(tvThirdPersonName, tvThirdPersonPoint, tvInviteTextPerson3_MenuActivity, tvMoreTextPerson3_MenuActivity, ivThirdPerson_LevelActivity, ivThirdImageLogo_LevelActivity, btnInviteFriendsPerson3_MainMenu, false);
                    } else if (friendsCount == 1) {
                        leaderBoardWidgetsVisibleOrInvisible(tvSecondPersonName, tvSecondPersonPoint, tvInviteTextPerson2_MenuActivity, tvMoreTextPerson2_MenuActivity, ivSecondPerson_LevelActivity, ivSecondImageLogo_LevelActivity, btnInviteFriendsPerson2_MainMenu, false);
                        leaderBoardWidgetsVisibleOrInvisible(tvThirdPersonName, tvThirdPersonPoint, tvInviteTextPerson3_MenuActivity, tvMoreTextPerson3_MenuActivity, ivThirdPerson_LevelActivity, ivThirdImageLogo_LevelActivity, btnInviteFriendsPerson3_MainMenu, false);
                    } else if (friendsCount == 2) {
                        leaderBoardWidgetsVisibleOrInvisible(tvThirdPersonName, tvThirdPersonPoint, tvInviteTextPerson3_MenuActivity, tvMoreTextPerson3_MenuActivity, ivThirdPerson_LevelActivity, ivThirdImageLogo_LevelActivity, btnInviteFriendsPerson3_MainMenu, false);
                    }
                } else {
                    // user friends permission is taken but no friends list is available
                    isFacebookConnectedSituation = 1;
                    rlFacebookContainer.setVisibility(View.INVISIBLE);
                    rlFriendsContainer_MainMenu.setVisibility(View.VISIBLE);
                    ivFriendsBg.setVisibility(View.VISIBLE);
                    rlFbInviteBg_LevelActivity.setVisibility(View.VISIBLE);
                    btnInviteFriends_LevelActivity.setVisibility(View.VISIBLE);
                    llFbLeaderboardContainer_LevelActivity.setVisibility(View.VISIBLE);
                }
            } else { // show facebook login button
                isFacebookConnectedSituation = 2;
                rlFacebookContainer.setVisibility(View.VISIBLE);
                rlFriendsContainer_MainMenu.setVisibility(View.INVISIBLE);
                ivFriendsBg.setVisibility(View.INVISIBLE);
                // In the no-permission state the connect panel's two texts change to invite the
                // player to see friends and challenge them, rather than keeping their layout text.
                tvFacebookConnectText_MainMenu.setText(getString(R.string.see_your_friends));
                tvFacebookWinMoreText_MainMenu.setText(getString(R.string.challenge_them_in_each_level));
            }
        }
    }

    /**
     * Switches one leaderboard slot between a filled friend and an invite placeholder. A filled
     * slot gets the leaderboard border colour, its rank image, and a visible name and time; the
     * invite text is hidden and the slot's button is disabled, so its touch listener is not
     * called. An empty slot gets a white border, the add-friend image, hidden name and time,
     * visible invite text, and an enabled button that starts inviteFriends.
     */
    private void leaderBoardWidgetsVisibleOrInvisible(TextView tvPersonName, TextView tvLevel, TextView tvInviteText, TextView tvMoreText, RoundedImageView imageView, AdjustableImageView countImageView, Button button, boolean isPersonAvailable) {
        if (isPersonAvailable) {
            imageView.setBorderColor(getResources().getColor(R.color.level_activity_leaderboard_avatar_border));
            countImageView.setVisibility(View.VISIBLE);
            button.setEnabled(false);
            tvPersonName.setVisibility(View.VISIBLE);
            tvLevel.setVisibility(View.VISIBLE);
            tvInviteText.setVisibility(View.INVISIBLE);
            tvMoreText.setVisibility(View.INVISIBLE);
        } else {
            imageView.setBorderColor(getResources().getColor(android.R.color.white));
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_friend_placeholder));
            button.setEnabled(true);
            countImageView.setVisibility(View.INVISIBLE);
            tvPersonName.setVisibility(View.INVISIBLE);
            tvLevel.setVisibility(View.INVISIBLE);
            tvInviteText.setVisibility(View.VISIBLE);
            tvMoreText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a Picasso Target for one avatar. The progress bar appears when loading starts, the
     * bitmap goes into the avatar on success, and the bar is hidden on both success and failure.
     */
    private Target setProfileIconWithProgressBar(final RoundedImageView imageView, final ProgressBar progressBar) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                imageView.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                progressBar.setVisibility(View.VISIBLE);
            }
        };
        // Picasso holds a target weakly; the avatar view keeps it until the picture arrives.
        imageView.setTag(target);
        return target;
    }

    /**
     * Runs the Facebook app invite through InviteFriends with the shared callbackManager. On
     * success, the heart label is re-read from SharedPrefs when InviteFriends.appInvitesIsValid
     * returns true. Cancel and error change nothing. Offline, only a toast is shown.
     */
    private void inviteFriends() {
        if (ConnectionStatus.isConnectionAvailable(MenuActivity.this)) {
            InviteFriends.appInviteFriends(MenuActivity.this, callbackManager, new InviteFriends.OnInviteFriendCallback() {
                @Override
                public void onSuccess() {
                    if (InviteFriends.appInvitesIsValid(MenuActivity.this)) {
                        tvLife.setText(String.valueOf(SharedPrefs.getHeartCount(getApplicationContext())));
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError() {
                }
            });
        } else {
            Toast.makeText(MenuActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds the login button and all leaderboard views, attaches the invite touch handlers, and
     * registers the login callback. It must run after callbackManager is created and before
     * setFacebookOrLeaderboardWidgets, which reads these views.
     */
    private void initLeaderBoard() {
        fbLoginButton = (LoginButton) findViewById(R.id.fb_login_button);
        rlFbInviteBg_LevelActivity = (RelativeLayout) findViewById(R.id.rlFbInviteBg_LevelActivity);
        btnInviteFriends_LevelActivity = (Button) findViewById(R.id.btnInviteFriends_LevelActivity);
        btnInviteFriendsPerson1_MainMenu = (Button) findViewById(R.id.btnInviteFriendsPerson1_MainMenu);
        btnInviteFriendsPerson2_MainMenu = (Button) findViewById(R.id.btnInviteFriendsPerson2_MainMenu);
        btnInviteFriendsPerson3_MainMenu = (Button) findViewById(R.id.btnInviteFriendsPerson3_MainMenu);
        llFbLeaderboardContainer_LevelActivity = (LinearLayout) findViewById(R.id.llFbLeaderboardContainer_LevelActivity);
        ivFirstPerson_LevelActivity = (RoundedImageView) findViewById(R.id.ivFirstPerson_LevelActivity);
        ivSecondPerson_LevelActivity = (RoundedImageView) findViewById(R.id.ivSecondPerson_LevelActivity);
        ivThirdPerson_LevelActivity = (RoundedImageView) findViewById(R.id.ivThirdPerson_LevelActivity);
        tvInviteFriendsText = (TextView) findViewById(R.id.tvInviteFriendsText_MenuActivity);
        tvFirstPersonName = (TextView) findViewById(R.id.tvFirstPersonName_MenuActivity);
        tvFirstPersonPoint = (TextView) findViewById(R.id.tvFirstPersonPoint_MenuActivity);
        tvSecondPersonName = (TextView) findViewById(R.id.tvSecondPersonName_MenuActivity);
        tvSecondPersonPoint = (TextView) findViewById(R.id.tvSecondPersonPoint_MenuActivity);
        tvThirdPersonName = (TextView) findViewById(R.id.tvThirdPersonName_MenuActivity);
        tvThirdPersonPoint = (TextView) findViewById(R.id.tvThirdPersonPoint_MenuActivity);
        rlFriendsContainer_MainMenu = (RelativeLayout) findViewById(R.id.rlFriendsContainer_MenuActivity);
        rlFirstPersonAvatarContainer_LevelActivity = (RelativeLayout) findViewById(R.id.rlFirstPersonAvatarContainer_LevelActivity);
        rlSecondPersonAvatarContainer_LevelActivity = (RelativeLayout) findViewById(R.id.rlSecondPersonAvatarContainer_LevelActivity);
        rlThirdPersonAvatarContainer_LevelActivity = (RelativeLayout) findViewById(R.id.rlThirdPersonAvatarContainer_LevelActivity);
        ivFriendsBg = (AdjustableImageView) findViewById(R.id.ivFriendsBg_MenuActivity);
        tvFriends = (TextView) findViewById(R.id.tvFriends_MenuActivity);
        pbFirstPerson = (ProgressBar) findViewById(R.id.pbFirstPerson_LevelActivity);
        pbSecondPerson = (ProgressBar) findViewById(R.id.pbSecondPerson_LevelActivity);
        pbThirdPerson = (ProgressBar) findViewById(R.id.pbThirdPerson_LevelActivity);
        tvInviteTextPerson1_MenuActivity = (TextView) findViewById(R.id.tvInviteTextPerson1_MenuActivity);
        tvMoreTextPerson1_MenuActivity = (TextView) findViewById(R.id.tvMoreTextPerson1_MenuActivity);
        tvInviteTextPerson2_MenuActivity = (TextView) findViewById(R.id.tvInviteTextPerson2_MenuActivity);
        tvMoreTextPerson2_MenuActivity = (TextView) findViewById(R.id.tvMoreTextPerson2_MenuActivity);
        tvInviteTextPerson3_MenuActivity = (TextView) findViewById(R.id.tvInviteTextPerson3_MenuActivity);
        tvMoreTextPerson3_MenuActivity = (TextView) findViewById(R.id.tvMoreTextPerson3_MenuActivity);
        ivFirstImageLogo_LevelActivity = (AdjustableImageView) findViewById(R.id.ivFirstImageLogo_LevelActivity);
        ivSecondImageLogo_LevelActivity = (AdjustableImageView) findViewById(R.id.ivSecondImageLogo_LevelActivity);
        ivThirdImageLogo_LevelActivity = (AdjustableImageView) findViewById(R.id.ivThirdImageLogo_LevelActivity);

        // Each touch handler here dims its visual background to half alpha on press and acts on
        // release. Returning true consumes the whole gesture.
        btnInviteFriends_LevelActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlFbInviteBg_LevelActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        rlFbInviteBg_LevelActivity.setAlpha(1f);
                        inviteFriends();
                        break;
                }
                return true;
            }
        });

        btnInviteFriendsPerson1_MainMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlFirstPersonAvatarContainer_LevelActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        rlFirstPersonAvatarContainer_LevelActivity.setAlpha(1f);
                        inviteFriends();
                        break;
                }
                return true;
            }
        });

        btnInviteFriendsPerson2_MainMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlSecondPersonAvatarContainer_LevelActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        rlSecondPersonAvatarContainer_LevelActivity.setAlpha(1f);
                        inviteFriends();
                        break;
                }
                return true;
            }
        });

        btnInviteFriendsPerson3_MainMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlThirdPersonAvatarContainer_LevelActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        rlThirdPersonAvatarContainer_LevelActivity.setAlpha(1f);
                        inviteFriends();
                        break;
                }
                return true;
            }
        });

        // Which permissions the button asks for depends on the stored flag. If friends permission
        // was granted before, it asks for read permissions user_friends and email; otherwise it
        // asks for user_friends as a publish permission.
        if (SharedPrefs.isThereUserFriendsPermission(getApplicationContext())) {
            fbLoginButton.setReadPermissions(Arrays.asList("user_friends", "email"));
        } else {
            fbLoginButton.setPublishPermissions(Arrays.asList("user_friends"));
        }
        // On success, the permissions actually granted decide both the stored friends flag and the
        // flag sent with the token to the backend. A pending banner invite starts right after,
        // without waiting for the backend. An analytics event records the connect with the current
        // level as its label. Cancel and error do nothing.
        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                if (loginResult.getAccessToken().getPermissions().contains("user_friends")) {
                    SharedPrefs.storeUserFriendsPermission(getApplicationContext(), true);
                    sendFacebookTokenToBackend(accessToken.getToken(), true);
                } else {
                    SharedPrefs.storeUserFriendsPermission(getApplicationContext(), false);
                    sendFacebookTokenToBackend(accessToken.getToken(), false);
                }
                if (isBannerInviteFriends) {
                    isBannerInviteFriends = false;
                    inviteFriends();
                }
                sendEvent("Facebook", String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())), "Connect", 0L);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    /**
     * Finds the settings panel views. It shows the no-ads price when the purchase helper has one,
     * greys out the no-ads row when it is already bought, and wires the close, effects, music,
     * no-ads and rate buttons. The icons themselves are set later, when the panel opens.
     */
    private void initSettingsLayout() {
        settingsLayout = findViewById(R.id.layoutSettingsDialog_MainMenu);
        ivCloseButton = (AdjustableImageView) findViewById(R.id.ivClose_SettingsLayout);
        ivEffects = (AdjustableImageView) findViewById(R.id.ivEffects_SettingsDialog);
        ivMusics = (AdjustableImageView) findViewById(R.id.ivMusics_SettingsDialog);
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

        tvEffects = (TextView) findViewById(R.id.tvEffects_SettingsDialog);
        tvMusic = (TextView) findViewById(R.id.tvMusics_SettingsDialog);
        tvNoAds = (TextView) findViewById(R.id.tvNoAds_SettingsDialog);
        tvNoAdsValue = (TextView) findViewById(R.id.tvNoAdsValue_SettingsDialog);
        tvRateOurApp = (TextView) findViewById(R.id.tvRateOurApp_SettingsDialog);
        tvRestorePurchase = (TextView) findViewById(R.id.tvRestorePurchase_SettingsDialog);

        // The price text is set only when the billing side has already loaded it; otherwise the
        // layout's own text stays.
        if (MyApplication.getInstance().getMyAppPurchase().getNoAdsPrice() != null) {
            tvNoAdsValue.setText(MyApplication.getInstance().getMyAppPurchase().getNoAdsPrice());
        }

        // Once no-ads is bought, the row is dimmed to half alpha and its button is disabled, which
        // also stops its touch listener from being called.
        if (SharedPrefs.isNoAdsAvailable(getApplicationContext())) {
            llNoAdsContainer.setAlpha(0.5f);
            llNoAdsContainer.setEnabled(false);
            btnNoAds.setEnabled(false);
        }

        ivCloseButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivCloseButton.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        ivCloseButton.setAlpha(1f);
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
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        rlEffectsContainer.setAlpha(1f);
                        // false picks the effects branch of
                        // clickMusicsAndEffectsButtonForSettingsDialog; the music button passes
                        // true.
                        clickMusicsAndEffectsButtonForSettingsDialog(MenuActivity.this, ivMusics, ivEffects, false);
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
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        rlMusicContainer.setAlpha(1f);
                        clickMusicsAndEffectsButtonForSettingsDialog(MenuActivity.this, ivMusics, ivEffects, true);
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
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        llNoAdsContainer.setAlpha(1f);
                        // The purchase flow starts through the application's purchase object. Its
                        // result returns through onActivityResult to the billing helper.
                        MyApplication.getInstance().getMyAppPurchase().purchaseNoAds(MenuActivity.this);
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
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        rlRateOurAppContainer.setAlpha(1f);
                        MyApplication.goGooglePlayStore(MenuActivity.this);
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Static and takes a Context, so it needs no MenuActivity instance. It shows the on or off
     * icon for music and effects from the stored flags. The settings opening animation calls it
     * first, so the icons match SharedPrefs before the panel slides in.
     */
    public static void setEffectsAndMusicsDrawableForSettingsDialog(Context context, AdjustableImageView musicImage, AdjustableImageView effectImage) {
        boolean musics = SharedPrefs.getMusicsSituation(context.getApplicationContext());
        boolean effects = SharedPrefs.getEffectsSituation(context.getApplicationContext());
        if (musics) {
            musicImage.setImageDrawable(DrawableManager.getDrawable(context, R.drawable.music_on));
        } else {
            musicImage.setImageDrawable(DrawableManager.getDrawable(context, R.drawable.music_off));
        }
        if (effects) {
            effectImage.setImageDrawable(DrawableManager.getDrawable(context, R.drawable.effects_on));
        } else {
            effectImage.setImageDrawable(DrawableManager.getDrawable(context, R.drawable.effects_off));
        }
    }

    /**
     * Flips one stored flag, swaps its icon and logs an on or off analytics event. Turning music
     * off pauses menu music at once. Turning it on resumes menu music unless the context's class
     * name contains "Pause"; called from MenuActivity, it resumes. The effects branch only changes
     * the flag and the icon.
     */
    public void clickMusicsAndEffectsButtonForSettingsDialog(Context context, AdjustableImageView musicImage, AdjustableImageView effectImage, boolean isMusicCliked) {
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
                if (!context.getClass().getName().contains("Pause")) {
                    AudioEffects.resumeMenuMusic();
                }
            }
        } else {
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

    /**
     * Waits for the view's next layout pass and removes the listener inside it, so the work runs
     * only once per call. It then stores the measured size and builds the challenge chips from it.
     * Measuring at once could give zero, because the popup has only just been made visible. Below
     * Jelly Bean, where removeOnGlobalLayoutListener does not exist, the older removal method is
     * used.
     */
    private void getWidgetWidthAndHeight(final View view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                setChallengesViewWidth(view.getWidth());
                setChallengesViewHeight(view.getHeight());
                initChallengesView(view.getWidth(), view.getHeight());
            }
        });
    }

    /**
     * Finds the level intro popup views and wires its play button, which starts GameActivity and
     * resets the menu behind it. It runs from onCreate and again from every onResume.
     */
    private void initLevelPopupScreen() {
        challengesView = (RelativeLayout) findViewById(R.id.challengesView);
        ivLevelPopupBg = (AdjustableImageView) findViewById(R.id.ivLevelPopupBg_LevelActivity);
        rlLevelPopupBgContainer = (RelativeLayout) findViewById(R.id.rlLevelPopupBgContainer_LevelActivity);
        ivOrangeBottom_LevelActivity = (AdjustableImageView) findViewById(R.id.ivOrangeBottom_LevelActivity);
        rlOrangeBottomContainer_LevelActivity = (LinearLayout) findViewById(R.id.rlOrangeBottomContainer_LevelActivity);
        tvLetsPlay_LevelActivity = (KerningSizeAdjustingTextView) findViewById(R.id.tvLetsPop_LevelActivity);
        tvLevelCountText_LevelActivity = (KerningSizeAdjustingTextView) findViewById(R.id.tvLevelCountText_LevelActivity);
        tvLevelInfo_LevelActivity = (KerningSizeAdjustingTextView) findViewById(R.id.tvLevelInfo_LevelActivity);
        btnLetsPop_LevelActivity = (Button) findViewById(R.id.btnLetsPop_LevelActivity);
        llLevelIntroBgArea = (LinearLayout) findViewById(R.id.llLevelIntroBgArea);
        llLevelIntroInfoArea = (LinearLayout) findViewById(R.id.llLevelIntroInfoArea);
        llLevelIntroChallengeView = (LinearLayout) findViewById(R.id.llLevelIntroChallengeView);
        btnLetsPop_LevelActivity.setOnClickListener(this);

        btnLetsPop_LevelActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlOrangeBottomContainer_LevelActivity.setAlpha(0.5f);
                        ivOrangeBottom_LevelActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        rlOrangeBottomContainer_LevelActivity.setAlpha(1f);
                        ivOrangeBottom_LevelActivity.setAlpha(1f);
                        Intent intent = new Intent(MenuActivity.this, GameActivity.class);
                        startActivity(intent);
                        // The reset runs right after the game activity starts, while the menu is
                        // covered, so the player returns to the plain menu.
                        restartMainScreen();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Finds the message popup views and wires its button. A press asks LevelManager to add a bomb
     * bonus. If a bomb is added, the bomb counter animates and the intro popup opens when that
     * animation finishes; if not, the intro opens at once. Either way openLevelPopup receives
     * true, so the message panel is what slides out.
     */
    private void initLevelMessagePopupScreen() {

        ivLevelPopupBg_LevelMessageActivity = (AdjustableImageView) findViewById(R.id.ivLevelPopupBg_LevelActivityMessage);
        rlLevelPopupBgContainer_LevelMessageActivity = (RelativeLayout) findViewById(R.id.rlLevelPopupBgContainer_LevelActivityMessage);
        ivOrangeBottom_LevelMessageActivity = (AdjustableImageView) findViewById(R.id.ivOrangeBottom_LevelActivityMessage);
        llOrangeBottomContainer_LevelMessageActivity = (LinearLayout) findViewById(R.id.llOrangeBottomContainer_LevelActivityMessage);
        tvLetsTry_LevelMessageActivity = (TextView) findViewById(R.id.tvLetsPop_LevelActivityMessage);
        tvLevelMessageTitle_LevelMessageActivity = (SizeAdjustingTextView) findViewById(R.id.tvLevelMessageTitle_LevelActivityMessage);
        tvLevelInfo_LevelMessageActivity = (AutofitTextView) findViewById(R.id.tvLevelInfo_LevelActivityMessage);
        ivMessageImage_MenuActivity = (AdjustableImageView) findViewById(R.id.ivMessageImage_MenuActivity);

        btnLetsTry_LevelMessageActivity = (Button) findViewById(R.id.btnLetsTry_LevelActivityMessage);

        btnLetsTry_LevelMessageActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llOrangeBottomContainer_LevelMessageActivity.setAlpha(0.5f);
                        ivOrangeBottom_LevelMessageActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        llOrangeBottomContainer_LevelMessageActivity.setAlpha(1f);
                        ivOrangeBottom_LevelMessageActivity.setAlpha(1f);
                        LevelManager.addBombBonus(MenuActivity.this, levelsModel, new LevelManager.AddBombCallback() {
                            @Override
                            public void onAddedBomb(int bombCount) {
                                // openLevelPopup is called from the counter animation's finish
                                // callback, so the swap to the intro starts only after the bomb
                                // count has visibly changed.
                                AnimationManager.animationScaleUpAndDownForTextView(MenuActivity.this, tvBombCount, ivBombLogo, bombCount, new AnimationManager.AnimationManagerCallback() {
                                    @Override
                                    public void animationFinished(Text text, float duration, float mFromX, float mToX, float mFromY, float mToY) {
                                    }

                                    @Override
                                    public void animationFinished() {
                                        openLevelPopup(true);
                                    }
                                });
                            }

                            @Override
                            public void onNotAddedBomb() {
                                openLevelPopup(true);
                            }
                        });
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Finds the top-bar counters, the logo and the buttons, and wires their touch handlers. Both
     * counters open the store. Facebook connect starts the login. Play chooses between the RIP
     * screen and the two popups. Settings opens the sliding panel, Achievement goes to Play Games,
     * and the Google sign-in button connects the client.
     */
    private void initMainScreenUI() {

        ivLifeLogo = (AdjustableImageView) findViewById(R.id.ivLife_MainMenu);
        ivBuyLifePlus = (AdjustableImageView) findViewById(R.id.ivBuyLifePlus_MainMenu);
        tvLife = (TextView) findViewById(R.id.tvRemainingLife_MainMenu);

        tvCountTime = (TextView) findViewById(R.id.tvLifeCountDownTimer_MainMenu);
        ivBombLogo = (AdjustableImageView) findViewById(R.id.ivBomb_MainMenu);
        ivBuyBombPlus = (AdjustableImageView) findViewById(R.id.ivBuyBombPlus_MainMenu);
        tvBombCount = (TextView) findViewById(R.id.tvRemainingBomb_MainMenu);
        btnBuyLife = (Button) findViewById(R.id.btnBuyLife_MainMenu);
        btnBuyBomb = (Button) findViewById(R.id.btnBuyBomb_MainMenu);
        ivMainLogo_MainMenu = (AdjustableImageView) findViewById(R.id.ivMainLogo_MainMenu);
        rlPlayAndSettingsContainer = (RelativeLayout) findViewById(R.id.rlPlayAndSettingsButtonsContainer_MainMenu);
        rlFacebookContainer = (RelativeLayout) findViewById(R.id.rlFbBackgroundContainer_MainMenu);
        rlFbConnectButtonBg_MenuActivity = (RelativeLayout) findViewById(R.id.rlFbConnectButtonBg_MenuActivity);
        btnPlay = (Button) findViewById(R.id.btnPlay_MainMenu);
        btnAchievement = (Button) findViewById(R.id.btnAchievement_MainMenu);
        btnSettings = (Button) findViewById(R.id.btnSettings_MainMenu);
        btnFacebookConnect = (Button) findViewById(R.id.btnFacebookConnect_MainMenu);
        ivMainLogo_SettingsLayout = (AdjustableImageView) findViewById(R.id.ivMainLogo_MainMenuSettings);
        tvVersion = (TextView) findViewById(R.id.tvVersion_MainMenu);
        rlSettingsBg_MainMenu = (RelativeLayout) findViewById(R.id.rlSettingsBg_MainMenu);
        rlAchievementBg = (RelativeLayout) findViewById(R.id.rlAchievementBg_MainMenu);
        ivPlayButtonBgContainer = (AdjustableImageView) findViewById(R.id.ivPlayButtonBgContainer_MainMenu);
        llPlayIconContainer = (LinearLayout) findViewById(R.id.rlPlayIconContainer_MainMenu);
        tvFacebookConnectText_MainMenu = (TextView) findViewById(R.id.tvFacebookConnectText_MainMenu);
        tvFacebookWinMoreText_MainMenu = (TextView) findViewById(R.id.tvFacebookWinMoreText_MainMenu);
        tvFbConnectText = (TextView) findViewById(R.id.tvFbConnectText_MenuActivity);
        tvLvl = (TextView) findViewById(R.id.tvLvl_MenuActivity);

        btnBuyLife.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivLifeLogo.setAlpha(0.5f);
                        ivBuyLifePlus.setAlpha(0.5f);
                        tvCountTime.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        ivLifeLogo.setAlpha(1f);
                        ivBuyLifePlus.setAlpha(1f);
                        tvCountTime.setAlpha(1f);
                        Intent intent = new Intent(MenuActivity.this, StoreActivity.class);
                        startActivity(intent);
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
                        ivBombLogo.setAlpha(0.5f);
                        ivBuyBombPlus.setAlpha(0.5f);
                        tvBombCount.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        ivBombLogo.setAlpha(1f);
                        ivBuyBombPlus.setAlpha(1f);
                        tvBombCount.setAlpha(1f);
                        Intent intent = new Intent(MenuActivity.this, StoreActivity.class);
                        startActivity(intent);
                        break;
                }
                return true;
            }
        });

        btnFacebookConnect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlFbConnectButtonBg_MenuActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        rlFbConnectButtonBg_MenuActivity.setAlpha(1f);
                        // Facebook connect needs a backend user token.
                        if (!(SharedPrefs.getUserToken(getApplicationContext()).equals(""))) {
                            // With no stored Facebook token, the login button flow runs. With a
                            // token but no friends permission, only user_friends is requested.
                            // With both, the tap does nothing.
                            if (SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals("")) {
                                fbLoginButton.performClick();
                            } else {
                                if (!SharedPrefs.isThereUserFriendsPermission(getApplicationContext())) {
                                    LoginManager.getInstance().logInWithReadPermissions(MenuActivity.this, Arrays.asList("user_friends"));
                                }
                            }
                        }
                        break;
                }
                return true;
            }
        });

        btnPlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivPlayButtonBgContainer.setAlpha(0.5f);
                        llPlayIconContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        llPlayIconContainer.setAlpha(1f);
                        ivPlayButtonBgContainer.setAlpha(1f);
                        // With zero hearts the player goes to RIPActivity instead of any popup.
                        if (SharedPrefs.getHeartCount(getApplicationContext()) == 0) {
                            Intent intent = new Intent(MenuActivity.this, RIPActivity.class);
                            startActivity(intent);
                        } else {

                            // If the level's English message is empty, the intro opens directly.
                            // Otherwise the message popup opens unless LevelManager reports that
                            // this level's message was already shown, in which case the intro
                            // opens. Level 4 reads entry 3's "en" texts.
                            if (levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext())-1).getTexts().get("en").getMessage().equals(""))
                                openLevelPopup(false);
                            else {
                                if (LevelManager.isMessagePopupShown(MenuActivity.this, levelsModel)) {
                                    openLevelPopup(false);
                                } else {
                                    openLevelMessagePopup();
                                }
                            }
                        }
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
                        rlSettingsBg_MainMenu.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The settings screen name is sent for analytics before the panel animates
                        // in.
                        sendScreenName(getString(R.string.settings_screen));
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        rlSettingsBg_MainMenu.setAlpha(1f);
                        animationForOpenSettinsDialog();
                        break;
                }
                return true;
            }
        });
        btnAchievement.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlAchievementBg.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(MenuActivity.this);
                        rlAchievementBg.setAlpha(1f);
                        openAchievement();
                        break;
                }
                return true;
            }
        });

        //Google sign-in
        btnSignIn = (SignInButton) findViewById(R.id.btnSignIn);
        // Set up the Sign-In button click handler
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionStatus.isConnectionAvailable(MenuActivity.this)) {
                    // connect() returns before the connection is made. Success arrives in
                    // onConnected and failure in onConnectionFailed, which may start the
                    // resolution flow.
                    mGoogleApiClient.connect();

                } else {
                    Toast.makeText(MenuActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Places up to seven challenge chips inside challengesView with absolute X and Y. A chip is a
     * quarter of the view wide and 17.5% of it tall, the top and bottom padding is 15% of the
     * height, and emptyValue, a third of the chip height, sets the gap between two rows. Example
     * for a 400 x 200 view: padding 30, chip 100 x 35, emptyValue 11. With no colour challenges,
     * one black chip shows the level's total. A list longer than 7 adds no chips.
     */
    private void initChallengesView(int viewWidth, int viewHeight) {
        int challengesViewPadding = (int) (viewHeight * 0.15);
        int challengesContainerWidth = viewWidth / 4;
        int challengesContainerHeight = (int) (viewHeight * 0.175);
        int emptyValue = challengesContainerHeight / 3;

        challengesView.setPadding(0, challengesViewPadding, 0, challengesViewPadding);
        // Old chips are removed first, so each layout pass rebuilds the set instead of adding
        // another set each time the popup opens.
        if (challengesView.getChildCount() > 0) {
            challengesView.removeAllViews();
        }
        if (challengesLevelModelList.size() == 0) {
            ChallengeContainer challengeContainer = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(levelsModel.getLevels()
                    .get(SharedPrefs.getCurrentLevel(getApplicationContext())-1).getChallenges().getTotal()), "black", challengesContainerWidth, challengesContainerHeight, 1);
            // In the 400 x 200 example, a single chip sits at x = (400 - 100) / 2 = 150 and y =
            // (200 - 35 - 60) / 2 = 52. Both paddings are subtracted from the height before
            // halving.
            challengeContainer.setX((viewWidth - challengesContainerWidth) / 2);
            challengeContainer.setY((viewHeight - challengesContainerHeight - (challengesViewPadding * 2)) / 2);
            challengesView.addView(challengeContainer);
        } else if (challengesLevelModelList.size() == 1) {
            ChallengeContainer challengeContainer = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(0).getChallengeCount()), challengesLevelModelList.get(0).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer.setX((viewWidth - challengesContainerWidth) / 2);
            challengeContainer.setY((viewHeight - challengesContainerHeight - (challengesViewPadding * 2)) / 2);
            challengesView.addView(challengeContainer);
        } else if (challengesLevelModelList.size() == 2) {
            ChallengeContainer challengeContainer1 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(0).getChallengeCount()), challengesLevelModelList.get(0).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            // Two chips sit side by side at x = 400 - 300 = 100 and 400 - 200 = 200 in the
            // example, filling the middle half of the width.
            challengeContainer1.setX(viewWidth - (challengesContainerWidth * 3));
            challengeContainer1.setY((viewHeight - challengesContainerHeight - (challengesViewPadding * 2)) / 2);
            challengesView.addView(challengeContainer1);

            ChallengeContainer challengeContainer2 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(1).getChallengeCount()), challengesLevelModelList.get(1).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer2.setX(viewWidth - (challengesContainerWidth * 2));
            challengeContainer2.setY((viewHeight - challengesContainerHeight - (challengesViewPadding * 2)) / 2);
            challengesView.addView(challengeContainer2);
        } else if (challengesLevelModelList.size() == 3) {
            ChallengeContainer challengeContainer1 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(0).getChallengeCount()), challengesLevelModelList.get(0).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            // Three chips at a half, one and a half, and two and a half chip widths, which is 50,
            // 150 and 250 in the example. The 300-px row spans 50 to 350 and is centred in 400.
            challengeContainer1.setX(challengesContainerWidth / 2);
            challengeContainer1.setY((viewHeight - challengesContainerHeight - (challengesViewPadding * 2)) / 2);
            challengesView.addView(challengeContainer1);

            ChallengeContainer challengeContainer2 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(1).getChallengeCount()), challengesLevelModelList.get(1).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer2.setX((int) (challengesContainerWidth * 1.5));
            challengeContainer2.setY((viewHeight - challengesContainerHeight - (challengesViewPadding * 2)) / 2);
            challengesView.addView(challengeContainer2);

            ChallengeContainer challengeContainer3 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(2).getChallengeCount()), challengesLevelModelList.get(2).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer3.setX((int) (challengesContainerWidth * 2.5));
            challengeContainer3.setY((viewHeight - challengesContainerHeight - (challengesViewPadding * 2)) / 2);
            challengesView.addView(challengeContainer3);
        } else if (challengesLevelModelList.size() == 4) {
            ChallengeContainer challengeContainer1 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(0).getChallengeCount()), challengesLevelModelList.get(0).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer1.setX(viewWidth - (challengesContainerWidth * 3));
            // Four chips form two rows of two. The top row's y is viewHeight/2 - chip - emptyValue
            // - padding and the bottom row's is viewHeight/2 + emptyValue - padding: 100 - 35 - 11
            // - 30 = 24 and 100 + 11 - 30 = 81 in the example. That leaves 22 px between the rows,
            // twice emptyValue.
            challengeContainer1.setY((viewHeight / 2) - (challengesContainerHeight) - emptyValue - challengesViewPadding);
            challengesView.addView(challengeContainer1);

            ChallengeContainer challengeContainer2 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(1).getChallengeCount()), challengesLevelModelList.get(1).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer2.setX(viewWidth - (challengesContainerWidth * 2));
            challengeContainer2.setY((viewHeight / 2) - (challengesContainerHeight) - emptyValue - challengesViewPadding);
            challengesView.addView(challengeContainer2);

            ChallengeContainer challengeContainer3 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(2).getChallengeCount()), challengesLevelModelList.get(2).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer3.setX(viewWidth - (challengesContainerWidth * 3));
            challengeContainer3.setY((viewHeight / 2) + (emptyValue) - challengesViewPadding);
            challengesView.addView(challengeContainer3);

            ChallengeContainer challengeContainer4 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(3).getChallengeCount()), challengesLevelModelList.get(3).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer4.setX(viewWidth - (challengesContainerWidth * 2));
            challengeContainer4.setY((viewHeight / 2) + (emptyValue) - challengesViewPadding);
            challengesView.addView(challengeContainer4);
        } else if (challengesLevelModelList.size() == 5) {
            ChallengeContainer challengeContainer1 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(0).getChallengeCount()), challengesLevelModelList.get(0).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            // Five chips: a centred row of three on top, and two chips below in the middle columns
            // at 100 and 200.
            challengeContainer1.setX(challengesContainerWidth / 2);
            challengeContainer1.setY((viewHeight / 2) - (challengesContainerHeight) - emptyValue - challengesViewPadding);
            challengesView.addView(challengeContainer1);

            ChallengeContainer challengeContainer2 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(1).getChallengeCount()), challengesLevelModelList.get(1).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer2.setX((int) (challengesContainerWidth * 1.5));
            challengeContainer2.setY((viewHeight / 2) - (challengesContainerHeight) - emptyValue - challengesViewPadding);
            challengesView.addView(challengeContainer2);

            ChallengeContainer challengeContainer3 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(2).getChallengeCount()), challengesLevelModelList.get(2).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer3.setX((int) (challengesContainerWidth * 2.5));
            challengeContainer3.setY((viewHeight / 2) - (challengesContainerHeight) - emptyValue - challengesViewPadding);
            challengesView.addView(challengeContainer3);

            ChallengeContainer challengeContainer4 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(3).getChallengeCount()), challengesLevelModelList.get(3).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer4.setX(viewWidth - (challengesContainerWidth * 3));
            challengeContainer4.setY((viewHeight / 2) + (emptyValue) - challengesViewPadding);
            challengesView.addView(challengeContainer4);

            ChallengeContainer challengeContainer5 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(4).getChallengeCount()), challengesLevelModelList.get(4).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer5.setX(viewWidth - (challengesContainerWidth * 2));
            challengeContainer5.setY((viewHeight / 2) + (emptyValue) - challengesViewPadding);
            challengesView.addView(challengeContainer5);
        } else if (challengesLevelModelList.size() == 6) {
            ChallengeContainer challengeContainer1 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(0).getChallengeCount()), challengesLevelModelList.get(0).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            // Six chips: two centred rows of three, at the same x values 50, 150 and 250 in both
            // rows.
            challengeContainer1.setX(challengesContainerWidth / 2);
            challengeContainer1.setY((viewHeight / 2) - (challengesContainerHeight) - emptyValue - challengesViewPadding);
            challengesView.addView(challengeContainer1);

            ChallengeContainer challengeContainer2 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(1).getChallengeCount()), challengesLevelModelList.get(1).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer2.setX((int) (challengesContainerWidth * 1.5));
            challengeContainer2.setY((viewHeight / 2) - (challengesContainerHeight) - emptyValue - challengesViewPadding);
            challengesView.addView(challengeContainer2);

            ChallengeContainer challengeContainer3 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(2).getChallengeCount()), challengesLevelModelList.get(2).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer3.setX((int) (challengesContainerWidth * 2.5));
            challengeContainer3.setY((viewHeight / 2) - (challengesContainerHeight) - emptyValue - challengesViewPadding);
            challengesView.addView(challengeContainer3);

            ChallengeContainer challengeContainer4 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(3).getChallengeCount()), challengesLevelModelList.get(3).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer4.setX((challengesContainerWidth / 2));
            challengeContainer4.setY((viewHeight / 2) + (emptyValue) - challengesViewPadding);
            challengesView.addView(challengeContainer4);

            ChallengeContainer challengeContainer5 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(4).getChallengeCount()), challengesLevelModelList.get(4).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer5.setX((int) (challengesContainerWidth * 1.5));
            challengeContainer5.setY((viewHeight / 2) + (emptyValue) - challengesViewPadding);
            challengesView.addView(challengeContainer5);

            ChallengeContainer challengeContainer6 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(5).getChallengeCount()), challengesLevelModelList.get(5).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer6.setX((int) (challengesContainerWidth * 2.5));
            challengeContainer6.setY((viewHeight / 2) + (emptyValue) - challengesViewPadding);
            challengesView.addView(challengeContainer6);
        } else if (challengesLevelModelList.size() == 7) {
            ChallengeContainer challengeContainer1 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(0).getChallengeCount()), challengesLevelModelList.get(0).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            // Seven chips: a top row of four covering the full width at 0, 100, 200 and 300, and a
            // centred row of three below.
            challengeContainer1.setX(0);
            challengeContainer1.setY(((viewHeight / 2) - (challengesContainerHeight)) - emptyValue - challengesViewPadding);
            challengesView.addView(challengeContainer1);

            ChallengeContainer challengeContainer2 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(1).getChallengeCount()), challengesLevelModelList.get(1).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer2.setX(challengesContainerWidth);
            challengeContainer2.setY(((viewHeight / 2) - (challengesContainerHeight)) - emptyValue - challengesViewPadding);
            challengesView.addView(challengeContainer2);

            ChallengeContainer challengeContainer3 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(2).getChallengeCount()), challengesLevelModelList.get(2).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer3.setX(challengesContainerWidth * 2);
            challengeContainer3.setY(((viewHeight / 2) - (challengesContainerHeight)) - emptyValue - challengesViewPadding);
            challengesView.addView(challengeContainer3);

            ChallengeContainer challengeContainer4 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(3).getChallengeCount()), challengesLevelModelList.get(3).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer4.setX(challengesContainerWidth * 3);
            challengeContainer4.setY(((viewHeight / 2) - (challengesContainerHeight)) - emptyValue - challengesViewPadding);
            challengesView.addView(challengeContainer4);

            ChallengeContainer challengeContainer5 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(4).getChallengeCount()), challengesLevelModelList.get(4).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer5.setX(challengesContainerWidth / 2);
            challengeContainer5.setY((viewHeight / 2) + (emptyValue) - challengesViewPadding);
            challengesView.addView(challengeContainer5);

            ChallengeContainer challengeContainer6 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(5).getChallengeCount()), challengesLevelModelList.get(5).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer6.setX((int) (challengesContainerWidth * 1.5));
            challengeContainer6.setY((viewHeight / 2) + (emptyValue) - challengesViewPadding);
            challengesView.addView(challengeContainer6);

            ChallengeContainer challengeContainer7 = new ChallengeContainer(MenuActivity.this, "x" + String.valueOf(challengesLevelModelList.get(6).getChallengeCount()), challengesLevelModelList.get(6).getColorValue(), challengesContainerWidth, challengesContainerHeight, 1);
            challengeContainer7.setX((int) (challengesContainerWidth * 2.5));
            challengeContainer7.setY((viewHeight / 2) + (emptyValue) - challengesViewPadding);
            challengesView.addView(challengeContainer7);
        }
    }

    /**
     * Fills the level label and intro text, then slides the current content out to the left and
     * the intro in from the right. From the message popup (true), the message panel slides out;
     * from the menu (false), the logo and the button block slide out. The intro is started from
     * the end callback of the first slide-out, so the two panels do not overlap. A non-empty intro
     * gives the background a weight sum of 4 and shows the info area; otherwise the weight sum is
     * 3 and the area is GONE.
     */
    private void openLevelPopup(boolean isThereLevelMessage) {
        isLevelPopupVisible = true;
        sendScreenName(getString(R.string.level_intro_screen));
        String levelInfo = levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext())-1).getTexts().get("en").getIntro();
        if (levelInfo != null && !levelInfo.equals("")) {
            llLevelIntroBgArea.setWeightSum(4);
            llLevelIntroInfoArea.setVisibility(View.VISIBLE);
            tvLevelInfo_LevelActivity.setText("" + levelInfo);
        } else {
            llLevelIntroBgArea.setWeightSum(3);
            llLevelIntroInfoArea.setVisibility(View.GONE);
        }
        tvLevelCountText_LevelActivity.setText("LEVEL " + String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())));
        if (isThereLevelMessage) {
            YoYo.with(Techniques.SlideOutLeft).duration(400).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ivLevelPopupBg_LevelMessageActivity.setVisibility(View.INVISIBLE);
                    bringLevelPopupWithAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).playOn(ivLevelPopupBg_LevelMessageActivity);

            YoYo.with(Techniques.SlideOutLeft).duration(400).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rlLevelPopupBgContainer_LevelMessageActivity.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).playOn(rlLevelPopupBgContainer_LevelMessageActivity);

        } else {
            YoYo.with(Techniques.SlideOutLeft).duration(400).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ivMainLogo_MainMenu.setVisibility(View.INVISIBLE);
                    bringLevelPopupWithAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).playOn(ivMainLogo_MainMenu);

            YoYo.with(Techniques.SlideOutLeft).duration(400).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rlPlayAndSettingsContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).playOn(rlPlayAndSettingsContainer);

        }

    }

    /**
     * Slides the intro background and content in from the right over 400 ms, making each visible
     * as its slide begins. Measuring challengesView starts there, so the chips are laid out from
     * the size the view has once it is shown.
     */
    private void bringLevelPopupWithAnimation() {
        YoYo.with(Techniques.SlideInRight).duration(400).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivLevelPopupBg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(ivLevelPopupBg);

        YoYo.with(Techniques.SlideInRight).duration(400).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                rlLevelPopupBgContainer.setVisibility(View.VISIBLE);
                getWidgetWidthAndHeight(challengesView);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(rlLevelPopupBgContainer);
    }

    private void openLevelMessagePopup() {

        if (levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1 ) != null) {
            String imageUrl = levelsModel.getLevels().get( SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).getImage();
            if (imageUrl != null && !imageUrl.equals("")) {
                Picasso.with(this).load(imageUrl).placeholder(R.drawable.place_holder).into(ivMessageImage_MenuActivity);
            } else {
                String imageName = levelsModel.getLevels().get( SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).getImageName();
                if ((imageName != null) && (!imageName.equals(""))){
                    if (imageName.contains(".png")) {
                        Picasso.with(this).load("file:///android_asset/"+imageName).placeholder(R.drawable.bomb_image).into(ivMessageImage_MenuActivity);
                    } else {
                        Picasso.with(this).load("file:///android_asset/"+imageName+".png").placeholder(R.drawable.bomb_image).into(ivMessageImage_MenuActivity);
                    }
                } else if (imageName != null && imageName.equals("")) {
                    Picasso.with(this).load(R.drawable.place_holder).placeholder(R.drawable.place_holder).into(ivMessageImage_MenuActivity);
                } else {
                    Picasso.with(this).load(imageName).placeholder(R.drawable.place_holder).into(ivMessageImage_MenuActivity);
                }
            }
        }

        sendScreenName(getString(R.string.message_screen));

        // The "" prefix turns whatever the message getter returns into a String before setText.
        tvLevelInfo_LevelMessageActivity.setText("" + levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext())-1).getTexts().get("en").getMessage() );

        tvLevelMessageTitle_LevelMessageActivity.setText("" + levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext())-1).getTexts().get("en").getMessageTitle() );

        YoYo.with(Techniques.SlideOutLeft).duration(400).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivMainLogo_MainMenu.setVisibility(View.INVISIBLE);
                // The message popup starts only when the logo's slide-out ends, the same handover
                // openLevelPopup uses.
                bringLevelMessagePopupWithAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(ivMainLogo_MainMenu);

        YoYo.with(Techniques.SlideOutLeft).duration(400).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                rlPlayAndSettingsContainer.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(rlPlayAndSettingsContainer);

    }

    /**
     * Counterpart of bringLevelPopupWithAnimation for the message panel, without any measuring.
     * Both views become visible as their slides start, so they are not seen at their final place
     * before moving.
     */
    private void bringLevelMessagePopupWithAnimation() {
        YoYo.with(Techniques.SlideInRight).duration(400).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivLevelPopupBg_LevelMessageActivity.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(ivLevelPopupBg_LevelMessageActivity);

        YoYo.with(Techniques.SlideInRight).duration(400).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                rlLevelPopupBgContainer_LevelMessageActivity.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(rlLevelPopupBgContainer_LevelMessageActivity);

    }

    /**
     * Hides the counters to either side and zooms out the play block. It slides down whichever
     * bottom views match isFacebookConnectedSituation, then shrinks the logo to 80% and raises it
     * by TRANSLATE_UNIT_Y dp over 400 ms. The settings panel is brought in from that animation's
     * start callback, after the icons are refreshed. Fill-after keeps the logo small and raised
     * until the close animation reverses it.
     */
    private void animationForOpenSettinsDialog() {
        AnimationManager.setAnimationWithGONEForView(ivLifeLogo, Techniques.SlideOutLeft);
        AnimationManager.setAnimationWithGONEForView(ivBuyLifePlus, Techniques.SlideOutLeft);
        AnimationManager.setAnimationWithGONEForView(tvLife, Techniques.SlideOutLeft);
        AnimationManager.setAnimationWithGONEForView(tvCountTime, Techniques.SlideOutLeft);
        AnimationManager.setAnimationWithGONEForView(ivBombLogo, Techniques.SlideOutRight);
        AnimationManager.setAnimationWithGONEForView(ivBuyBombPlus, Techniques.SlideOutRight);
        AnimationManager.setAnimationWithGONEForView(tvBombCount, Techniques.SlideOutRight);
        AnimationManager.setAnimationWithGONEForView(rlPlayAndSettingsContainer, Techniques.ZoomOut);
        // Situation 1 makes the leaderboard views INVISIBLE, while situation 3 makes three of them
        // GONE. setInVisibleSettingsLayoutWithAnimation brings back the same groups per situation.
        if (isFacebookConnectedSituation == 1) {
            AnimationManager.setAnimationWithInvisibleForView(rlFbInviteBg_LevelActivity, Techniques.SlideOutDown);
            AnimationManager.setAnimationWithInvisibleForView(btnInviteFriends_LevelActivity, Techniques.SlideOutDown);
            AnimationManager.setAnimationWithInvisibleForView(llFbLeaderboardContainer_LevelActivity, Techniques.SlideOutDown);
            AnimationManager.setAnimationWithInvisibleForView(rlFriendsContainer_MainMenu, Techniques.SlideOutDown);
            AnimationManager.setAnimationWithInvisibleForView(ivFriendsBg, Techniques.SlideOutDown);
        } else if (isFacebookConnectedSituation == 2) {
            AnimationManager.setAnimationWithInvisibleForView(rlFacebookContainer, Techniques.SlideOutDown);
        } else if (isFacebookConnectedSituation == 3) {
            AnimationManager.setAnimationWithGONEForView(llFbLeaderboardContainer_LevelActivity, Techniques.SlideOutDown);
            AnimationManager.setAnimationWithGONEForView(rlFbInviteBg_LevelActivity, Techniques.SlideOutDown);
            AnimationManager.setAnimationWithGONEForView(btnInviteFriends_LevelActivity, Techniques.SlideOutDown);
            AnimationManager.setAnimationWithInvisibleForView(rlFriendsContainer_MainMenu, Techniques.SlideOutDown);
            AnimationManager.setAnimationWithInvisibleForView(ivFriendsBg, Techniques.SlideOutDown);
        }
        // false means each child animation keeps its own interpolator instead of sharing one from
        // the set.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(AnimationManager.setScaleAnimationForView(ivMainLogo_MainMenu, 1, 0.8f, 1, 0.8f));
        // TranslateAnimation takes from-x, to-x, from-y and to-y in pixels. Only y changes, to the
        // negative density-scaled offset, which moves the logo up.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, TRANSLATE_UNIT_Y * DeviceSize.getDensity(this));
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setEffectsAndMusicsDrawableForSettingsDialog(MenuActivity.this, ivMusics, ivEffects);
                setVisibleSettingsLayoutWithAnimation();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationSet.addAnimation(animation);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        ivMainLogo_MainMenu.setAnimation(animationSet);
        animationSet.start();
    }

    /**
     * Slides the settings panel down. As it starts, the logo and the menu views come back through
     * setInVisibleSettingsLayoutWithAnimation. When it ends, the panel becomes GONE and the
     * version label is hidden.
     */
    private void animationForCloseSettingsDialog() {
        YoYo.with(Techniques.SlideOutDown).duration(400).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setInVisibleSettingsLayoutWithAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                settingsLayout.setVisibility(View.GONE);
                tvVersion.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).playOn(settingsLayout);

    }

    /**
     * The panel is made visible before the slide up starts, or the animation would run on a hidden
     * view. The version label appears only once the slide has ended.
     */
    private void setVisibleSettingsLayoutWithAnimation() {
        settingsLayout.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(400).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvVersion.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(settingsLayout);
    }

    /**
     * Reverses the opening logo animation over 300 ms, scaling from 0.8 back to 1 and moving from
     * the raised offset back to 0. When it ends, the counters, the play block and the bottom views
     * for the current isFacebookConnectedSituation slide back in. These are the same views the
     * opening animation hid.
     */
    private void setInVisibleSettingsLayoutWithAnimation() {
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(AnimationManager.setScaleAnimationForView(ivMainLogo_MainMenu, 0.8f, 1, 0.8f, 1));
        TranslateAnimation animation = new TranslateAnimation(0, 0, TRANSLATE_UNIT_Y * DeviceSize.getDensity(this), 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationManager.setAnimationWithVisibleForView(ivLifeLogo, Techniques.SlideInLeft);
                AnimationManager.setAnimationWithVisibleForView(ivBuyLifePlus, Techniques.SlideInLeft);
                AnimationManager.setAnimationWithVisibleForView(tvLife, Techniques.SlideInLeft);
                AnimationManager.setAnimationWithVisibleForView(tvCountTime, Techniques.SlideInLeft);
                AnimationManager.setAnimationWithVisibleForView(ivBombLogo, Techniques.SlideInRight);
                AnimationManager.setAnimationWithVisibleForView(ivBuyBombPlus, Techniques.SlideInRight);
                AnimationManager.setAnimationWithVisibleForView(tvBombCount, Techniques.SlideInRight);
                AnimationManager.setAnimationWithVisibleForView(rlPlayAndSettingsContainer, Techniques.ZoomIn);
                if (isFacebookConnectedSituation == 1) {
                    AnimationManager.setAnimationWithVisibleForView(rlFbInviteBg_LevelActivity, Techniques.SlideInUp);
                    AnimationManager.setAnimationWithVisibleForView(btnInviteFriends_LevelActivity, Techniques.SlideInUp);
                    AnimationManager.setAnimationWithVisibleForView(llFbLeaderboardContainer_LevelActivity, Techniques.SlideInUp);
                    AnimationManager.setAnimationWithVisibleForView(rlFriendsContainer_MainMenu, Techniques.SlideInUp);
                    AnimationManager.setAnimationWithVisibleForView(ivFriendsBg, Techniques.SlideInUp);
                } else if (isFacebookConnectedSituation == 2) {
                    AnimationManager.setAnimationWithVisibleForView(rlFacebookContainer, Techniques.SlideInUp);
                } else if (isFacebookConnectedSituation == 3) {
                    AnimationManager.setAnimationWithVisibleForView(llFbLeaderboardContainer_LevelActivity, Techniques.SlideInUp);
                    AnimationManager.setAnimationWithVisibleForView(rlFbInviteBg_LevelActivity, Techniques.SlideInUp);
                    AnimationManager.setAnimationWithVisibleForView(btnInviteFriends_LevelActivity, Techniques.SlideInUp);
                    AnimationManager.setAnimationWithVisibleForView(rlFriendsContainer_MainMenu, Techniques.SlideInUp);
                    AnimationManager.setAnimationWithVisibleForView(ivFriendsBg, Techniques.SlideInUp);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSet.addAnimation(animation);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        ivMainLogo_MainMenu.setAnimation(animationSet);
        animationSet.start();
    }


    /**
     * Applies typefaces through FontManager. It must run after every init method that finds these
     * views, as it does in onCreate.
     */
    private void initFonts() {
        FontManager.setGothamXBlackToTextView(this, tvLife);
        FontManager.setGothamXBoldToTextView(this, tvCountTime);
        FontManager.setGothamXBlackToTextView(this, tvBombCount);
        FontManager.setGothamXBoldToTextView(this, tvFacebookWinMoreText_MainMenu);
        FontManager.setGothamXLightToTextView(this, tvFacebookConnectText_MainMenu);
        FontManager.setGothamXRegularToTextView(this, tvFbConnectText);
        FontManager.setGothamXUltraToTextView(this, tvLetsTry_LevelMessageActivity);
        FontManager.setGothamXUltraToTextView(this, tvLevelMessageTitle_LevelMessageActivity);
        FontManager.setGothamXRegularToTextView(this, tvLevelInfo_LevelMessageActivity);
        FontManager.setGothamXUltraToTextView(this, tvLetsPlay_LevelActivity);
        FontManager.setGothamXUltraToTextView(this, tvLevelCountText_LevelActivity);
        FontManager.setGothamXRegularToTextView(this, tvLevelInfo_LevelActivity);

        FontManager.setGothamXBoldToTextView(this, tvInviteTextPerson1_MenuActivity);
        FontManager.setGothamXBoldToTextView(this, tvMoreTextPerson1_MenuActivity);
        FontManager.setGothamXBoldToTextView(this, tvInviteTextPerson2_MenuActivity);
        FontManager.setGothamXBoldToTextView(this, tvMoreTextPerson2_MenuActivity);
        FontManager.setGothamXBoldToTextView(this, tvInviteTextPerson3_MenuActivity);
        FontManager.setGothamXBoldToTextView(this, tvMoreTextPerson3_MenuActivity);
        FontManager.setGothamXBlackToTextView(this, tvInviteFriendsText);
        FontManager.setGothamXBoldToTextView(this, tvFirstPersonName);
        FontManager.setGothamXBoldToTextView(this, tvFirstPersonPoint);
        FontManager.setGothamXBoldToTextView(this, tvSecondPersonName);
        FontManager.setGothamXBoldToTextView(this, tvSecondPersonPoint);
        FontManager.setGothamXBoldToTextView(this, tvThirdPersonName);
        FontManager.setGothamXBoldToTextView(this, tvThirdPersonPoint);

        FontManager.setGothamXUltraToTextView(this, tvEffects);
        FontManager.setGothamXUltraToTextView(this, tvMusic);
        FontManager.setGothamXUltraToTextView(this, tvNoAds);
        FontManager.setGothamXUltraToTextView(this, tvNoAdsValue);
        FontManager.setGothamXUltraToTextView(this, tvRateOurApp);
        FontManager.setGothamXUltraToTextView(this, tvRestorePurchase);
        FontManager.setGothamXUltraToTextView(this, tvFriends);
        FontManager.setGothamXUltraToTextView(this, tvLvl);
    }

    /**
     * Registered in onCreate and removed in onDestroy. It pauses menu music when the whole app
     * goes to the background and resumes it when the app comes back.
     */
    Foreground.Listener foregroundListener = new Foreground.Listener() {
        @Override
        public void onBecameForeground() {
            AudioEffects.resumeMenuMusic();
        }

        @Override
        public void onBecameBackground() {
            AudioEffects.pauseMenuMusic();
        }
    };

    /**
     * Marks sign-in as requested by the user, so a connection failure starts the resolution flow.
     * It connects the Google client when not connected and the network is up, then asks for
     * leaderboards straight away. Because connect() returns before connecting, the check in
     * onShowLeaderboardsRequested sees the state from before this call.
     */
    public void openAchievement() {
        if (!BaseGameUtils.verifySampleSetup(
                this, R.string.app_id, R.string.achievement_1st_of_levels, R.string.achievements_not_available)) {
        }
        mSignInClicked = true;
        if (!mGoogleApiClient.isConnected() && ConnectionStatus.isConnectionAvailable(getApplicationContext())) {
            mGoogleApiClient.connect();
        }
        onShowLeaderboardsRequested();
    }

    /**
     * Opens the Play Games achievements screen when signed in. Otherwise it fires the sign-in
     * button's handler, which connects when online.
     */
    public void onShowAchievementsRequested() {
        if (GoogleGameApi.isSignedIn(mGoogleApiClient)) {
            startActivityForResult(
                    Games.Achievements.getAchievementsIntent(mGoogleApiClient),
                    RC_UNUSED);
        } else {
            btnSignIn.performClick();
        }
    }

    /**
     * Opens the Play Games screen listing all leaderboards when signed in. Otherwise it falls back
     * to the sign-in button's handler.
     */
    public void onShowLeaderboardsRequested() {
        if (GoogleGameApi.isSignedIn(mGoogleApiClient)) {
            startActivityForResult(
                    Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient),
                    RC_UNUSED);
        } else {
            btnSignIn.performClick();
        }
    }

    /**
     * Every result goes first to the Facebook callbackManager. A sign-in result clears both
     * resolution flags, then reconnects on success or shows an error. The billing helper, when
     * present, gets the result next. Last, an OK result from the cloud level screen stores and
     * shows the chosen level and bombs and refreshes the friends leaderboard.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                // Bring up an error dialog to alert the user that sign-in failed.
                BaseGameUtils.showActivityResultError(this,
                        requestCode, resultCode, R.string.signin_other_error);
            }
        }

        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The billing helper is asked only while it exists; onDestroy disposes and clears it.
        if (MyApplication.getInstance().getMyAppPurchase().getHelper() != null) {
            // Pass on the activity result to the helper for handling
            if (!MyApplication.getInstance().getMyAppPurchase().getHelperInstance().handleActivityResult(requestCode, resultCode, data)) {
                // not handled by the billing helper, pass it on
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }

            // Request code 2 is the CloudLevelActivity launch in sendFacebookTokenToBackend. A
            // missing "level" or "bomb" extra keeps the current value.
            if (requestCode == CloudLevelActivity.CLOUD_LEVEL_REQUEST_CODE && resultCode == RESULT_OK) {
                int level = data.getIntExtra("level", SharedPrefs.getCurrentLevel(getApplicationContext()));
                int bomb = data.getIntExtra("bomb", SharedPrefs.getBombCount(getApplicationContext()));
                SharedPrefs.storeCurrentLevel(getApplicationContext(), level);
                SharedPrefs.storeBombCount(getApplicationContext(), bomb);
                tvBombCount.setText(String.valueOf(bomb));
                tvLvl.setText("LVL "+String.valueOf(level));
                getFriendsLeaderBoardFromBackend(mIsWithUserFriends);

            }
    }




    /**
     * Stores that sign-in happened and sends the locally kept accomplishments through
     * GoogleGameApi now that the client is connected.
     */
    @Override
    public void onConnected(Bundle bundle) {
        SharedPrefs.storeSignInClicked(getApplicationContext(), true);
        GoogleGameApi.sendAccomplishmentsFromLocal(getApplicationContext(), mGoogleApiClient);

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Attempt to reconnect
        mGoogleApiClient.connect();

    }

    /**
     * Starts a resolution only when none is running, and only after a user request or for the
     * first automatic attempt. Both triggering flags are then cleared, so a later failure needs a
     * new request. If BaseGameUtils cannot start a resolution, the resolving flag is reset at
     * once, so the next failure is not ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (mResolvingConnectionFailure) {
            // Already resolving
            return;
        }

        // If the sign in button was clicked or if auto sign-in is enabled,
        // launch the sign-in flow
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            // Attempt to resolve the connection failure using BaseGameUtils.
            if (!BaseGameUtils.resolveConnectionFailure(this,
                    mGoogleApiClient, connectionResult,
                    RC_SIGN_IN,
                    getString(R.string.signin_other_error))) {
                mResolvingConnectionFailure = false;
            }
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A problem the user can fix shows the
     * Play services error dialog; any other problem finishes the activity. Both failure cases
     * return false, so GCM registration in onCreate is skipped.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    public int getChallengesViewWidth() {
        return challengesViewWidth;
    }

    public void setChallengesViewWidth(int challengesViewWidth) {
        this.challengesViewWidth = challengesViewWidth;
    }

    public int getChallengesViewHeight() {
        return challengesViewHeight;
    }

    public void setChallengesViewHeight(int challengesViewHeight) {
        this.challengesViewHeight = challengesViewHeight;
    }
}
