/*
 * Shows the result screen after a won level and leads the player into the next one. onCreate binds
 * every view, loads the level list and, through setWidgets, fills in heart and bomb counts, star
 * thresholds and the level title. Unless this is a replay, it then advances the stored 1-based
 * level, so later level reads in the class point at the next level. onStart connects a Play Games
 * client or saves the score and achievement locally, and onConnected submits them and sends any
 * stored earlier. onResume plays the score and star animation once and refreshes the Facebook
 * friends leaderboard, which it shares with MenuActivity through a static model. The next-level
 * button slides the result popup out and an optional message popup or the level intro in, and the
 * intro's button starts GameActivity.
 */
package com.brarero.fivepopgame.activities;

import android.app.Activity;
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
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.nineoldandroids.animation.Animator;
import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.audio.AudioEffects;
import com.brarero.fivepopgame.controller.MoPubRewardedVideoCallback;
import com.brarero.fivepopgame.entity.ChallengeContainer;
import com.brarero.fivepopgame.helper.AnimationManager;
import com.brarero.fivepopgame.helper.ChallengesColors;
import com.brarero.fivepopgame.helper.DrawableManager;
import com.brarero.fivepopgame.helper.FontManager;
import com.brarero.fivepopgame.helper.GoogleGameApi;
import com.brarero.fivepopgame.helper.InviteFriends;
import com.brarero.fivepopgame.helper.LevelManager;
import com.brarero.fivepopgame.model.ColorCountModel;
import com.brarero.fivepopgame.service.GameServices;
import com.brarero.fivepopgame.service.models.FriendModel;
import com.brarero.fivepopgame.service.models.FriendsModel;
import com.brarero.fivepopgame.service.models.LevelModel;
import com.brarero.fivepopgame.service.models.LevelsModel;
import com.brarero.fivepopgame.service.models.TextsModel;
import com.brarero.fivepopgame.service.models.UserFacebookModel;
import com.brarero.fivepopgame.ui.CountingTextView;
import com.brarero.fivepopgame.ui.KerningSizeAdjustingTextView;
import com.brarero.fivepopgame.ui.SizeAdjustingTextView;
import com.brarero.fivepopgame.utils.AppConstants;
import com.brarero.fivepopgame.utils.Calculator;
import com.brarero.fivepopgame.utils.ConnectionStatus;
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
 * Implements the Play Games connection callbacks so that the connect() call in onStart reports
 * back to onConnected. Every button here acts on ACTION_UP in its own touch listener rather than
 * through onClick.
 */
public class SuccessActivity extends AdsActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    private TextView tvLife, tvCountTime, tvBombCount, tvFacebookConnectText;
    private TextView tvFacebookWinMoreText, tvFbConnectText, tvInviteFriends, tvCurrentLevel, tvNextLevel;
    private TextView tvInviteTextPerson1_SuccessActivity, tvInviteTextPerson2_SuccessActivity;
    private TextView tvInviteTextPerson3_SuccessActivity, tvMoreTextPerson1_SuccessActivity;
    private TextView tvMoreTextPerson2_SuccessActivity, tvMoreTextPerson3_SuccessActivity;
    private TextView tvFirstPersonName, tvFirstPersonPoint, tvSecondPersonName, tvSecondPersonPoint;
    private TextView tvThirdPersonName, tvThirdPersonPoint, tvLetsTry_LevelMessageActivity;

    private CountingTextView tvLevelPointSec;
    private SizeAdjustingTextView tvGreat, tvLevelMessageTitle_LevelMessageActivity;
    private KerningSizeAdjustingTextView tvLevelInfo_LevelActivity, tvLetsPlay_LevelActivity, tvLevelCountText_LevelActivity;
    private AutofitTextView tvLevel, tvMessage, tvPointsText, tvLevelInfo_LevelMessageActivity;

    private RoundedImageView ivFirstPerson_SuccessActivity, ivSecondPerson_SuccessActivity, ivThirdPerson_SuccessActivity;

    private ProgressBar pbFirstPerson, pbSecondPerson, pbThirdPerson;

    private Button btnBuyLife, btnBuyBomb, btnRestart, btnHome, btnNoAds, btnNextLevel, btnFacebookConnect_SuccesActivity, btnInviteFriends_SuccessActivity;
    private Button btnInviteFriendsPerson1_SuccessActivity, btnInviteFriendsPerson2_SuccessActivity, btnInviteFriendsPerson3_SuccessActivity;
    private Button btnLetsPop_LevelActivity, btnLetsTry_LevelMessageActivity;

    private AdjustableImageView ivBigStar, ivLeftSmallStar, ivRigthSmallStar;
    private AdjustableImageView ivFirstImageLogo_SuccessActivity, ivSecondImageLogo_SuccessActivity, ivThirdImageLogo_SuccessActivity;


    private AdjustableImageView ivLifeLogo, ivBuyLifePlus, ivBombLogo, ivBuyBombPlus;
    private AdjustableImageView ivRetryButtonBg, ivPopupBg, ivCurrentLevelBg, ivNoAds;
    private AdjustableImageView ivLevelPopupBg, ivLevelPopupBg_LevelMessageActivity, ivOrangeBottom_LevelActivity, ivOrangeBottom_LevelMessageActivity, ivMessageImage_MenuActivity, ivWatchBombIcon;

    private RelativeLayout rlRetryBgContainer, rlPopupContainer, rlPopupBgContainer_SuccessActivity;
    private RelativeLayout rlCurrentLevelContainer, rlFbConnectButtonBg_SuccessActivity, rlFirstPersonAvatarContainer_SuccessActivity;
    private RelativeLayout rlSecondPersonAvatarContainer_SuccessActivity, rlThirdPersonAvatarContainer_SuccessActivity, rlFbBackgroundContainer_SuccesActivity;
    private RelativeLayout rlLevelPopupBgContainer, rlLevelPopupBgContainer_LevelMessageActivity, rlNoAdsContainer, rlHomeContainer;

    private LoginButton fbLoginButton;
    private CallbackManager callbackManager;
    private RelativeLayout rlFbInviteBg_SuccessActivity;
    private LinearLayout llFbLeaderboardContainer_SuccessActivity, rlOrangeBottomContainer_LevelActivity, llOrangeBottomContainer_LevelMessageActivity;
    private RelativeLayout challengesView;
    private LinearLayout llNextBgContainer, llLevelIntroBgArea, llLevelIntroInfoArea, llLevelIntroChallengeView;

    /**
     * Colour-grouped challenges of the next level, filled by the next-level touch handler before
     * any popup opens. initChallengesView reads it once the intro popup has been laid out, so it
     * must be set before that popup slides in.
     */
    private ArrayList<ColorCountModel> challengesLevelModelList;

    /**
     * Size of the challenges area as last measured by the layout listener in
     * getWidgetWidthAndHeight; only the getters and setters below touch it.
     */
    private int challengesViewWidth, challengesViewHeight;

    /**
     * Level definitions loaded once in onCreate. Throughout the class a level number is turned
     * into a list index by subtracting one, because stored levels start at 1.
     */
    LevelsModel levelsModel;
    /**
     * The launching intent, kept for its extras: "secs" and "score" as strings and
     * "retryLevel_fromGame" as a boolean.
     */
    Intent intent;

    /**
     * Time thresholds of the finished level, set in setWidgets and compared with scoreValue to
     * choose one, two or three stars.
     */
    private int threshhold1 = 0, threshhold2 = 0;
    /**
     * Set true when the level intro popup opens and cleared again on every resume.
     */
    private boolean isLevelPopupVisible;
    /**
     * Makes the count-up and star animation run on the first resume only, so coming back from the
     * store or a login screen does not replay it.
     */
    private boolean isAnimationsShown = false;

    /**
     * The finished level's time in seconds, parsed from the "secs" extra. Lower is better for the
     * stars, and the value is also sent to the backend as this player's time.
     */
    private int scoreValue = 0;

    /**
     * Built in onCreate, connected in onStart only when a network is present, and disconnected in
     * onStop.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Records whether the last successful Facebook backend call came with the friends permission.
     */
    boolean mIsWithUserFriends;


    /**
     * Activity's lifecyle started ==============
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        // Captured before setWidgets, which reads the score and retry extras from it.
        intent = getIntent();

        // Must be loaded before setWidgets, which indexes it by level.
        levelsModel = LevelManager.getLevelsFromFile();
        // Created before initLeaderBoard registers the login callback on it; onActivityResult
        // forwards results here so Facebook login and invite flows can finish.
        callbackManager = CallbackManager.Factory.create();

        // The order matters: initUI and initLeaderBoard bind the views that setWidgets fills,
        // setWidgets binds the popup views itself, and initFonts styles views from all three, so
        // it runs last.
        initUI();
        initLeaderBoard();
        setWidgets();
        initFonts();

        sendScreenName(getString(R.string.success_screen));
        // The analytics label reads the stored level after setWidgets may already have advanced
        // it, so it names the next level rather than the one just finished.
        sendEvent("Success", String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())), "", 0);

        // The client is only built here; the connection starts in onStart so it follows the
        // activity's visible lifetime.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();

        AudioEffects.playSuccessActivityEffect(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Online, the result arrives in onConnected, which pushes scores directly. Offline,
        // pushAccomplishments(false) stores them so a later connection can send them with
        // sendAccomplishmentsFromLocal.
        if (ConnectionStatus.isConnectionAvailable(this)) {
            mGoogleApiClient.connect();
        } else {
            pushAccomplishments(false);
        }

        // Runs even when initUI has hidden the icon because the level is too low.
        AnimationManager.animateWatchBombIcon(ivWatchBombIcon);
    }

    @Override
    void updateUIForHeart(String timeValue) {
        // The null check covers calls that arrive before initUI has bound the views.
        if (tvCountTime != null) {
            tvCountTime.setText(timeValue);
            tvLife.setText(String.valueOf(SharedPrefs.getHeartCount(getApplicationContext())));
            // The countdown is hidden once hearts are back at their full constant count, e.g. 5 of
            // 5; otherwise it keeps showing the time left.
            if (SharedPrefs.getHeartCount(getApplicationContext()) == SharedPrefs.getHeartConstantsCount(getApplicationContext()))
                tvCountTime.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Guarded so the star sequence is not replayed after returning from another screen.
        if (!isAnimationsShown)
            startAnimationsForPointAndStars();

        isLevelPopupVisible = false;

        // Refreshes the friends leaderboard on every resume using the stored friends-permission
        // flag. Nothing is fetched offline or without a stored Facebook token.
        getFriendsLeaderBoardFromBackend(SharedPrefs.isThereUserFriendsPermission(getApplicationContext()));
        // Shows the stored level minus one. After setWidgets has advanced the level this is the
        // finished one: finishing level 5 stores 6 and shows "LVL 5".
        tvCurrentLevel.setText("LVL " + String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1));

        AudioEffects.pauseMenuMusic();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only a connected client is disconnected; a connection still in progress is left as is.
        if (mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded first, for every request code, so Facebook login and invite results reach
        // their callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // CloudLevelActivity returns the progress the player picked after a conflict with server
        // data.
        if (requestCode == CloudLevelActivity.CLOUD_LEVEL_REQUEST_CODE && resultCode == RESULT_OK) {
            // Each extra falls back to the currently stored value, so a missing extra leaves that
            // value unchanged.
            int level = data.getIntExtra("level", SharedPrefs.getCurrentLevel(getApplicationContext()));
            int bomb = data.getIntExtra("bomb", SharedPrefs.getBombCount(getApplicationContext()));

            SharedPrefs.storeCurrentLevel(getApplicationContext(), level);
            SharedPrefs.storeBombCount(getApplicationContext(), bomb);

            tvBombCount.setText(String.valueOf(bomb));
            tvCurrentLevel.setText("LVL " + String.valueOf(level));

            // Closes the result screen once the chosen progress has been stored.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Activity's lifecyle finished ==============
     */


    public static void clickToNoAds(Activity activity) {
        // Not yet bought: starts the in-app purchase flow. Already bought: the same button opens
        // the store instead. Static so other screens can call it with their own activity.
        if(!SharedPrefs.isNoAdsAvailable(activity.getApplicationContext())) {
            MyApplication.getInstance().getMyAppPurchase().purchaseNoAds(activity);
        } else {
            Intent intent = new Intent(activity, StoreActivity.class);
            activity.startActivity(intent);
        }
    }


    /**
     * Called with true only from onConnected, and with false from onStart when there is no
     * network.
     */
    private void pushAccomplishments(boolean isConnectionAvailable) {
        if (isConnectionAvailable) {
            try {
                // The "score" extra is parsed as an int. A missing or non-numeric value throws
                // NumberFormatException, which the empty catch absorbs so the achievement check
                // below still runs.
                GoogleGameApi.submitLeaderboardScore(getApplicationContext(), mGoogleApiClient, Integer.parseInt(intent.getStringExtra("score")));
            } catch (RuntimeException ex) {

            }

            // Reads the raw stored level with a default of 1. A stored 2 means level 1 was just
            // finished, so 2 minus 1 equals 1 and the first-level achievement unlocks.
            if (SharedPrefs.getFivePopPreferences(getApplicationContext()).getInt(SharedPrefs.CURRENT_LEVEL, 1) - 1 == 1) {
                GoogleGameApi.unlockAchievements(getApplicationContext(), mGoogleApiClient, R.string.achievement_1st_of_levels);
            }
        } else {
            if (SharedPrefs.getFivePopPreferences(getApplicationContext()).getInt(SharedPrefs.CURRENT_LEVEL, 1) - 1 == 1) {
                GoogleGameApi.unlockAchievements(getApplicationContext(), mGoogleApiClient, R.string.achievement_1st_of_levels);
                // The achievement is also recorded locally with the true flag and a score of 0, so
                // sendAccomplishmentsFromLocal can send it on a later connection.
                GoogleGameApi.saveAccomplishmentsToLocal(getApplicationContext(), true, getString(R.string.achievement_1st_of_levels), 0);
            }

            try {
                // onCreate has already advanced the stored level by the time onStart runs, so the
                // level just finished is the raw stored value minus one. getIdentifier returns 0
                // when no such string exists, and getString(0) then throws a
                // Resources.NotFoundException, which the catch below absorbs.
                int leaderboardResId = getResources().getIdentifier("leaderboard_lvl" + String.valueOf(
                        SharedPrefs.getFivePopPreferences(getApplicationContext()).getInt(SharedPrefs.CURRENT_LEVEL, 1) - 1), "string", "com.brarero.fivepopgame");
                // The leaderboard is saved by its string value together with the parsed score,
                // under the false flag that marks a leaderboard entry rather than an achievement.
                GoogleGameApi.saveAccomplishmentsToLocal(getApplicationContext(), false, getString(leaderboardResId), Integer.parseInt(intent.getStringExtra("score")));
            } catch (RuntimeException ex) {

            }
        }
    }

    /**
     * Initialize the views assigned after level is finished ========
     */
    private void setWidgets() {
        // Heart and bomb counters start from the stored values; reward and purchase flows later
        // animate or overwrite them.
        tvLife.setText(String.valueOf(SharedPrefs.getHeartCount(getApplicationContext())));
        tvBombCount.setText(String.valueOf(SharedPrefs.getBombCount(getApplicationContext())));

        // The stored current level is 1-based, so the level list is indexed with level minus one.
        // These reads happen before saveLevel below, so they use the level just finished; on a
        // replay from this screen the stored level is already one past it. After saveLevel,
        // every later getCurrentLevel() call in this activity returns the next level.
        int finishedLevel = SharedPrefs.getCurrentLevel(getApplicationContext()) - (intent.getBooleanExtra("retryLevel_fromGame", false) ? 1 : 0);
        threshhold1 = levelsModel.getLevels().get(finishedLevel - 1).getTimeThreshold1();
        threshhold2 = levelsModel.getLevels().get(finishedLevel - 1).getTimeThreshold2();
        // The same "secs" value drives both the star choice and the counter animation.
        scoreValue = Integer.parseInt(intent.getStringExtra("secs"));

        // The title shows the finished level, not the next one.
        tvLevel.setText("LVL " + String.valueOf(finishedLevel));
        // The success message comes from the "en" texts of the finished level.
        tvMessage.setText(levelsModel.getLevels().get(finishedLevel - 1).getTexts().get("en").getSuccess() + "");

        // A replay started from the game does not advance the level again, so replaying level 3
        // while 4 is stored keeps 4.
        if (!intent.getBooleanExtra("retryLevel_fromGame", false))
            saveLevel();

        // The popups are bound after saveLevel, so the message image preloaded in
        // initLevelMessagePopupScreen belongs to the next level.
        initLevelPopupScreen();
        initLevelMessagePopupScreen();
    }

    private void startAnimationsForPointAndStars() {
        // Counts the label from zero up to the finished time. The callback does nothing, so the
        // stars start at once instead of waiting for the count.
        if (intent.getStringExtra("secs") != null) {
            tvLevelPointSec.animateFromZeroForTime(Integer.parseInt(intent.getStringExtra("secs")), 1000, new CountingTextView.CountingTextViewCallback() {
                @Override
                public void animateEnd() {

                }
            });
            AudioEffects.playPointCountEffect(this);
        } else {
            // With no "secs" extra the label just shows 0 and no count sound plays.
            tvLevelPointSec.setText("0");
        }

        Log.d(TAG, "Score: " + scoreValue + "  Threshhold1: " + threshhold1 + " Threshhold2: " + threshhold2);

        // A lower score ranks higher. A score above threshold1 earns one star, a score up to
        // threshold1 earns two, and a score up to threshold2 earns three. With threshold1 = 60
        // and threshold2 = 30, a score of 45 gives two stars and the "good" text.
        if (scoreValue > threshhold1) {
            animateStars(ivLeftSmallStar, false, 0);
            tvGreat.setText(getString(R.string.meeeh_text));
        } else if (scoreValue > threshhold2 && scoreValue <= threshhold1) {
            animateStars(ivLeftSmallStar, false, 0);
            // The 200 ms offset makes the big star fill after the left one; the third star waits
            // 400 ms, giving a left, middle, right order.
            animateStars(ivBigStar, true, 200);
            tvGreat.setText(getString(R.string.good_text));
        } else if (scoreValue <= threshhold2) {
            animateStars(ivLeftSmallStar, false, 0);
            animateStars(ivBigStar, true, 200);
            animateStars(ivRigthSmallStar, false, 400);
            tvGreat.setText(getString(R.string.great_text));
        }

        // Set before the end-of-game check so that a later resume replays neither the animation
        // nor the jump to the end screen.
        isAnimationsShown = true;

        // The stored level is read straight from preferences with a default of 1. After the last
        // level is finished the stored value is one past the list size, which opens the end
        // screen. With 30 levels, finishing level 30 stores 31, and 31 > 30.
        if (SharedPrefs.getFivePopPreferences(getApplicationContext()).getInt(SharedPrefs.CURRENT_LEVEL, 1) > LevelManager.getLevelsFromFile().getLevels().size()) {
            // The end screen is opened on top of this one, which is not finished and stays on the
            // back stack.
            startActivity(new Intent(SuccessActivity.this, EndOfLevelActivity.class));
        }
    }

    private void saveLevel() {
        // Adds one to the stored level. Its only caller is setWidgets, which runs once per
        // onCreate.
        SharedPrefs.storeCurrentLevel(getApplicationContext(), SharedPrefs.getCurrentLevel(getApplicationContext()) + 1);
    }
    /**
     * Initialized the views assigned after level is finished finished ========
     */


    /**
     * Initialized data with facebook-leader board started =========
     */
    private void sendFacebookTokenToBackend(final String facebookToken, final boolean isWithUserFriends) {
        // Offline, nothing is sent and no message is shown.
        if (ConnectionStatus.isConnectionAvailable(getApplicationContext())) {
            // Sends the stored user token together with the new Facebook token over the
            // long-timeout service.
            GameServices.getInstanceForLongTimeout().facebook("YOUR_GAME_API_KEY",
                    SharedPrefs.getUserToken(getApplicationContext()), facebookToken, new Callback<UserFacebookModel>() {
                @Override
                public void success(UserFacebookModel userFacebookModel, Response response) {
                    // Unsuccessful responses and transport failures are both ignored, so the
                    // screen stays as it was.
                    if (userFacebookModel.isSuccess()) {
                        mIsWithUserFriends = isWithUserFriends;

                        // Storing the token makes getFriendsLeaderBoardFromBackend and
                        // setFacebookOrLeaderboardWidgets treat the player as connected from now
                        // on.
                        SharedPrefs.storeFacebookAccessToken(getApplicationContext(), facebookToken);
                        // On a conflict the server's progress is handed to CloudLevelActivity for
                        // the player to choose. The level offered is the server's completed-level
                        // count plus one, so 7 completed levels offer level 8. The choice comes
                        // back in onActivityResult.
                        if (userFacebookModel.isConflict()) {
                            Intent facebookIntent = new Intent(SuccessActivity.this, CloudLevelActivity.class);
                            facebookIntent.putExtra("user_facebook_level",
                                    userFacebookModel.getGameData().getLevels().size() + 1);
                            facebookIntent.putExtra("user_facebook_bomb_count",
                                    userFacebookModel.getGameData().getBomb());
                            // The server token travels in the intent and is not stored here on the
                            // conflict path.
                            facebookIntent.putExtra("user_token", userFacebookModel.getToken());
                            startActivityForResult(facebookIntent, CloudLevelActivity.CLOUD_LEVEL_REQUEST_CODE);
                        } else {
                            // Without a conflict the server's token, next level and bomb count
                            // overwrite local progress.
                            SharedPrefs.storeUserToken(getApplicationContext(), userFacebookModel.getToken());
                            SharedPrefs.storeCurrentLevel(getApplicationContext(), userFacebookModel.getGameData().getLevels().size() + 1);
                            SharedPrefs.storeBombCount(getApplicationContext(), userFacebookModel.getGameData().getBomb());

                            // Shows the server's next level, unlike onResume, which shows the
                            // stored level minus one.
                            tvCurrentLevel.setText("LVL " + String.valueOf(userFacebookModel.getGameData().getLevels().size() + 1));

                            // Reloads the leaderboard now that a Facebook token is stored.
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

    private void getFriendsLeaderBoardFromBackend(final boolean isWithUserFriends) {
        // The finished level is the stored level minus one, but never below 1. A stored 6 gives
        // level 5 at list index 4; a stored 1 stays at 1, index 0.
        int currentLevel = 1;
        if (SharedPrefs.getCurrentLevel(getApplicationContext()) > 1)
            currentLevel = SharedPrefs.getCurrentLevel(getApplicationContext()) - 1;

        // Without network or a stored Facebook token nothing is requested and the leaderboard
        // widgets keep their layout state.
        if (ConnectionStatus.isConnectionAvailable(getApplicationContext())
                && !SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals("")) {
            // Asks the backend for friends' times on the finished level's id and passes this
            // player's time as scoreValue.
            GameServices.getInstanceForLongTimeout().times(LevelManager.getLevelsFromFile().getLevels().get(currentLevel - 1).getId(),
                    "YOUR_GAME_API_KEY", SharedPrefs.getUserToken(getApplicationContext()),
                    scoreValue, new Callback<FriendsModel>() {
                @Override
                public void success(FriendsModel friendsModel, Response response) {
                    // The result goes into MenuActivity's static model, shared with that screen.
                    // An unsuccessful response stores null, which the widgets show as the invite
                    // layout.
                    MenuActivity.currentFriendsModel = (friendsModel.isSuccess() == false) ? null : friendsModel;

                    setFacebookOrLeaderboardWidgets(isWithUserFriends);
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed request also clears the shared model, so stale friends from an
                    // earlier level are not shown.
                    MenuActivity.currentFriendsModel = null;

                    setFacebookOrLeaderboardWidgets(isWithUserFriends);
                }
            });
        }
    }

    private void setFacebookOrLeaderboardWidgets(boolean isWithUserFriends) {
        // No Facebook token: hide the leaderboard and invite views and show the connect banner.
        if (SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals("")) {
            rlFbInviteBg_SuccessActivity.setVisibility(View.GONE);
            btnInviteFriends_SuccessActivity.setVisibility(View.GONE);
            llFbLeaderboardContainer_SuccessActivity.setVisibility(View.GONE);

            rlFbBackgroundContainer_SuccesActivity.setVisibility(View.VISIBLE);
        } else {
            // Connected but without the friends permission: the same banner is reused to ask the
            // player to allow friends.
            if (!isWithUserFriends) {
                tvFacebookConnectText.setText("PLAY WITH");
                tvFacebookWinMoreText.setText("FRIENDS!");

                rlFbBackgroundContainer_SuccesActivity.setVisibility(View.VISIBLE);
            } else {
                // No friend data: the leaderboard frame and invite button are shown, but the three
                // slots are not updated here and keep their earlier state.
                if (MenuActivity.currentFriendsModel == null || MenuActivity.currentFriendsModel.getFriends().size() <= 0) {
                    rlFbBackgroundContainer_SuccesActivity.setVisibility(View.INVISIBLE);

                    rlFbInviteBg_SuccessActivity.setVisibility(View.VISIBLE);
                    btnInviteFriends_SuccessActivity.setVisibility(View.VISIBLE);
                    llFbLeaderboardContainer_SuccessActivity.setVisibility(View.VISIBLE);

                    ivCurrentLevelBg.setVisibility(View.VISIBLE);
                    rlCurrentLevelContainer.setVisibility(View.VISIBLE);
                } else {
                    rlFbBackgroundContainer_SuccesActivity.setVisibility(View.INVISIBLE);

                    rlFbInviteBg_SuccessActivity.setVisibility(View.VISIBLE);
                    btnInviteFriends_SuccessActivity.setVisibility(View.VISIBLE);
                    llFbLeaderboardContainer_SuccessActivity.setVisibility(View.VISIBLE);

                    ivCurrentLevelBg.setVisibility(View.VISIBLE);
                    rlCurrentLevelContainer.setVisibility(View.VISIBLE);

                    // Each slot is filled only if that many friends exist; friends after the third
                    // are not shown.
                    if (MenuActivity.currentFriendsModel.getFriends().size() > 0) {
                        tvFirstPersonName.setText(MenuActivity.currentFriendsModel.getFriends().get(0).getName());
                        // Each friend's stored time is formatted with
                        // Calculator.convertValueToTime before display.
                        tvFirstPersonPoint.setText("" + Calculator.convertValueToTime(MenuActivity.currentFriendsModel.getFriends().get(0).getTime()));

                        if (MenuActivity.currentFriendsModel.getFriends().get(0).getPicture() != null) {
                            // Loads the avatar into a Target that toggles the slot's progress bar;
                            // friends with no picture keep the current image.
                            Picasso.with(this)
                                    .load(MenuActivity.currentFriendsModel.getFriends().get(0).getPicture())
                                    .placeholder(ContextCompat.getDrawable(this, R.drawable.profile_place_holder))
                                    .into(setProfileIconWithProgressBar(ivFirstPerson_SuccessActivity, pbFirstPerson));
                        }

                        // Switches this slot to the filled look and disables its invite button.
                        leaderBoardWidgetsVisibleOrInvisible(tvFirstPersonName, tvFirstPersonPoint,
                                tvInviteTextPerson1_SuccessActivity, tvMoreTextPerson1_SuccessActivity,
                                ivFirstPerson_SuccessActivity, ivFirstImageLogo_SuccessActivity,
                                btnInviteFriendsPerson1_SuccessActivity, true);
                    }
                    if (MenuActivity.currentFriendsModel.getFriends().size() > 1) {
                        tvSecondPersonName.setText(MenuActivity.currentFriendsModel.getFriends().get(1).getName());
                        tvSecondPersonPoint.setText("" + Calculator.convertValueToTime(MenuActivity.currentFriendsModel.getFriends().get(1).getTime()));

                        if (MenuActivity.currentFriendsModel.getFriends().get(1).getPicture() != null) {
                            Picasso.with(this)
                                    .load(MenuActivity.currentFriendsModel.getFriends().get(1).getPicture())
                                    .placeholder(ContextCompat.getDrawable(this, R.drawable.profile_place_holder))
                                    .into(setProfileIconWithProgressBar(ivSecondPerson_SuccessActivity, pbSecondPerson));
                        }

                        leaderBoardWidgetsVisibleOrInvisible(tvSecondPersonName, tvSecondPersonPoint,
                                tvInviteTextPerson2_SuccessActivity, tvMoreTextPerson2_SuccessActivity,
                                ivSecondPerson_SuccessActivity, ivSecondImageLogo_SuccessActivity,
                                btnInviteFriendsPerson2_SuccessActivity, true);
                    }
                    if (MenuActivity.currentFriendsModel.getFriends().size() > 2) {
                        tvThirdPersonName.setText(MenuActivity.currentFriendsModel.getFriends().get(2).getName());
                        tvThirdPersonPoint.setText("" + Calculator.convertValueToTime(MenuActivity.currentFriendsModel.getFriends().get(2).getTime()));

                        if (MenuActivity.currentFriendsModel.getFriends().get(2).getPicture() != null) {
                            Picasso.with(this)
                                    .load(MenuActivity.currentFriendsModel.getFriends().get(2).getPicture())
                                    .placeholder(ContextCompat.getDrawable(this, R.drawable.profile_place_holder))
                                    .into(setProfileIconWithProgressBar(ivThirdPerson_SuccessActivity, pbThirdPerson));
                        }

                        leaderBoardWidgetsVisibleOrInvisible(tvThirdPersonName, tvThirdPersonPoint,
                                tvInviteTextPerson3_SuccessActivity, tvMoreTextPerson3_SuccessActivity,
                                ivThirdPerson_SuccessActivity, ivThirdImageLogo_SuccessActivity,
                                btnInviteFriendsPerson3_SuccessActivity, true);
                    }

                    // Resets the slots above the friend count to the invite look: one friend
                    // clears slots two and three, two friends clear slot three, and three or more
                    // clear none.
                    switch (MenuActivity.currentFriendsModel.getFriends().size()) {
                        case 0:
                            leaderBoardWidgetsVisibleOrInvisible(tvFirstPersonName, tvFirstPersonPoint,
                                    tvInviteTextPerson1_SuccessActivity, tvMoreTextPerson1_SuccessActivity,
                                    ivFirstPerson_SuccessActivity, ivFirstImageLogo_SuccessActivity,
                                    btnInviteFriendsPerson1_SuccessActivity, false);
                            leaderBoardWidgetsVisibleOrInvisible(tvSecondPersonName, tvSecondPersonPoint,
                                    tvInviteTextPerson2_SuccessActivity, tvMoreTextPerson2_SuccessActivity,
                                    ivSecondPerson_SuccessActivity, ivSecondImageLogo_SuccessActivity,
                                    btnInviteFriendsPerson2_SuccessActivity, false);
                            leaderBoardWidgetsVisibleOrInvisible(tvThirdPersonName, tvThirdPersonPoint,
                                    tvInviteTextPerson3_SuccessActivity, tvMoreTextPerson3_SuccessActivity,
                                    ivThirdPerson_SuccessActivity, ivThirdImageLogo_SuccessActivity,
                                    btnInviteFriendsPerson3_SuccessActivity, false);
                            break;
                        case 1:
                            leaderBoardWidgetsVisibleOrInvisible(tvSecondPersonName, tvSecondPersonPoint,
                                    tvInviteTextPerson2_SuccessActivity, tvMoreTextPerson2_SuccessActivity,
                                    ivSecondPerson_SuccessActivity, ivSecondImageLogo_SuccessActivity,
                                    btnInviteFriendsPerson2_SuccessActivity, false);
                            leaderBoardWidgetsVisibleOrInvisible(tvThirdPersonName, tvThirdPersonPoint,
                                    tvInviteTextPerson3_SuccessActivity, tvMoreTextPerson3_SuccessActivity,
                                    ivThirdPerson_SuccessActivity, ivThirdImageLogo_SuccessActivity,
                                    btnInviteFriendsPerson3_SuccessActivity, false);
                            break;
                        case 2:
                            leaderBoardWidgetsVisibleOrInvisible(tvThirdPersonName, tvThirdPersonPoint,
                                    tvInviteTextPerson3_SuccessActivity, tvMoreTextPerson3_SuccessActivity,
                                    ivThirdPerson_SuccessActivity, ivThirdImageLogo_SuccessActivity,
                                    btnInviteFriendsPerson3_SuccessActivity, false);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Builds a Picasso Target for one avatar. The spinner shows when loading starts, and success
     * sets the bitmap and hides the spinner. On failure only the spinner is hidden and the view
     * keeps its current image.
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
     * Initialized data with facebook-leader board finished =========
     */


    /**
     * Get width and height of a view started ========
     */
    private void getWidgetWidthAndHeight(final View view) {
        // Width and height are known only after layout, so the listener waits for the next global
        // layout pass before building the challenge items.
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so each registration builds the
                // challenges once. The removal method was renamed in API 16, and older devices use
                // the deprecated name.
                if (Build.VERSION.SDK_INT >= 16) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // Stores the measured size before building, so the getters report the size the
                // items were laid out for.
                setChallengesViewWidth(view.getWidth());
                setChallengesViewHeight(view.getHeight());

                initChallengesView(view.getWidth(), view.getHeight());
            }
        });
    }
    /**
     * Get width and height of a view finished ========
     */


    /**
     * Initialized the widgets on Level Popup Screen started ========
     */
    private void initLevelPopupScreen() {
        /**
         * Initialized the challengesView started
         */
        challengesView = findViewById(R.id.challengesView);
        /**
         * Initialized the challengesView finished
         */

        ivLevelPopupBg = findViewById(R.id.ivLevelPopupBg_LevelActivity);
        rlLevelPopupBgContainer = findViewById(R.id.rlLevelPopupBgContainer_LevelActivity);
        ivOrangeBottom_LevelActivity = findViewById(R.id.ivOrangeBottom_LevelActivity);
        rlOrangeBottomContainer_LevelActivity = findViewById(R.id.rlOrangeBottomContainer_LevelActivity);

        tvLetsPlay_LevelActivity = findViewById(R.id.tvLetsPop_LevelActivity);
        tvLevelCountText_LevelActivity = findViewById(R.id.tvLevelCountText_LevelActivity);
        tvLevelInfo_LevelActivity = findViewById(R.id.tvLevelInfo_LevelActivity);

        btnLetsPop_LevelActivity = findViewById(R.id.btnLetsPop_LevelActivity);

        llLevelIntroBgArea = findViewById(R.id.llLevelIntroBgArea);
        llLevelIntroInfoArea = findViewById(R.id.llLevelIntroInfoArea);
        llLevelIntroChallengeView = findViewById(R.id.llLevelIntroChallengeView);

        btnLetsPop_LevelActivity.setOnClickListener(this);

        // On press, the orange bar dims to half opacity. On release a click sound plays, the
        // opacity comes back, GameActivity starts and this screen finishes, so back from the game
        // does not return here.
        btnLetsPop_LevelActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlOrangeBottomContainer_LevelActivity.setAlpha(0.5f);
                        ivOrangeBottom_LevelActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(SuccessActivity.this);


                        rlOrangeBottomContainer_LevelActivity.setAlpha(1f);
                        ivOrangeBottom_LevelActivity.setAlpha(1f);

                        // No extras are passed, unlike the retry button, which hands over the
                        // level to replay.
                        Intent intent = new Intent(SuccessActivity.this, GameActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                }

                return true;
            }
        });
    }
    /**
     * Initialized the widgets on Level Popup Screen finished ========
     */


    /**
     * Initialized the widgets on message Popup Screen started =======
     */
    private void initLevelMessagePopupScreen() {
        ivLevelPopupBg_LevelMessageActivity = findViewById(R.id.ivLevelPopupBg_LevelActivityMessage);
        rlLevelPopupBgContainer_LevelMessageActivity = findViewById(R.id.rlLevelPopupBgContainer_LevelActivityMessage);
        ivOrangeBottom_LevelMessageActivity = findViewById(R.id.ivOrangeBottom_LevelActivityMessage);
        llOrangeBottomContainer_LevelMessageActivity = findViewById(R.id.llOrangeBottomContainer_LevelActivityMessage);

        tvLetsTry_LevelMessageActivity = findViewById(R.id.tvLetsPop_LevelActivityMessage);
        tvLevelMessageTitle_LevelMessageActivity = findViewById(R.id.tvLevelMessageTitle_LevelActivityMessage);
        tvLevelInfo_LevelMessageActivity = findViewById(R.id.tvLevelInfo_LevelActivityMessage);

        ivMessageImage_MenuActivity = findViewById(R.id.ivMessageImage_MenuActivity);
        btnLetsTry_LevelMessageActivity = findViewById(R.id.btnLetsTry_LevelActivityMessage);

        // On release, LevelManager.addBombBonus decides whether the message grants bombs. If it
        // does, the bomb counter animates up by the granted amount and the intro opens when the
        // animation ends; if not, the intro opens at once. Either way openLevelPopup(true) slides
        // the message popup out.
        btnLetsTry_LevelMessageActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llOrangeBottomContainer_LevelMessageActivity.setAlpha(0.5f);
                        ivOrangeBottom_LevelMessageActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(SuccessActivity.this);


                        llOrangeBottomContainer_LevelMessageActivity.setAlpha(1f);
                        ivOrangeBottom_LevelMessageActivity.setAlpha(1f);

                        LevelManager.addBombBonus(SuccessActivity.this, levelsModel, new LevelManager.AddBombCallback() {
                            @Override
                            public void onAddedBomb(final int bombCount) {
                                // Only the argument-free animationFinished opens the intro; the
                                // overload with values does nothing here.
                                AnimationManager.animationScaleUpAndDownForTextView(SuccessActivity.this, tvBombCount, ivBombLogo,
                                        bombCount, new AnimationManager.AnimationManagerCallback() {
                                    @Override
                                    public void animationFinished() {
                                        openLevelPopup(true);
                                    }

                                    @Override
                                    public void animationFinished(Text text, float value, float oldValue, float minimumValue, float maximumValue, float thresholdValue) {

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

        // The stored level was already advanced in setWidgets, so this preloads the next level's
        // message image. The null check covers a missing entry in the list.
        if (levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1) != null) {
            String imageUrl = levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).getImage();

            // Only a remote URL is preloaded here; openLevelMessagePopup also handles bundled
            // asset names.
            if (imageUrl != null && !imageUrl.equals("")) {
                Picasso.with(this).load(imageUrl)
                        .placeholder(R.drawable.bomb_image)
                        .into(ivMessageImage_MenuActivity);
            }
        }
    }
    /**
     * Initialized the widgets on message Popup Screen finished =======
     */

    /**
     * Initialized the widgets on SuccessActivity started =============
     */
    private void initUI() {
        /**
         * Assing the views for showing the texts and buttoms on above side of screen started
         */
        ivLifeLogo = findViewById(R.id.ivLife_SuccessActivity);
        ivBuyLifePlus = findViewById(R.id.ivBuyLifePlus_SuccessActivity);
        tvLife = findViewById(R.id.tvRemainingLife_SuccessActivity);
        tvCountTime = findViewById(R.id.tvLifeCountDownTimer_SuccessActivity);

        ivBombLogo = findViewById(R.id.ivBomb_SuccessActivity);
        ivBuyBombPlus = findViewById(R.id.ivBuyBombPlus_SuccessActivity);
        tvBombCount = findViewById(R.id.tvRemainingBomb_SuccessActivity);

        btnBuyLife = findViewById(R.id.btnBuyLife_SuccessActivity);
        btnBuyBomb = findViewById(R.id.btnBuyBomb_SuccessActivity);

        /**
         * Assing the views for restart button and restart background started
         */
        ivRetryButtonBg = findViewById(R.id.ivRetryButtonBg_SuccessActivity);
        rlRetryBgContainer = findViewById(R.id.rlRetryBgContainer_SuccessActivity);
        /**
         * Assing the views for restart button and restart background finished
         */

        /**
         * Assing the views for popup background started
         */
        rlPopupBgContainer_SuccessActivity = findViewById(R.id.rlPopupBgContainer_SuccessActivity);
        ivPopupBg = findViewById(R.id.ivPopupBg_SuccessActivity);
        /**
         * Assing the views for popup background finished
         */

        /**
         * Assing the views for popup strat backgrounds started
         */
        rlPopupContainer = findViewById(R.id.rlPopupContainer_SuccessActivity);
        ivBigStar = findViewById(R.id.ivBigStar_SuccessActivity);
        ivLeftSmallStar = findViewById(R.id.ivLeftSmallStar_SuccesActivity);
        ivRigthSmallStar = findViewById(R.id.ivRightSmallStar_SuccesActivity);
        /**
         * Assing the views for popup strat backgrounds finished
         */

        /**
         * Assing the views for showing texts on popups started
         */
        tvLevel = findViewById(R.id.tvLevel_SuccessActivity);
        tvGreat = findViewById(R.id.tvGreat_SuccessActivity);
        tvMessage = findViewById(R.id.tvMessage_SuccessActivity);
        tvLevelPointSec = (CountingTextView) findViewById(R.id.tvLevelPointSecs_SuccessActivity);
        tvPointsText = (AutofitTextView) findViewById(R.id.tvPointsText_SuccessActivity);

        btnRestart = findViewById(R.id.btnRestart_SuccessActivity);
        btnNextLevel = findViewById(R.id.btnNextLevel_SuccessActivity);
        // The container dimmed and restored by the next-level button.
        llNextBgContainer = findViewById(R.id.llResumeContainer_PauseActivity);
        rlNoAdsContainer = findViewById(R.id.rlNoAdsContainer_SuccessActivity);
        rlHomeContainer = findViewById(R.id.rlHomeContainer_SuccessActivity);
        // The view bound from the share id acts as the no-ads button.
        btnNoAds = findViewById(R.id.btnShare_SuccessActivity);
        btnHome = findViewById(R.id.btnHome_SuccessActivity);
        tvNextLevel = findViewById(R.id.tvNextLevel_SuccessActivity);
        /**
         * Assing the views for showing texts on popups finished
         */

        /**
         * Assing the views for showing levels on facebook-leaderboards started
         */
        rlCurrentLevelContainer = findViewById(R.id.rlCurrentLevelContainer_SuccessActivity);
        rlFbConnectButtonBg_SuccessActivity = findViewById(R.id.rlFbConnectButtonBg_SuccessActivity);

        ivCurrentLevelBg = findViewById(R.id.ivCurrentLevelBg_SuccessActivity);

        tvCurrentLevel = findViewById(R.id.tvCurrentLevel_SuccessActivity);
        /**
         * Assing the views for showing levels on facebook-leaderboards finished
         */

        ivWatchBombIcon = findViewById(R.id.ivWatchBombIcon_SuccessActivity);
        ivNoAds = findViewById(R.id.ivNoAds_SuccessActivity);

        // The watch-video icon stays hidden until the stored level reaches 8. setWidgets advances
        // the level only after this, so it first appears after finishing level 8.
        if (SharedPrefs.getCurrentLevel(getApplicationContext()) < AppConstants.REWARDED_VIDEO_MIN_LEVEL) {
            ivWatchBombIcon.setEnabled(false);
            ivWatchBombIcon.setVisibility(View.GONE);
        }


        // With no-ads already owned the icon changes, and the same button opens the store through
        // clickToNoAds.
        if (SharedPrefs.isNoAdsAvailable(getApplicationContext())) {
            ivNoAds.setImageResource(R.drawable.fail_buy_bomb_icon);
        } else {
            ivNoAds.setImageResource(R.drawable.no_ads_icon);
        }


        /**
         * Assign onTouchListener for all of buttoms on SuccessActivit started
         */
        btnRestart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivRetryButtonBg.setAlpha(0.5f);
                        rlRetryBgContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(SuccessActivity.this);

                        ivRetryButtonBg.setAlpha(1f);
                        rlRetryBgContainer.setAlpha(1f);

                        sendEvent("Retry", String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())), "Success", 0);

                        Intent i = new Intent(SuccessActivity.this, GameActivity.class);
                        i.putExtra("retrylevel_fromSuccess", SharedPrefs.getCurrentLevel(getApplicationContext()) - 1);
                        startActivity(i);
                        finish();
                        break;
                }

                return true;
            }
        });

        // Decides what follows the result popup: the end screen, the message popup or the level
        // intro.
        btnNextLevel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llNextBgContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(SuccessActivity.this);

                        llNextBgContainer.setAlpha(1f);

                        // With 30 levels, a stored 31 means every level is done and the end screen
                        // opens, while a stored 30 means the last level is next and it gets the
                        // usual popups.
                        if (SharedPrefs.getCurrentLevel(getApplicationContext()) >= LevelManager.getLevelsFromFile().getLevels().size()) {
                            if (SharedPrefs.getFivePopPreferences(getApplicationContext()).getInt(SharedPrefs.CURRENT_LEVEL, 1) > LevelManager.getLevelsFromFile().getLevels().size()) {
                                startActivity(new Intent(SuccessActivity.this, EndOfLevelActivity.class));
                            } else {
                                // The next level's challenges are grouped by colour before any
                                // popup opens, because initChallengesView reads them once the
                                // intro popup is laid out.
                                challengesLevelModelList = ChallengesColors.getColorChallenges(levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).getChallenges());
                                // An empty message skips straight to the intro. A message
                                // LevelManager reports as already shown also goes to the intro.
                                // Otherwise the message popup comes first.
                                if (levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).getTexts().get("en").getMessage().equals("")) {
                                    openLevelPopup(false);
                                } else {
                                    if(LevelManager.isMessagePopupShown(SuccessActivity.this, levelsModel)) {
                                        openLevelPopup(false);
                                    } else {
                                        openLevelMessagePopup();
                                    }
                                }
                            }
                        } else {
                            challengesLevelModelList = ChallengesColors.getColorChallenges(levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).getChallenges());
                            if (levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).getTexts().get("en").getMessage().equals("")) {
                                openLevelPopup(false);
                            } else {
                                if(LevelManager.isMessagePopupShown(SuccessActivity.this, levelsModel)) {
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

        // Dims the no-ads container while pressed and starts the purchase or store flow on
        // release.
        btnNoAds.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlNoAdsContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(SuccessActivity.this);

                        rlNoAdsContainer.setAlpha(1f);

                        clickToNoAds(SuccessActivity.this);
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
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(SuccessActivity.this);

                        rlHomeContainer.setAlpha(1f);

                        // Home goes through onBackPressed, which just calls the default and closes
                        // this screen.
                        onBackPressed();
                        break;
                }

                return true;
            }
        });

        ivWatchBombIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivWatchBombIcon.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(SuccessActivity.this);

                        ivWatchBombIcon.setAlpha(1f);

                        // When the manager reports that the bomb video started, the icon is hidden
                        // for the rest of this screen so it cannot be tapped again.
                        if(MoPubInterstitialAndRewardedVideoManager.getInstance().playRewardedVideo("bomb", new MoPubRewardedVideoCallback() {
                            @Override
                            public void onCompleted() {
                                // A completed video only logs the reward event; the bomb counter
                                // is updated when the video closes.
                                sendEvent("Freebie", String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())), "WatchBomb", 0);
                            }

                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onClosed() {
                                // Animates the bomb counter up by one with no follow-up callback.
                                AnimationManager.animationScaleUpAndDownForTextView(SuccessActivity.this, tvBombCount, ivBombLogo,
                                        1, null);
                            }
                        })) {
                            ivWatchBombIcon.setVisibility(View.INVISIBLE);
                        }
                        break;
                }

                return true;
            }
        });

        btnBuyLife.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivLifeLogo.setAlpha(0.5f);
                        ivBuyLifePlus.setAlpha(0.5f);
                        tvCountTime.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(SuccessActivity.this);

                        ivLifeLogo.setAlpha(1f);
                        ivBuyLifePlus.setAlpha(1f);
                        tvCountTime.setAlpha(1f);

                        // Buying lives opens the general store, the same screen the bomb button
                        // opens.
                        Intent intent = new Intent(SuccessActivity.this, StoreActivity.class);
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
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(SuccessActivity.this);

                        ivBombLogo.setAlpha(1f);
                        ivBuyBombPlus.setAlpha(1f);
                        tvBombCount.setAlpha(1f);

                        Intent intent = new Intent(SuccessActivity.this, StoreActivity.class);
                        startActivity(intent);
                        break;
                }

                return true;
            }
        });
        /**
         * Assign onTouchListener for all of buttoms finished =============
         */
    }

    /**
     * Switches one leaderboard slot between two looks. A filled slot shows the friend's name and
     * time, a border in the leaderboard colour, the rank badge and a disabled invite button. An
     * empty slot shows the add-friend image, a white border and the invite texts, and enables its
     * button.
     */
    private void leaderBoardWidgetsVisibleOrInvisible(TextView tvPersonName, TextView tvPersonPoint, TextView tvInviteText,
                                                      TextView tvMoreText, RoundedImageView imageView, AdjustableImageView countImageView,
                                                      Button button, boolean isPersonAvailable) {
        if (isPersonAvailable == true) {
            imageView.setBorderColor(getResources().getColor(R.color.level_activity_leaderboard_avatar_border));

            countImageView.setVisibility(View.VISIBLE);
            // A disabled view does not get its touch listener called, so tapping a friend's slot
            // does not open the invite dialog.
            button.setEnabled(false);

            tvPersonName.setVisibility(View.VISIBLE);
            tvPersonPoint.setVisibility(View.VISIBLE);
            tvInviteText.setVisibility(View.INVISIBLE);
            tvMoreText.setVisibility(View.INVISIBLE);
        } else {
            imageView.setBorderColor(getResources().getColor(android.R.color.white));
            // The add-friend image replaces any avatar left from an earlier fill.
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_friend_placeholder));

            button.setEnabled(true);
            countImageView.setVisibility(View.INVISIBLE);

            tvPersonName.setVisibility(View.INVISIBLE);
            tvPersonPoint.setVisibility(View.INVISIBLE);
            tvInviteText.setVisibility(View.VISIBLE);
            tvMoreText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Initialized the widgets on SuccessActivity finished =============
     */

    private void initLeaderBoard() {
        // The Facebook login button is not tapped directly; the connect button triggers it with
        // performClick.
        fbLoginButton = (LoginButton) findViewById(R.id.fb_login_button);

        rlFbInviteBg_SuccessActivity = (RelativeLayout) findViewById(R.id.rlFbInviteBg_SuccessActivity);

        btnInviteFriends_SuccessActivity = (Button) findViewById(R.id.btnInviteFriends_SuccessActivity);
        btnInviteFriendsPerson1_SuccessActivity = (Button) findViewById(R.id.btnInviteFriendsPerson1_SuccessActivity);
        btnInviteFriendsPerson2_SuccessActivity = (Button) findViewById(R.id.btnInviteFriendsPerson2_SuccessActivity);
        btnInviteFriendsPerson3_SuccessActivity = (Button) findViewById(R.id.btnInviteFriendsPerson3_SuccessActivity);

        llFbLeaderboardContainer_SuccessActivity = (LinearLayout) findViewById(R.id.llFbLeaderboardContainer_SuccessActivity);

        ivFirstPerson_SuccessActivity = (RoundedImageView) findViewById(R.id.ivFirstPerson_SuccessActivity);
        ivSecondPerson_SuccessActivity = (RoundedImageView) findViewById(R.id.ivSecondPerson_SuccessActivity);
        ivThirdPerson_SuccessActivity = (RoundedImageView) findViewById(R.id.ivThirdPerson_SuccessActivity);

        rlFbBackgroundContainer_SuccesActivity = (RelativeLayout) findViewById(R.id.rlFbBackgroundContainer_SuccessActivity);

        rlFirstPersonAvatarContainer_SuccessActivity = (RelativeLayout) findViewById(R.id.rlFirstPersonAvatarContainer_SuccessActivity);
        rlSecondPersonAvatarContainer_SuccessActivity = (RelativeLayout) findViewById(R.id.rlSecondPersonAvatarContainer_SuccessActivity);
        rlThirdPersonAvatarContainer_SuccessActivity = (RelativeLayout) findViewById(R.id.rlThirdPersonAvatarContainer_SuccessActivity);

        btnFacebookConnect_SuccesActivity = (Button) findViewById(R.id.btnFacebookConnect_SuccessActivity);

        tvFacebookConnectText = (TextView) findViewById(R.id.tvFacebookConnectText_SuccessActivity);
        tvFacebookWinMoreText = (TextView) findViewById(R.id.tvFacebookWinMoreText_SuccessActivity);
        tvFbConnectText = (TextView) findViewById(R.id.tvFbConnectText_SuccessActivity);

        tvInviteFriends = (TextView) findViewById(R.id.tvInviteFriends_SuccessActivity);
        tvFirstPersonName = (TextView) findViewById(R.id.tvFirstPersonName_SuccessActivity);
        tvFirstPersonPoint = (TextView) findViewById(R.id.tvFirstPersonPoint_SuccessActivity);
        tvSecondPersonName = (TextView) findViewById(R.id.tvSecondPersonName_SuccessActivity);
        tvSecondPersonPoint = (TextView) findViewById(R.id.tvSecondPersonPoint_SuccessActivity);
        tvThirdPersonName = (TextView) findViewById(R.id.tvThirdPersonName_SuccessActivity);
        tvThirdPersonPoint = (TextView) findViewById(R.id.tvThirdPersonPoint_SuccessActivity);

        pbFirstPerson = (ProgressBar) findViewById(R.id.pbFirstPerson_SuccessActivity);
        pbSecondPerson = (ProgressBar) findViewById(R.id.pbSecondPerson_SuccessActivity);
        pbThirdPerson = (ProgressBar) findViewById(R.id.pbThirdPerson_SuccessActivity);

        tvInviteTextPerson1_SuccessActivity = (TextView) findViewById(R.id.tvInviteTextPerson1_SuccessActivity);
        tvMoreTextPerson1_SuccessActivity = (TextView) findViewById(R.id.tvMoreTextPerson1_SuccessActivity);
        tvInviteTextPerson2_SuccessActivity = (TextView) findViewById(R.id.tvInviteTextPerson2_SuccessActivity);
        tvMoreTextPerson2_SuccessActivity = (TextView) findViewById(R.id.tvMoreTextPerson2_SuccessActivity);
        tvInviteTextPerson3_SuccessActivity = (TextView) findViewById(R.id.tvInviteTextPerson3_SuccessActivity);
        tvMoreTextPerson3_SuccessActivity = (TextView) findViewById(R.id.tvMoreTextPerson3_SuccessActivity);

        ivFirstImageLogo_SuccessActivity = (AdjustableImageView) findViewById(R.id.ivFirstImageLogo_SuccessActivity);
        ivSecondImageLogo_SuccessActivity = (AdjustableImageView) findViewById(R.id.ivSecondImageLogo_SuccessActivity);
        ivThirdImageLogo_SuccessActivity = (AdjustableImageView) findViewById(R.id.ivThirdImageLogo_SuccessActivity);

        // The three slot buttons share one behaviour: dim the avatar while pressed, then open the
        // invite dialog. Only empty slots react, because filled ones are disabled.
        btnInviteFriendsPerson1_SuccessActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlFirstPersonAvatarContainer_SuccessActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(SuccessActivity.this);

                        rlFirstPersonAvatarContainer_SuccessActivity.setAlpha(1f);

                        inviteFriends();
                        break;
                }

                return true;
            }
        });

        btnInviteFriendsPerson2_SuccessActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlSecondPersonAvatarContainer_SuccessActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(SuccessActivity.this);

                        rlSecondPersonAvatarContainer_SuccessActivity.setAlpha(1f);

                        inviteFriends();
                        break;
                }

                return true;
            }
        });

        btnInviteFriendsPerson3_SuccessActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlThirdPersonAvatarContainer_SuccessActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(SuccessActivity.this);

                        rlThirdPersonAvatarContainer_SuccessActivity.setAlpha(1f);

                        inviteFriends();
                        break;
                }

                return true;
            }
        });

        btnFacebookConnect_SuccesActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlFbConnectButtonBg_SuccessActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(SuccessActivity.this);

                        rlFbConnectButtonBg_SuccessActivity.setAlpha(1f);

                        // Nothing happens unless a user token is stored. Without a Facebook token
                        // the hidden login button starts the login. With a token but no friends
                        // permission, LoginManager asks for that permission alone.
                        if (!SharedPrefs.getUserToken(getApplicationContext()).equals("")) {
                            if (SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals(""))
                                fbLoginButton.performClick();
                            else {
                                if (!SharedPrefs.isThereUserFriendsPermission(getApplicationContext())) {
                                    LoginManager.getInstance().logInWithReadPermissions(SuccessActivity.this, Arrays.asList("user_friends"));
                                }
                            }
                        }
                        break;
                }

                return true;
            }
        });

        // The general invite button dims its background while pressed and opens the same invite
        // flow as the empty slots.
        btnInviteFriends_SuccessActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlFbInviteBg_SuccessActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(SuccessActivity.this);

                        rlFbInviteBg_SuccessActivity.setAlpha(1f);

                        inviteFriends();
                        break;
                }

                return true;
            }
        });

        // The email permission is requested only when the friends permission was granted before;
        // otherwise only friends is asked for.
        if (SharedPrefs.isThereUserFriendsPermission(getApplicationContext()))
            fbLoginButton.setReadPermissions(Arrays.asList("user_friends", "email"));
        else
            fbLoginButton.setReadPermissions(Arrays.asList("user_friends"));

        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();

                // Whether the returned token carries the friends permission is stored and passed
                // on, and it decides between the leaderboard and the "play with friends" banner.
                if (loginResult.getAccessToken().getPermissions().contains("user_friends")) {
                    SharedPrefs.storeUserFriendsPermission(getApplicationContext(), true);
                    sendFacebookTokenToBackend(accessToken.getToken(), true);
                } else {
                    SharedPrefs.storeUserFriendsPermission(getApplicationContext(), false);
                    sendFacebookTokenToBackend(accessToken.getToken(), false);
                }

                // The connect event is logged as soon as login succeeds, before the backend has
                // answered.
                sendEvent("Facebook", String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())), "Connect", 0);
            }

            // A cancelled or failed login leaves the stored tokens and the screen unchanged.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    private void inviteFriends() {
        // Online, the invite dialog opens through the shared callbackManager, so its result comes
        // back through onActivityResult; all three outcomes are ignored. Offline, a short toast
        // asks the player to check the connection.
        if (ConnectionStatus.isConnectionAvailable(this)) {
            InviteFriends.appInviteFriends(this, callbackManager, new InviteFriends.OnInviteFriendCallback() {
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
            Toast.makeText(this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the custom typefaces to views bound in initUI, initLeaderBoard and the two popup
     * setups, so it has to run after setWidgets.
     */
    private void initFonts() {
        FontManager.setGothamXBlackToTextView(this, tvLife);
        FontManager.setGothamXBoldToTextView(this, tvCountTime);

        FontManager.setGothamXBlackToTextView(this, tvBombCount);

        FontManager.setGothamXUltraToTextView(this, tvGreat);
        FontManager.setGothamXRegularToTextView(this, tvMessage);
        FontManager.setGothamXBlackToTextView(this, tvLevel);

        FontManager.setGothamXUltraToTextView(this, tvLevelPointSec);
        FontManager.setGothamXLightToTextView(this, tvPointsText);
        FontManager.setGothamXUltraToTextView(this, tvNextLevel);

        FontManager.setGothamXLightToTextView(this, tvFacebookConnectText);
        FontManager.setGothamXBoldToTextView(this, tvFacebookWinMoreText);
        FontManager.setGothamXRegularToTextView(this, tvFbConnectText);
        FontManager.setGothamXBlackToTextView(this, tvInviteFriends);

        FontManager.setGothamXBoldToTextView(this, tvInviteTextPerson1_SuccessActivity);
        FontManager.setGothamXBoldToTextView(this, tvMoreTextPerson1_SuccessActivity);
        FontManager.setGothamXBoldToTextView(this, tvInviteTextPerson2_SuccessActivity);
        FontManager.setGothamXBoldToTextView(this, tvMoreTextPerson2_SuccessActivity);
        FontManager.setGothamXBoldToTextView(this, tvInviteTextPerson3_SuccessActivity);
        FontManager.setGothamXBoldToTextView(this, tvMoreTextPerson3_SuccessActivity);

        FontManager.setGothamXBoldToTextView(this, tvFirstPersonName);
        FontManager.setGothamXBoldToTextView(this, tvFirstPersonPoint);
        FontManager.setGothamXBoldToTextView(this, tvSecondPersonName);
        FontManager.setGothamXBoldToTextView(this, tvSecondPersonPoint);
        FontManager.setGothamXBoldToTextView(this, tvThirdPersonName);
        FontManager.setGothamXBoldToTextView(this, tvThirdPersonPoint);

        FontManager.setGothamXUltraToTextView(this, tvLetsTry_LevelMessageActivity);
        FontManager.setGothamXUltraToTextView(this, tvLevelMessageTitle_LevelMessageActivity);
        FontManager.setGothamXRegularToTextView(this, tvLevelInfo_LevelMessageActivity);

        FontManager.setGothamXUltraToTextView(this, tvLetsPlay_LevelActivity);
        FontManager.setGothamXUltraToTextView(this, tvLevelCountText_LevelActivity);
        FontManager.setGothamXUltraToTextView(this, tvCurrentLevel);
        FontManager.setGothamXRegularToTextView(this, tvLevelInfo_LevelActivity);
    }

    private void initChallengesView(int width, int height) {
        // Sizes scale with the measured area. Example: 400 by 200 gives padding 30, items 100 by
        // 35, and a row gap of 11.
        int padding = (int) (height * 0.15);
        int itemWidth = width / 4;
        int itemHeight = (int) (height * 0.175);
        int differentHeight = itemHeight / 3;

        challengesView.setPadding(0, padding, 0, padding);

        // Clears items from an earlier opening so they do not stack up.
        if (challengesView.getChildCount() > 0)
            challengesView.removeAllViews();

        // No coloured challenges: a single black item shows the level's total count as "x" plus
        // the total.
        if (challengesLevelModelList.size() == 0) {
            ChallengeContainer challengeContainer1 = new ChallengeContainer(this,
                    "x" + String.valueOf(levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).getChallenges().getTotal()), "black", itemWidth, itemHeight, 1);
            challengeContainer1.setX((width - itemWidth) / 2);
            // One row is centred vertically inside the padding. With the example sizes, y = (200 -
            // 35 - 60) / 2 = 52 after integer division.
            challengeContainer1.setY((height - itemHeight - padding * 2) / 2);
            challengesView.addView(challengeContainer1);
        } else if (challengesLevelModelList.size() == 1) {
            ChallengeContainer challengeContainer1 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(0).getChallengeCount()),
                    challengesLevelModelList.get(0).getColorValue(), itemWidth, itemHeight, 1);
            // One item is centred horizontally: (400 - 100) / 2 = 150.
            challengeContainer1.setX((width - itemWidth) / 2);
            challengeContainer1.setY((height - itemHeight - padding * 2) / 2);
            challengesView.addView(challengeContainer1);
        } else if (challengesLevelModelList.size() == 2) {
            ChallengeContainer challengeContainer1 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(0).getChallengeCount()),
                    challengesLevelModelList.get(0).getColorValue(), itemWidth, itemHeight, 1);
            // Two items sit at width minus three item widths and width minus two, i.e. 100 and 200
            // with the example sizes, which is centred when the width is four item widths.
            challengeContainer1.setX(width - itemWidth * 3);
            challengeContainer1.setY((height - itemHeight - padding * 2) / 2);
            challengesView.addView(challengeContainer1);

            ChallengeContainer challengeContainer2 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(1).getChallengeCount()),
                    challengesLevelModelList.get(1).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer2.setX(width - itemWidth * 2);
            challengeContainer2.setY((height - itemHeight - padding * 2) / 2);
            challengesView.addView(challengeContainer2);
        } else if (challengesLevelModelList.size() == 3) {
            ChallengeContainer challengeContainer1 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(0).getChallengeCount()),
                    challengesLevelModelList.get(0).getColorValue(), itemWidth, itemHeight, 1);
            // Three items in one row start at half an item width: 50, 150 and 250 with the example
            // sizes.
            challengeContainer1.setX(itemWidth / 2);
            challengeContainer1.setY((height - itemHeight - padding * 2) / 2);
            challengesView.addView(challengeContainer1);

            ChallengeContainer challengeContainer2 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(1).getChallengeCount()),
                    challengesLevelModelList.get(1).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer2.setX((int) (itemWidth * 1.5));
            challengeContainer2.setY((height - itemHeight - padding * 2) / 2);
            challengesView.addView(challengeContainer2);

            ChallengeContainer challengeContainer3 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(2).getChallengeCount()),
                    challengesLevelModelList.get(2).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer3.setX((int) (itemWidth * 2.5));
            challengeContainer3.setY((height - itemHeight - padding * 2) / 2);
            challengesView.addView(challengeContainer3);
        } else if (challengesLevelModelList.size() == 4) {
            ChallengeContainer challengeContainer1 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(0).getChallengeCount()),
                    challengesLevelModelList.get(0).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer1.setX(width - itemWidth * 3);
            // Four or more items use two rows. The top row sits at half the height minus an item
            // height, the gap and the padding: 100 - 35 - 11 - 30 = 24. The bottom row sits at 100
            // + 11 - 30 = 81.
            challengeContainer1.setY((height / 2) - itemHeight - (differentHeight) - padding);
            challengesView.addView(challengeContainer1);

            ChallengeContainer challengeContainer2 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(1).getChallengeCount()),
                    challengesLevelModelList.get(1).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer2.setX(width - itemWidth * 2);
            challengeContainer2.setY((height / 2) - itemHeight - (differentHeight) - padding);
            challengesView.addView(challengeContainer2);

            ChallengeContainer challengeContainer3 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(2).getChallengeCount()),
                    challengesLevelModelList.get(2).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer3.setX(width - itemWidth * 3);
            challengeContainer3.setY((height / 2) + differentHeight - padding);
            challengesView.addView(challengeContainer3);

            ChallengeContainer challengeContainer4 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(3).getChallengeCount()),
                    challengesLevelModelList.get(3).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer4.setX(width - itemWidth * 2);
            challengeContainer4.setY((height / 2) + differentHeight - padding);
            challengesView.addView(challengeContainer4);
        } else if (challengesLevelModelList.size() == 5) {
            ChallengeContainer challengeContainer1 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(0).getChallengeCount()),
                    challengesLevelModelList.get(0).getColorValue(), itemWidth, itemHeight, 1);
            // Five items: three on top at 50, 150 and 250, and two below at 100 and 200 with the
            // example sizes.
            challengeContainer1.setX(itemWidth / 2);
            challengeContainer1.setY((height / 2) - itemHeight - (differentHeight) - padding);
            challengesView.addView(challengeContainer1);

            ChallengeContainer challengeContainer2 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(1).getChallengeCount()),
                    challengesLevelModelList.get(1).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer2.setX((int) (itemWidth * 1.5));
            challengeContainer2.setY((height / 2) - itemHeight - (differentHeight) - padding);
            challengesView.addView(challengeContainer2);

            ChallengeContainer challengeContainer3 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(2).getChallengeCount()),
                    challengesLevelModelList.get(2).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer3.setX((int) (itemWidth * 2.5));
            challengeContainer3.setY((height / 2) - itemHeight - (differentHeight) - padding);
            challengesView.addView(challengeContainer3);

            ChallengeContainer challengeContainer4 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(3).getChallengeCount()),
                    challengesLevelModelList.get(3).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer4.setX(width - itemWidth * 3);
            challengeContainer4.setY((height / 2) + differentHeight - padding);
            challengesView.addView(challengeContainer4);

            ChallengeContainer challengeContainer5 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(4).getChallengeCount()),
                    challengesLevelModelList.get(4).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer5.setX(width - itemWidth * 2);
            challengeContainer5.setY((height / 2) + differentHeight - padding);
            challengesView.addView(challengeContainer5);
        } else if (challengesLevelModelList.size() == 6) {
            // Six items: two rows of three at the same x offsets as the three-item row.
            ChallengeContainer challengeContainer1 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(0).getChallengeCount()),
                    challengesLevelModelList.get(0).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer1.setX(itemWidth / 2);
            challengeContainer1.setY((height / 2) - itemHeight - (differentHeight) - padding);
            challengesView.addView(challengeContainer1);

            ChallengeContainer challengeContainer2 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(1).getChallengeCount()),
                    challengesLevelModelList.get(1).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer2.setX((int) (itemWidth * 1.5));
            challengeContainer2.setY((height / 2) - itemHeight - (differentHeight) - padding);
            challengesView.addView(challengeContainer2);

            ChallengeContainer challengeContainer3 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(2).getChallengeCount()),
                    challengesLevelModelList.get(2).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer3.setX((int) (itemWidth * 2.5));
            challengeContainer3.setY((height / 2) - itemHeight - (differentHeight) - padding);
            challengesView.addView(challengeContainer3);

            ChallengeContainer challengeContainer4 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(3).getChallengeCount()),
                    challengesLevelModelList.get(3).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer4.setX(itemWidth / 2);
            challengeContainer4.setY((height / 2) + differentHeight - padding);
            challengesView.addView(challengeContainer4);

            ChallengeContainer challengeContainer5 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(4).getChallengeCount()),
                    challengesLevelModelList.get(4).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer5.setX((int) (itemWidth * 1.5));
            challengeContainer5.setY((height / 2) + differentHeight - padding);
            challengesView.addView(challengeContainer5);

            ChallengeContainer challengeContainer6 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(5).getChallengeCount()),
                    challengesLevelModelList.get(5).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer6.setX((int) (itemWidth * 2.5));
            challengeContainer6.setY((height / 2) + differentHeight - padding);
            challengesView.addView(challengeContainer6);
        } else if (challengesLevelModelList.size() == 7) {
            ChallengeContainer challengeContainer1 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(0).getChallengeCount()),
                    challengesLevelModelList.get(0).getColorValue(), itemWidth, itemHeight, 1);
            // Seven items: four on top at 0, 100, 200 and 300, and three below at 50, 150 and 250.
            // Lists longer than seven match no branch and add no items.
            challengeContainer1.setX(0);
            challengeContainer1.setY((height / 2) - itemHeight - (differentHeight) - padding);
            challengesView.addView(challengeContainer1);

            ChallengeContainer challengeContainer2 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(1).getChallengeCount()),
                    challengesLevelModelList.get(1).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer2.setX((itemWidth));
            challengeContainer2.setY((height / 2) - itemHeight - (differentHeight) - padding);
            challengesView.addView(challengeContainer2);

            ChallengeContainer challengeContainer3 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(2).getChallengeCount()),
                    challengesLevelModelList.get(2).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer3.setX(itemWidth * 2);
            challengeContainer3.setY((height / 2) - itemHeight - (differentHeight) - padding);
            challengesView.addView(challengeContainer3);

            ChallengeContainer challengeContainer4 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(3).getChallengeCount()),
                    challengesLevelModelList.get(3).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer4.setX(itemWidth * 3);
            challengeContainer4.setY((height / 2) - itemHeight - (differentHeight) - padding);
            challengesView.addView(challengeContainer4);

            ChallengeContainer challengeContainer5 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(4).getChallengeCount()),
                    challengesLevelModelList.get(4).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer5.setX(itemWidth / 2);
            challengeContainer5.setY((height / 2) + differentHeight - padding);
            challengesView.addView(challengeContainer5);

            ChallengeContainer challengeContainer6 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(5).getChallengeCount()),
                    challengesLevelModelList.get(5).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer6.setX((int) (itemWidth * 1.5));
            challengeContainer6.setY((height / 2) + differentHeight - padding);
            challengesView.addView(challengeContainer6);

            ChallengeContainer challengeContainer7 = new ChallengeContainer(this,
                    "x" + String.valueOf(challengesLevelModelList.get(6).getChallengeCount()),
                    challengesLevelModelList.get(6).getColorValue(), itemWidth, itemHeight, 1);
            challengeContainer7.setX((int) (itemWidth * 2.5));
            challengeContainer7.setY((height / 2) + differentHeight - padding);
            challengesView.addView(challengeContainer7);
        }
    }

    /**
     * Moves from the current popup to the level intro. With true, the message popup slides out;
     * with false, the result popup does. Each slide lasts 400 ms, and the intro slides in once it
     * ends.
     */
    private void openLevelPopup(boolean isThereLevelMessage) {
        isLevelPopupVisible = true;

        sendScreenName(getString(R.string.level_intro_screen));

        // Uses the intro text of the stored level, which is the next level. An empty or missing
        // intro sets the weight sum from 4 to 3 and hides the info area, so the other parts fill
        // the space.
        String levelInfo = levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).
                getTexts().get("en").getIntro();
        if (levelInfo == null || levelInfo.equals("")) {
            llLevelIntroBgArea.setWeightSum(3);
            llLevelIntroInfoArea.setVisibility(View.GONE);
        } else {
            llLevelIntroBgArea.setWeightSum(4);
            llLevelIntroInfoArea.setVisibility(View.VISIBLE);
            tvLevelInfo_LevelActivity.setText("" + levelInfo);
        }

        // The intro title shows the stored level, which after setWidgets is the level about to be
        // played.
        tvLevelCountText_LevelActivity.setText("LVL " + String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())));

        if (isThereLevelMessage) {
            // The background and its container slide out together. Only the background's end
            // listener opens the intro, so the intro does not start twice.
            YoYo.with(Techniques.SlideOutLeft)
                    .duration(400)
                    .withListener(new Animator.AnimatorListener() {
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
                    })
                    .playOn(ivLevelPopupBg_LevelMessageActivity);

            YoYo.with(Techniques.SlideOutLeft)
                    .duration(400)
                    .withListener(new Animator.AnimatorListener() {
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
                    })
                    .playOn(rlLevelPopupBgContainer_LevelMessageActivity);
        } else {
            YoYo.with(Techniques.SlideOutLeft)
                    .duration(400)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Hidden once it has slid out, so the result popup is gone before the
                            // intro comes in.
                            rlPopupBgContainer_SuccessActivity.setVisibility(View.INVISIBLE);

                            bringLevelPopupWithAnimation();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .playOn(rlPopupBgContainer_SuccessActivity);
        }
    }

    private void bringLevelPopupWithAnimation() {
        // Each part becomes visible as its slide-in starts, so it is not seen at its final place
        // before the animation.
        YoYo.with(Techniques.SlideInRight)
                .duration(400)
                .withListener(new Animator.AnimatorListener() {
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
                })
                .playOn(ivLevelPopupBg);

        YoYo.with(Techniques.SlideInRight)
                .duration(400)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        rlLevelPopupBgContainer.setVisibility(View.VISIBLE);
                        // The challenge layout waits for the container's next layout pass, because
                        // the container has only just become visible and its size may not be known
                        // yet.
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
                })
                .playOn(rlLevelPopupBgContainer);
    }

    private void openLevelMessagePopup() {
        // Chooses the message image of the stored, that is the next, level. A URL wins. Without
        // one, a non-empty name is loaded from the app's assets, and ".png" is added when the name
        // does not contain it, so "tip" becomes "tip.png". An empty name uses the bundled bomb
        // image.
        if (levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1) != null) {
            String imageUrl = levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).getImage();

            if (imageUrl != null && !imageUrl.equals("")) {
                Picasso.with(this).load(imageUrl)
                        .placeholder(R.drawable.bomb_image)
                        .into(ivMessageImage_MenuActivity);
            } else {
                String imageName = levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).getImageName();

                if (imageName != null && !imageName.equals("")) {
                    String pathToImage = "";
                    if (imageName.contains(".png"))
                        pathToImage = imageName;
                    else
                        pathToImage = imageName + ".png";

                    Picasso.with(this).load("file:///android_asset/" + pathToImage)
                            .placeholder(R.drawable.bomb_image).into(ivMessageImage_MenuActivity);
                } else if (imageName != null && imageName.equals("")) {
                    Picasso.with(this).load(R.drawable.bomb_image)
                            .placeholder(R.drawable.bomb_image)
                            .into(ivMessageImage_MenuActivity);
                } else {
                    // Reached only when the name is null.
                    Picasso.with(this).load(imageName)
                            .placeholder(R.drawable.bomb_image)
                            .into(ivMessageImage_MenuActivity);
                }
            }
        }

        sendScreenName(getString(R.string.message_screen));

        // The message text and title are taken from the "en" texts of the same level.
        tvLevelInfo_LevelMessageActivity.setText("" + levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).
                getTexts().get("en").getMessage());
        tvLevelMessageTitle_LevelMessageActivity.setText("" + levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).
                getTexts().get("en").getMessageTitle());

        // The result popup slides out over 400 ms, and the message popup comes in once that ends.
        YoYo.with(Techniques.SlideOutLeft)
                .duration(400)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rlPopupBgContainer_SuccessActivity.setVisibility(View.INVISIBLE);

                        bringLevelMessagePopupWithAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(rlPopupBgContainer_SuccessActivity);
    }

    private void bringLevelMessagePopupWithAnimation() {
        // Both parts become visible at the start of their slide-in; tapping "let's try" later runs
        // the bonus check and moves on to the intro.
        YoYo.with(Techniques.SlideInRight)
                .duration(400)
                .withListener(new Animator.AnimatorListener() {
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
                })
                .playOn(ivLevelPopupBg_LevelMessageActivity);

        YoYo.with(Techniques.SlideInRight)
                .duration(400)
                .withListener(new Animator.AnimatorListener() {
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
                })
                .playOn(rlLevelPopupBgContainer_LevelMessageActivity);
    }

    // This method uses for the intro-animation
    private void animateStars(final AdjustableImageView imageView, final boolean isBigStar, long time) {
        AnimationUtils.loadAnimation(this, R.anim.star_scale_out_rotate_animation);
        // Each star scales in with the shared heart scale-in animation. The sound plays when it
        // starts, and when it ends the empty star becomes the full big or small drawable.
        Animation starScaleIn = AnimationUtils.loadAnimation(this, R.anim.heart_scale_in_animation);

        starScaleIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                AudioEffects.playStarEffect(SuccessActivity.this);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isBigStar) {
                            imageView.setImageDrawable(DrawableManager
                                    .getDrawable(SuccessActivity.this, R.drawable.star_big_full));
                        } else {
                            imageView.setImageDrawable(DrawableManager
                                    .getDrawable(SuccessActivity.this, R.drawable.star_small_full));
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The offset staggers the stars: 0, 200 and 400 ms give left, big, right.
        starScaleIn.setStartOffset(time);
        imageView.startAnimation(starScaleIn);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Submits this level's score and achievement first, then sends whatever earlier offline
        // runs saved locally.
        pushAccomplishments(true);

        GoogleGameApi.sendAccomplishmentsFromLocal(SuccessActivity.this, mGoogleApiClient);
    }

    /**
     * A suspended or failed connection is not handled. The local store path runs only when onStart
     * finds no network.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Reports the size recorded by the last layout pass of the challenges area; it stays 0 until
     * the intro popup has been laid out once.
     */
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
