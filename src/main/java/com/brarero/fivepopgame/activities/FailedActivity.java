/*
 * Shows the level-failed screen: it counts the failure for the current level, animates the loss of
 * one heart (or half a heart in heart-tester mode), and offers retry, home, store, rewarded-video
 * and no-ads actions. A second panel connects a Facebook account, sends the token to the game
 * backend through GameServices, and lists up to three friends' times for the current level. Values
 * flow from SharedPrefs and the levels file into the widgets. Backend replies flow back into
 * SharedPrefs and the static MenuActivity.currentFriendsModel, which
 * setFacebookOrLeaderboardWidgets reads on every resume and after each leaderboard fetch.
 */
package com.brarero.fivepopgame.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.audio.AudioEffects;
import com.brarero.fivepopgame.controller.MoPubRewardedVideoCallback;
import com.brarero.fivepopgame.helper.AnimationManager;
import com.brarero.fivepopgame.helper.DrawableManager;
import com.brarero.fivepopgame.helper.FontManager;
import com.brarero.fivepopgame.helper.InviteFriends;
import com.brarero.fivepopgame.helper.LevelManager;
import com.brarero.fivepopgame.service.GameServices;
import com.brarero.fivepopgame.service.models.FriendModel;
import com.brarero.fivepopgame.service.models.FriendsModel;
import com.brarero.fivepopgame.service.models.LevelModel;
import com.brarero.fivepopgame.service.models.LevelsModel;
import com.brarero.fivepopgame.service.models.TextsModel;
import com.brarero.fivepopgame.service.models.UserFacebookModel;
import com.brarero.fivepopgame.ui.SizeAdjustingTextView;
import com.brarero.fivepopgame.utils.AppConstants;
import com.brarero.fivepopgame.utils.Calculator;
import com.brarero.fivepopgame.utils.ConnectionStatus;
import com.brarero.fivepopgame.utils.SharedPrefs;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Arrays;

import me.grantland.widget.AutofitTextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * sendScreenName, sendEvent and the updateUIForHeart hook overridden below come from AdsActivity
 * or its supertypes. The interstitial and rewarded-video manager is reached through its
 * getInstance() singleton.
 */
public class FailedActivity extends AdsActivity
{
    /**
     * Life counter widgets. The logo and plus icon are dimmed together with the countdown text
     * while btnBuyLife is pressed.
     */
    private AdjustableImageView ivLifeLogo;
    private AdjustableImageView ivBuyLifePlus;

    /**
     * tvLife shows the stored heart count. tvCountTime shows the time string passed to
     * updateUIForHeart.
     */
    private TextView tvLife;
    private TextView tvCountTime;
    private AdjustableImageView ivBombLogo;
    private AdjustableImageView ivBuyBombPlus;

    /**
     * Five heart slots. setValuesToWidgets or setValuesToWidgetsForHalfHeart marks the ones left
     * full, animates the one just lost and empties the rest.
     */
    private AdjustableImageView ivHeart1;
    private AdjustableImageView ivHeart2;
    private AdjustableImageView ivHeart3;
    private AdjustableImageView ivHeart4;
    private AdjustableImageView ivHeart5;
    private SizeAdjustingTextView tvOops;
    private SizeAdjustingTextView tvMessage;
    private AutofitTextView tvLevel;
    private AutofitTextView tvFailed;
    private TextView tvTryAgain;
    private TextView tvBombCount;
    private Button btnHome;
    private Button btnNoAds;
    private Button btnTryAgain;
    private Button btnBuyLife;
    private Button btnBuyBomb;
    private AdjustableImageView ivWatchBombIcon;
    private AdjustableImageView ivNoAds;
    private RelativeLayout rlHomeContainer;
    private RelativeLayout rlNoAdsContainer;
    private LinearLayout llNextBgContainer;
    private RelativeLayout rlPopupBgContainer;
    private RelativeLayout rlPopupContainer;

    /**
     * Facebook panel widgets. setFacebookOrLeaderboardWidgets switches between the connect panel
     * (rlFbBackgroundContainer) and the leaderboard (llFbLeaderboardContainer) with its invite
     * button.
     */
    private TextView tvFacebookConnectText;
    private RelativeLayout rlFbInviteBg;
    private TextView tvFbConnectText;
    private TextView tvFacebookWinMoreText;
    private TextView tvInviteFriendsText;
    private RelativeLayout rlFbBackgroundContainer;
    private RelativeLayout rlFbConnectButtonBg_FailedActivity;
    private Button btnFacebookConnect;
    private Button btnInviteFriends;
    private LinearLayout llFbLeaderboardContainer;

    /**
     * Avatar containers for the three leaderboard slots. Only their alpha changes here, as press
     * feedback for the per-slot invite buttons.
     */
    private RelativeLayout rlFirstPersonAvatarContainer_FailedActivity;
    private RelativeLayout rlSecondPersonAvatarContainer_FailedActivity;
    private RelativeLayout rlThirdPersonAvatarContainer_FailedActivity;
    /**
     * Bound to the same view ids as ivFirstPerson, ivSecondPerson and ivThirdPerson below. The
     * border colour, the placeholder and the loaded picture therefore all land on one view per
     * slot.
     */
    private RoundedImageView ivFirstPerson_FailedActivity;
    private RoundedImageView ivSecondPerson_FailedActivity;
    private RoundedImageView ivThirdPerson_FailedActivity;

    private TextView tvFirstPersonName;
    private TextView tvFirstPersonPoint;
    private TextView tvSecondPersonName;
    private TextView tvSecondPersonPoint;
    private TextView tvThirdPersonName;
    private TextView tvThirdPersonPoint;
    private RoundedImageView ivFirstPerson;
    private RoundedImageView ivSecondPerson;
    private RoundedImageView ivThirdPerson;
    private TextView tvCurrentLevel;
    private RelativeLayout rlCurrentLevelContainer;
    private AdjustableImageView ivCurrentLevelBg;
    /**
     * Spinners shown over each avatar while Picasso loads the friend's picture. The Target from
     * setProfileIconWithProgressBar hides them on load or on failure.
     */
    private ProgressBar pbFirstPerson;
    private ProgressBar pbSecondPerson;
    private ProgressBar pbThirdPerson;

    /**
     * Invite and "more" captions shown in an empty leaderboard slot in place of a friend's name
     * and time.
     */
    private TextView tvInviteTextPerson1_FailedActivity;
    private TextView tvMoreTextPerson1_FailedActivity;
    private TextView tvInviteTextPerson2_FailedActivity;
    private TextView tvMoreTextPerson2_FailedActivity;
    private TextView tvInviteTextPerson3_FailedActivity;
    private TextView tvMoreTextPerson3_FailedActivity;

    /**
     * Per-slot invite buttons. leaderBoardWidgetsVisibleOrInvisible enables them only while their
     * slot is empty.
     */
    private Button btnInviteFriendsPerson1_FailedActivity;
    private Button btnInviteFriendsPerson2_FailedActivity;
    private Button btnInviteFriendsPerson3_FailedActivity;

    /**
     * Per-slot badges, visible only while the slot holds a friend.
     */
    private AdjustableImageView ivSecondImageLogo_FailedActivity;
    private AdjustableImageView ivThirdImageLogo_FailedActivity;
    private AdjustableImageView ivFirstImageLogo_FailedActivity;

    /**
     * Facebook SDK login button. The connect button triggers it with performClick, and its result
     * reaches the callback registered in initFacebookWidgets through callbackManager.
     */
    private LoginButton fbLoginButton;
    /**
     * Level definitions read from the levels file in onCreate. Index currentLevel - 1 holds the
     * current level's texts.
     */
    private LevelsModel levelsModel;
    /**
     * Heart count snapshot taken once in onCreate, and it alone picks which heart icon is
     * animated. tvLife and the retry button read SharedPrefs again, so they can differ from it
     * after a refill.
     */
    private int heartCount;
    /**
     * Shared by the login button and the invite dialog. onActivityResult forwards every result to
     * it.
     */
    private CallbackManager callbackManager;
    /**
     * Set to the permission flag of the last login that the backend accepted.
     */
    boolean mIsWithUserFriends;



    /**
     * Builds the screen in a fixed order. The layout comes first so findViewById works, then
     * stored state, then the callback manager that initFacebookWidgets registers with, then widget
     * binding, fonts and values, and analytics last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AudioEffects.playFailedActivityEffect(this);
        setContentView(R.layout.activity_failed);

        // Loaded once here and reused by both value-setting methods. The leaderboard fetch reads
        // the file again on its own.
        levelsModel = LevelManager.getLevelsFromFile();
        // With n hearts stored, heart n+1 is animated as the one lost. The stored count is
        // therefore taken as the count after this failure.
        heartCount = SharedPrefs.getHeartCount(getApplicationContext());

        LevelManager.logLevelsAsJson(levelsModel);

        callbackManager = CallbackManager.Factory.create();

        // Fail counts are keyed by the level number as a string. Example: on level 12 with a
        // stored count of 2, key "12" is rewritten as 3.
        String levelKey = String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext()));
        SharedPrefs.storeFailCount(getApplicationContext(),levelKey,SharedPrefs.getFailCount(getApplicationContext(),levelKey) + 1);

        // Both init methods must run before initFonts and the value setters, which dereference the
        // fields they assign.
        initPopupWidgets();
        initFacebookWidgets();
        initFonts();

        // Heart-tester users get half-heart steps. In that mode the stored count counts halves
        // across the five icons.
        if(SharedPrefs.isHeartTester(getApplicationContext())){
            setValuesToWidgetsForHalfHeart();
        }else{
            setValuesToWidgets();
        }

        // Reports the fail screen, then a Fail event labelled with the current level number.
        sendScreenName(getString(R.string.fail_screen));
        sendEvent("Fail",String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())),"",0L);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Restarts the watch-for-bomb icon animation each time the activity becomes visible,
        // including when initPopupWidgets set the icon GONE for low levels.
        AnimationManager.animateWatchBombIcon(ivWatchBombIcon);
    }

    /**
     * Receives a time string and shows it as-is in tvCountTime. It also refreshes the life counter
     * from SharedPrefs on each call.
     */
    @Override
    void updateUIForHeart(String time)
    {
        // The fields stay null until initPopupWidgets binds them, so a call before that does
        // nothing.
        if(tvCountTime != null){
            tvCountTime.setText(time);
            tvLife.setText(String.valueOf(SharedPrefs.getHeartCount(getApplicationContext())));
            // Hides the countdown once the stored hearts equal getHeartConstantsCount. Nothing in
            // this method makes it visible again.
            if(SharedPrefs.getHeartCount(getApplicationContext()) == SharedPrefs.getHeartConstantsCount(getApplicationContext())){
                tvCountTime.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Redraws the Facebook panel on every resume. It uses the stored user_friends flag and the
     * leaderboard last kept in MenuActivity.currentFriendsModel.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        setFacebookOrLeaderboardWidgets(SharedPrefs.isThereUserFriendsPermission(getApplicationContext()));
        // This label uses "LVL: " with a colon, while the popup's tvLevel uses "LVL " without one.
        tvCurrentLevel.setText("LVL: " + String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())));
        // Menu music is paused while this screen is in front.
        AudioEffects.pauseMenuMusic();
    }

    /**
     * Handles results for both the Facebook SDK and the cloud-level chooser started from
     * sendFacebookTokenToBackend.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Must run for every result so the login button's and the invite dialog's callbacks
        // receive Facebook results.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // A confirmed choice from CloudLevelActivity replaces the local level and bomb count, and
        // then this activity finishes.
        if (requestCode == CloudLevelActivity.CLOUD_LEVEL_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A missing extra falls back to the value already stored, so that value stays
            // unchanged.
            int level = data.getIntExtra("level", SharedPrefs.getCurrentLevel(getApplicationContext()));
            int bomb = data.getIntExtra("bomb", SharedPrefs.getBombCount(getApplicationContext()));


            //Cloud Game Data stored in SharedPrefs
            SharedPrefs.storeCurrentLevel(getApplicationContext(),level);
            SharedPrefs.storeBombCount(getApplicationContext(),bomb);

            // These widgets are refreshed even though the activity is about to close.
            tvBombCount.setText(String.valueOf(bomb));
            tvCurrentLevel.setText("LVL: " + String.valueOf(level));

            // Closes this screen after the chosen game data has been adopted.
            finish();
        }
    }

    /**
     * Sends the Facebook token with the stored user token to the backend. An accepted reply
     * without a conflict adopts the server's level and bombs and then fetches the leaderboard. A
     * conflict hands the choice to CloudLevelActivity, whose result comes back through
     * onActivityResult.
     */
    private void sendFacebookTokenToBackend(final String accessToken, final boolean isWithUserFriends)
    {
        // When offline nothing is sent and the Facebook token is not stored, so the panel stays in
        // its not-connected state.
        if(ConnectionStatus.isConnectionAvailable(getApplicationContext())){
            GameServices.getInstanceForLongTimeout().facebook("YOUR_API_KEY",
                    SharedPrefs.getUserToken(getApplicationContext()),accessToken,new Callback<UserFacebookModel>()
                    {
                        @Override
                        public void success(final UserFacebookModel userFacebookModel,final Response response)
                        {
                            // A reply with isSuccess false is ignored, the same way as a network
                            // failure.
                            if(userFacebookModel.isSuccess()){
                                mIsWithUserFriends = isWithUserFriends;
                                // A stored token is what setFacebookOrLeaderboardWidgets and
                                // getFriendsLeaderBoardFromBackend treat as connected.
                                SharedPrefs.storeFacebookAccessToken(getApplicationContext(),accessToken);

                                //Cloud data conflicts with local data : let the user choose
                                if(userFacebookModel.isConflict()){
                                    // The chooser is offered the number of cloud levels plus one.
                                    // Example: 14 levels in the cloud game data gives level 15.
                                    Intent intent = new Intent(FailedActivity.this, CloudLevelActivity.class);
                                    intent.putExtra("user_facebook_level",(userFacebookModel.getGameData().getLevels().size() + 1));
                                    intent.putExtra("user_facebook_bomb_count",userFacebookModel.getGameData().getBomb());
                                    // On a conflict the new user token travels to
                                    // CloudLevelActivity instead of being stored here.
                                    intent.putExtra("user_token",userFacebookModel.getToken());
                                    // The leaderboard is not fetched on this path.
                                    // onActivityResult finishes the activity once the choice
                                    // returns OK.
                                    startActivityForResult(intent, CloudLevelActivity.CLOUD_LEVEL_REQUEST_CODE);
                                }else{
                                    // Without a conflict the server data wins outright. The token,
                                    // the level (levels.size() + 1) and the bomb count overwrite
                                    // local storage.
                                    SharedPrefs.storeUserToken(getApplicationContext(),userFacebookModel.getToken());
                                    SharedPrefs.storeCurrentLevel(getApplicationContext(),(userFacebookModel.getGameData().getLevels().size() + 1));
                                    SharedPrefs.storeBombCount(getApplicationContext(), userFacebookModel.getGameData().getBomb());

                                    tvBombCount.setText(String.valueOf(userFacebookModel.getGameData().getBomb()));
                                    tvCurrentLevel.setText("LVL: " + String.valueOf(userFacebookModel.getGameData().getLevels().size() +  1));

                                    // The fetch runs after the new current level is stored,
                                    // because it uses that level to pick the level id.
                                    getFriendsLeaderBoardFromBackend(isWithUserFriends);
                                }
                            }
                        }

                        // Network failures are dropped silently, and the panel keeps its previous
                        // state.
                        @Override
                        public void failure(RetrofitError error){}
                    });
        }
    }

    /**
     * Fetches friends' times for the current level into the static
     * MenuActivity.currentFriendsModel, which MenuActivity also holds. It then redraws the panel
     * whether the request succeeded or not.
     */
    private void getFriendsLeaderBoardFromBackend(final boolean isWithuserFriends)
    {
        // Needs a connection and a stored Facebook token. Without either, nothing is requested and
        // the existing model stays.
        if(ConnectionStatus.isConnectionAvailable(getApplicationContext()) && !SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals("")){
            // The level id comes from the levels file at index currentLevel - 1. Example: current
            // level 3 reads entry 2.
            GameServices.getInstanceForLongTimeout().times(LevelManager.getLevelsFromFile().getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).getId(),
                    "YOUR_API_KEY",SharedPrefs.getUserToken(getApplicationContext()),-1,new Callback<FriendsModel>()
                    {
                        @Override
                        public void success(final FriendsModel friendsModel,final Response response)
                        {
                            // A rejected reply clears the shared model, so the redraw below shows
                            // the leaderboard frame without filling any slot.
                            if(friendsModel.isSuccess()){
                                MenuActivity.currentFriendsModel = friendsModel;
                            }else{
                                //If success false
                                MenuActivity.currentFriendsModel = null;
                            }
                            setFacebookOrLeaderboardWidgets(isWithuserFriends);
                        }

                        @Override
                        public void failure(RetrofitError error)
                        {
                            // A failed request also clears the shared model before the redraw.
                            MenuActivity.currentFriendsModel = null;
                            setFacebookOrLeaderboardWidgets(isWithuserFriends);
                        }
                    });
        }
    }

    /**
     * Picks one of three panel states from the stored Facebook token and the permission flag. Not
     * connected shows the connect panel. Connected without user_friends shows the connect panel
     * with PLAY WITH / FRIENDS! wording. Connected with it shows the leaderboard, filled from
     * MenuActivity.currentFriendsModel.
     */
    private void setFacebookOrLeaderboardWidgets(final boolean isWithUserFriendsPermission)
    {
        //If not connect :
        if(SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals("")){
            // Not connected: the invite controls and the leaderboard leave the layout (GONE), and
            // only the connect panel remains.
            rlFbInviteBg.setVisibility(View.GONE);
            btnInviteFriends.setVisibility(View.GONE);
            llFbLeaderboardContainer.setVisibility(View.GONE);
            rlFbBackgroundContainer.setVisibility(View.VISIBLE);

        }else{
            //If connected and there is user_friends permission :
            if(isWithUserFriendsPermission){
                //If connected and there is user_friends permission, but user does not have facebook friends which have played the game :
                if(MenuActivity.currentFriendsModel == null || MenuActivity.currentFriendsModel.getFriends().size() <= 0){
                    // No model, or an empty friends list: the leaderboard frame and invite button
                    // show, but the three slots keep whatever state they already had.
                    rlFbBackgroundContainer.setVisibility(View.INVISIBLE);
                    rlFbInviteBg.setVisibility(View.VISIBLE);
                    btnInviteFriends.setVisibility(View.VISIBLE);
                    llFbLeaderboardContainer.setVisibility(View.VISIBLE);
                    ivCurrentLevelBg.setVisibility(View.VISIBLE);
                    rlCurrentLevelContainer.setVisibility(View.VISIBLE);
                }else{
                    // Same container visibility as the empty case. The slots are filled below.
                    rlFbBackgroundContainer.setVisibility(View.INVISIBLE);
                    rlFbInviteBg.setVisibility(View.VISIBLE);
                    btnInviteFriends.setVisibility(View.VISIBLE);
                    llFbLeaderboardContainer.setVisibility(View.VISIBLE);
                    ivCurrentLevelBg.setVisibility(View.VISIBLE);
                    rlCurrentLevelContainer.setVisibility(View.VISIBLE);

                    // Slot n is filled only when at least n friends exist. The order of the
                    // friends list decides who lands in slot 1.
                    if(MenuActivity.currentFriendsModel.getFriends().size() > 0){
                        tvFirstPersonName.setText(MenuActivity.currentFriendsModel.getFriends().get(0).getName());
                        // Each time is shown through Calculator.convertValueToTime.
                        tvFirstPersonPoint.setText(Calculator.convertValueToTime(MenuActivity.currentFriendsModel.getFriends().get(0).getTime()));

                        // Without a picture URL the slot keeps its current image, and its progress
                        // bar is left as it is.
                        if(MenuActivity.currentFriendsModel.getFriends().get(0).getPicture() != null){
                            Picasso.with(FailedActivity.this).load(MenuActivity.currentFriendsModel.getFriends().get(0).getPicture())
                                    .into(setProfileIconWithProgressBar(ivFirstPerson, pbFirstPerson));
                        }

                        // Marks slot 1 as taken: the badge is shown, the invite button is disabled
                        // and the invite captions are hidden.
                        leaderBoardWidgetsVisibleOrInvisible(tvFirstPersonName,tvFirstPersonPoint,
                                tvInviteTextPerson1_FailedActivity,tvMoreTextPerson1_FailedActivity,
                                ivFirstPerson_FailedActivity,ivFirstImageLogo_FailedActivity,
                                btnInviteFriendsPerson1_FailedActivity,true);
                    }

                    if(MenuActivity.currentFriendsModel.getFriends().size() > 1){
                        tvSecondPersonName.setText(MenuActivity.currentFriendsModel.getFriends().get(1).getName());
                        tvSecondPersonPoint.setText(Calculator.convertValueToTime(MenuActivity.currentFriendsModel.getFriends().get(1).getTime()));

                        if(MenuActivity.currentFriendsModel.getFriends().get(1).getPicture() != null){
                            Picasso.with(FailedActivity.this).load(MenuActivity.currentFriendsModel.getFriends().get(1).getPicture())
                                    .into(setProfileIconWithProgressBar(ivSecondPerson, pbSecondPerson));
                        }

                        leaderBoardWidgetsVisibleOrInvisible(tvSecondPersonName,tvSecondPersonPoint,
                                tvInviteTextPerson2_FailedActivity,tvMoreTextPerson2_FailedActivity,
                                ivSecondPerson_FailedActivity,ivSecondImageLogo_FailedActivity,
                                btnInviteFriendsPerson2_FailedActivity,true);
                    }

                    if(MenuActivity.currentFriendsModel.getFriends().size() > 2){
                        tvThirdPersonName.setText(MenuActivity.currentFriendsModel.getFriends().get(2).getName());
                        tvThirdPersonPoint.setText(Calculator.convertValueToTime(MenuActivity.currentFriendsModel.getFriends().get(2).getTime()));

                        if(MenuActivity.currentFriendsModel.getFriends().get(2).getPicture() != null){
                            Picasso.with(FailedActivity.this).load(MenuActivity.currentFriendsModel.getFriends().get(2).getPicture())
                                    .into(setProfileIconWithProgressBar(ivThirdPerson, pbThirdPerson));
                        }

                        leaderBoardWidgetsVisibleOrInvisible(tvThirdPersonName,tvThirdPersonPoint,
                                tvInviteTextPerson3_FailedActivity,tvMoreTextPerson3_FailedActivity,
                                ivThirdPerson_FailedActivity,ivThirdImageLogo_FailedActivity,
                                btnInviteFriendsPerson3_FailedActivity,true);
                    }

                    // Turns the slots beyond the list's size back into invite placeholders.
                    // Example: two friends fill slots 1 and 2, and case 2 empties slot 3. Three or
                    // more friends match no case, so all three slots stay filled.
                    switch(MenuActivity.currentFriendsModel.getFriends().size())
                    {
                        case 0 :
                            leaderBoardWidgetsVisibleOrInvisible(tvFirstPersonName,tvFirstPersonPoint,
                                    tvInviteTextPerson1_FailedActivity,tvMoreTextPerson1_FailedActivity,
                                    ivFirstPerson_FailedActivity,ivFirstImageLogo_FailedActivity,
                                    btnInviteFriendsPerson1_FailedActivity,false);

                            leaderBoardWidgetsVisibleOrInvisible(tvSecondPersonName,tvSecondPersonPoint,
                                    tvInviteTextPerson2_FailedActivity,tvMoreTextPerson2_FailedActivity,
                                    ivSecondPerson_FailedActivity,ivSecondImageLogo_FailedActivity,
                                    btnInviteFriendsPerson2_FailedActivity,false);

                            leaderBoardWidgetsVisibleOrInvisible(tvThirdPersonName,tvThirdPersonPoint,
                                    tvInviteTextPerson3_FailedActivity,tvMoreTextPerson3_FailedActivity,
                                    ivThirdPerson_FailedActivity,ivThirdImageLogo_FailedActivity,
                                    btnInviteFriendsPerson3_FailedActivity,false);
                            break;

                        // One friend: slots 2 and 3 become invite placeholders.
                        case 1 :
                            leaderBoardWidgetsVisibleOrInvisible(tvSecondPersonName,tvSecondPersonPoint,
                                    tvInviteTextPerson2_FailedActivity,tvMoreTextPerson2_FailedActivity,
                                    ivSecondPerson_FailedActivity,ivSecondImageLogo_FailedActivity,
                                    btnInviteFriendsPerson2_FailedActivity,false);

                            leaderBoardWidgetsVisibleOrInvisible(tvThirdPersonName,tvThirdPersonPoint,
                                    tvInviteTextPerson3_FailedActivity,tvMoreTextPerson3_FailedActivity,
                                    ivThirdPerson_FailedActivity,ivThirdImageLogo_FailedActivity,
                                    btnInviteFriendsPerson3_FailedActivity,false);
                            break;

                        case 2 :
                            leaderBoardWidgetsVisibleOrInvisible(tvThirdPersonName,tvThirdPersonPoint,
                                    tvInviteTextPerson3_FailedActivity,tvMoreTextPerson3_FailedActivity,
                                    ivThirdPerson_FailedActivity,ivThirdImageLogo_FailedActivity,
                                    btnInviteFriendsPerson3_FailedActivity,false);
                            break;
                    }
                }
            }else{
                // Connected without user_friends: the connect panel returns with invite wording.
                // The leaderboard containers' visibility is not changed here.
                rlFbBackgroundContainer.setVisibility(View.VISIBLE);
                tvFacebookConnectText.setText("PLAY WITH");
                tvFacebookWinMoreText.setText("FRIENDS!");
            }
        }
    }

    /**
     * A filled slot disables its invite button, so tapping a friend's avatar does not open the
     * invite dialog. An empty slot shows the add-friend placeholder and enables the button.
     */
    private void leaderBoardWidgetsVisibleOrInvisible(TextView tvPersonName, TextView tvPersonPoint, TextView tvInviteText, TextView tvMoreText, RoundedImageView imageView, AdjustableImageView countImageView, Button button, boolean isPersonAvailable)
    {
        // Taken slot: the border switches to the leaderboard colour, and the friend's picture set
        // elsewhere is kept.
        if (isPersonAvailable) {
            imageView.setBorderColor(getResources().getColor(R.color.level_activity_leaderboard_avatar_border));
            countImageView.setVisibility(View.VISIBLE);
            // A disabled view does not pass touches to its OnTouchListener, and that is how this
            // slot's invite handler is switched off.
            button.setEnabled(false);
            tvPersonName.setVisibility(View.VISIBLE);
            tvPersonPoint.setVisibility(View.VISIBLE);
            tvInviteText.setVisibility(View.INVISIBLE);
            tvMoreText.setVisibility(View.INVISIBLE);
        } else {
            imageView.setBorderColor(getResources().getColor(android.R.color.white));
            // The placeholder replaces any picture loaded earlier, so a slot that empties on a
            // later redraw does not keep an old avatar.
            imageView.setImageDrawable(ContextCompat.getDrawable(FailedActivity.this, R.drawable.add_friend_placeholder));
            button.setEnabled(true);
            countImageView.setVisibility(View.INVISIBLE);
            tvPersonName.setVisibility(View.INVISIBLE);
            tvPersonPoint.setVisibility(View.INVISIBLE);
            tvInviteText.setVisibility(View.VISIBLE);
            tvMoreText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the Picasso Target for one avatar. The spinner shows while loading and hides on
     * success or on failure. On failure the view keeps its previous image.
     */
    private Target setProfileIconWithProgressBar(final RoundedImageView imageView, final ProgressBar progressBar)
    {
        Target target = new Target()
        {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
            {
                imageView.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable)
            {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable)
            {
                progressBar.setVisibility(View.VISIBLE);
            }
        };
        // Picasso holds a target weakly; the avatar view keeps it until the picture arrives.
        imageView.setTag(target);
        return target;
    }

    /**
     * Binds the popup widgets and installs their touch handlers. Each handler dims its container
     * to half alpha on ACTION_DOWN, and on ACTION_UP restores it and runs the action. Returning
     * true consumes the whole gesture, so these handlers replace click listeners.
     */
    private void initPopupWidgets()
    {
        ivLifeLogo = (AdjustableImageView) findViewById(R.id.ivLife_FailedActivity);
        ivBuyLifePlus = (AdjustableImageView) findViewById(R.id.ivBuyLifePlus_FailedActivity);
        tvLife = (TextView) findViewById(R.id.tvRemainingLife_FailedActivity);
        tvCountTime = (TextView) findViewById(R.id.tvLifeCountDownTimer_FailedActivity);
        ivBombLogo = (AdjustableImageView) findViewById(R.id.ivBomb_FailedActivity);
        ivBuyBombPlus = (AdjustableImageView) findViewById(R.id.ivBuyBombPlus_FailedActivity);
        tvBombCount = (TextView) findViewById(R.id.tvRemainingBomb_FailedActivity);
        btnBuyLife = (Button) findViewById(R.id.btnBuyLife_FailedActivity);
        btnBuyBomb = (Button) findViewById(R.id.btnBuyBomb_FailedActivity);


        llNextBgContainer = (LinearLayout) findViewById(R.id.llNextBgContainer_FailedActivity);
        rlHomeContainer = (RelativeLayout) findViewById(R.id.rlHomeContainer_FailedActivity);
        rlNoAdsContainer = (RelativeLayout) findViewById(R.id.rlNoAdsContainer_FailedActivity);
        rlPopupBgContainer = (RelativeLayout) findViewById(R.id.rlPopupBgContainer_FailedActivity);
        rlPopupContainer = (RelativeLayout) findViewById(R.id.rlPopupContainer_FailedActivity);

        ivHeart1 = (AdjustableImageView) findViewById(R.id.ivHeart1_FailedActivity);
        ivHeart2 = (AdjustableImageView) findViewById(R.id.ivHeart2_FailedActivity);
        ivHeart3 = (AdjustableImageView) findViewById(R.id.ivHeart3_FailedActivity);
        ivHeart4 = (AdjustableImageView) findViewById(R.id.ivHeart4_FailedActivity);
        ivHeart5 = (AdjustableImageView) findViewById(R.id.ivHeart5_FailedActivity);
        tvOops = (SizeAdjustingTextView) findViewById(R.id.tvOops_FailedActivity);
        // Negative letter spacing for the OOPS heading, set through SizeAdjustingTextView.
        tvOops.setSpacing(-6.2f);
        tvMessage = (SizeAdjustingTextView) findViewById(R.id.tvMessage_FailedActivity);
        tvLevel = (AutofitTextView) findViewById(R.id.tvLevel_FailedActivity);
        tvFailed = (AutofitTextView) findViewById(R.id.tvFailed_FailedActivity);
        btnTryAgain = (Button) findViewById(R.id.btnTryAgain_FailedActivity);
        btnNoAds = (Button) findViewById(R.id.btnNoAds_FailedActivity);
        btnHome = (Button) findViewById(R.id.btnHome_FailedActivity);
        tvTryAgain = (TextView) findViewById(R.id.tvTryAgain_FailedActivity);
        ivWatchBombIcon = (AdjustableImageView) findViewById(R.id.ivWatchBombIcon_FailedActivity);
        ivNoAds = (AdjustableImageView) findViewById(R.id.ivNoAds_FailedActivity);

        // GothamX Black from the assets is set on tvOops and tvTryAgain. initFonts runs afterwards
        // and passes both views to FontManager as well.
        Typeface blackTf = Typeface.createFromAsset(getAssets(), "fonts/GothamX_Black.otf");
        tvOops.setTypeface(blackTf);
        tvTryAgain.setTypeface(blackTf);


        // Below AppConstants.REWARDED_VIDEO_MIN_LEVEL the rewarded-video icon is removed.
        // Disabling it also keeps its touch handler from being called.
        if (SharedPrefs.getCurrentLevel(getApplicationContext()) < AppConstants.REWARDED_VIDEO_MIN_LEVEL) {
            ivWatchBombIcon.setEnabled(false);
            ivWatchBombIcon.setVisibility(View.GONE);
        }

        // The same slot shows a bomb-purchase icon once no-ads is owned, and the no-ads icon
        // otherwise. The tap handler is the same in both cases.
        if(SharedPrefs.isNoAdsAvailable(getApplicationContext())){
            ivNoAds.setImageResource(R.drawable.fail_buy_bomb_icon);
        }else{
            ivNoAds.setImageResource(R.drawable.no_ads_icon);
        }


        btnHome.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN :
                        rlHomeContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP :

                        AudioEffects.startButtonClickedEffect(FailedActivity.this);
                        rlHomeContainer.setAlpha(1f);
                        // The home button behaves like the back key.
                        onBackPressed();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        btnNoAds.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN :
                        rlNoAdsContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP :
                        AudioEffects.startButtonClickedEffect(FailedActivity.this);
                        rlNoAdsContainer.setAlpha(1f);
                        // No-ads handling is shared with the success screen through the static
                        // SuccessActivity.clickToNoAds.
                        SuccessActivity.clickToNoAds(FailedActivity.this);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        btnTryAgain.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN :
                        llNextBgContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP :
                        AudioEffects.startButtonClickedEffect(FailedActivity.this);
                        llNextBgContainer.setAlpha(1f);

                        Intent intent;
                        // Reads the live heart count, not the onCreate snapshot, so a heart
                        // refilled while this screen is open allows a retry. With zero hearts the
                        // button leads to RIPActivity instead of the game.
                        if (SharedPrefs.getHeartCount(getApplicationContext()) == 0){
                            intent = new Intent(FailedActivity.this, RIPActivity.class);
                        }else{
                            intent = new Intent(FailedActivity.this, GameActivity.class);
                            // Only a real retry is logged as a Retry event.
                            sendEvent("Retry",String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())),"Fail",0L);
                        }

                        startActivity(intent);
                        // This screen closes in both cases, so going back from the next screen
                        // does not return to it.
                        finish();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Watch-for-bomb icon: asks the manager to play a rewarded video under the "bomb" key. The
        // icon is hidden when playRewardedVideo returns true.
        ivWatchBombIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN :
                        ivWatchBombIcon.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP :
                        AudioEffects.startButtonClickedEffect(FailedActivity.this);
                        ivWatchBombIcon.setAlpha(1f);

                        //if a rewarded video is available, display it.
                        if(MoPubInterstitialAndRewardedVideoManager.getInstance().playRewardedVideo("bomb", new MoPubRewardedVideoCallback()
                        {
                            @Override
                            public void onCompleted()
                            {
                                // Completion only logs a Freebie event here. This callback does
                                // not change the bomb count.
                                sendEvent("Freebie",String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())),"WatchBomb",0L);
                            }


                            @Override
                            public void onError()
                            {
                            }

                            @Override
                            public void onClosed()
                            {
                                // When the video closes, the bomb count text and the bomb logo
                                // play a scale animation once.
                                AnimationManager.animationScaleUpAndDownForTextView(FailedActivity.this, tvBombCount, ivBombLogo, 1, null);
                            }
                        })){
                            ivWatchBombIcon.setVisibility(View.INVISIBLE);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        btnBuyLife.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction()){
                    // push
                    case MotionEvent.ACTION_DOWN :
                        ivLifeLogo.setAlpha(0.5f);
                        ivBuyLifePlus.setAlpha(0.5f);
                        tvCountTime.setAlpha(0.5f);
                        break;
                    // release
                    case MotionEvent.ACTION_UP :
                        AudioEffects.startButtonClickedEffect(FailedActivity.this);
                        ivLifeLogo.setAlpha(1f);
                        ivBuyLifePlus.setAlpha(1f);
                        tvCountTime.setAlpha(1f);

                        // The life and bomb buttons both open StoreActivity without finishing this
                        // screen.
                        Intent intent = new Intent(FailedActivity.this, StoreActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        btnBuyBomb.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction()){
                    // push
                    case MotionEvent.ACTION_DOWN :
                        ivBombLogo.setAlpha(0.5f);
                        ivBuyBombPlus.setAlpha(0.5f);
                        tvBombCount.setAlpha(0.5f);
                        break;
                    // release
                    case MotionEvent.ACTION_UP :
                        AudioEffects.startButtonClickedEffect(FailedActivity.this);
                        ivBombLogo.setAlpha(1f);
                        ivBuyBombPlus.setAlpha(1f);
                        tvBombCount.setAlpha(1f);

                        Intent intent = new Intent(FailedActivity.this, StoreActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Binds the Facebook panel and leaderboard widgets, wires the invite and connect buttons, and
     * registers the login callback with callbackManager. callbackManager must therefore already
     * exist when this runs.
     */
    private void initFacebookWidgets()
    {
        fbLoginButton = (LoginButton) findViewById(R.id.fb_login_button);
        rlFbBackgroundContainer = (RelativeLayout) findViewById(R.id.rlFbBackgroundContainer_FailedActivity);
        rlFbInviteBg = (RelativeLayout) findViewById(R.id.rlFbInviteBg_FailedActivity);

        rlFirstPersonAvatarContainer_FailedActivity = (RelativeLayout) findViewById(R.id.rlFirstPersonAvatarContainer_FailedActivity);
        rlSecondPersonAvatarContainer_FailedActivity = (RelativeLayout) findViewById(R.id.rlSecondPersonAvatarContainer_FailedActivity);
        rlThirdPersonAvatarContainer_FailedActivity = (RelativeLayout) findViewById(R.id.rlThirdPersonAvatarContainer_FailedActivity);
        ivFirstPerson_FailedActivity = (RoundedImageView) findViewById(R.id.ivFirstPerson_FailedActivity);
        ivSecondPerson_FailedActivity = (RoundedImageView) findViewById(R.id.ivSecondPerson_FailedActivity);
        ivThirdPerson_FailedActivity = (RoundedImageView) findViewById(R.id.ivThirdPerson_FailedActivity);

        btnFacebookConnect = (Button) findViewById(R.id.btnFacebookConnect_FailedActivity);
        btnInviteFriends = (Button) findViewById(R.id.btnInviteFriends_FailedActivity);

        btnInviteFriendsPerson1_FailedActivity = (Button) findViewById(R.id.btnInviteFriendsPerson1_FailedActivity);
        btnInviteFriendsPerson2_FailedActivity = (Button) findViewById(R.id.btnInviteFriendsPerson2_FailedActivity);
        btnInviteFriendsPerson3_FailedActivity = (Button) findViewById(R.id.btnInviteFriendsPerson3_FailedActivity);

        llFbLeaderboardContainer = (LinearLayout) findViewById(R.id.llFbLeaderboardContainer_FailedActivity);

        tvFacebookConnectText = (TextView) findViewById(R.id.tvFacebookConnectText_FailedActivity);
        tvFbConnectText = (TextView) findViewById(R.id.tvFbConnectText_FailedActivity);
        rlFbConnectButtonBg_FailedActivity = (RelativeLayout) findViewById(R.id.rlFbConnectButtonBg_FailedActivity);
        tvFacebookWinMoreText = (TextView) findViewById(R.id.tvFacebookWinMoreText_FailedActivity);
        tvInviteFriendsText = (TextView) findViewById(R.id.tvInviteFriends_FailedActivity);

        tvFirstPersonName = (TextView) findViewById(R.id.tvFirstPersonName_FailedActivity);
        tvFirstPersonPoint = (TextView) findViewById(R.id.tvFirstPersonPoint_FailedActivity);
        tvSecondPersonName = (TextView) findViewById(R.id.tvSecondPersonName_FailedActivity);
        tvSecondPersonPoint = (TextView) findViewById(R.id.tvSecondPersonPoint_FailedActivity);
        tvThirdPersonName = (TextView) findViewById(R.id.tvThirdPersonName_FailedActivity);
        tvThirdPersonPoint = (TextView) findViewById(R.id.tvThirdPersonPoint_FailedActivity);
        ivFirstPerson = (RoundedImageView) findViewById(R.id.ivFirstPerson_FailedActivity);
        ivSecondPerson = (RoundedImageView) findViewById(R.id.ivSecondPerson_FailedActivity);
        ivThirdPerson = (RoundedImageView) findViewById(R.id.ivThirdPerson_FailedActivity);
        rlCurrentLevelContainer = (RelativeLayout) findViewById(R.id.rlCurrentLevelContainer_FailedActivity);
        ivCurrentLevelBg = (AdjustableImageView) findViewById(R.id.ivCurrentLevelBg_FailedActivity);
        tvCurrentLevel = (TextView) findViewById(R.id.tvCurrentLevel_FailedActivity);
        pbFirstPerson = (ProgressBar) findViewById(R.id.pbFirstPerson_FailedActivity);
        pbSecondPerson = (ProgressBar) findViewById(R.id.pbSecondPerson_FailedActivity);
        pbThirdPerson = (ProgressBar) findViewById(R.id.pbThirdPerson_FailedActivity);

        tvInviteTextPerson1_FailedActivity = (TextView) findViewById(R.id.tvInviteTextPerson1_FailedActivity);
        tvMoreTextPerson1_FailedActivity = (TextView) findViewById(R.id.tvMoreTextPerson1_FailedActivity);
        tvInviteTextPerson2_FailedActivity = (TextView) findViewById(R.id.tvInviteTextPerson2_FailedActivity);
        tvMoreTextPerson2_FailedActivity = (TextView) findViewById(R.id.tvMoreTextPerson2_FailedActivity);
        tvInviteTextPerson3_FailedActivity = (TextView) findViewById(R.id.tvInviteTextPerson3_FailedActivity);
        tvMoreTextPerson3_FailedActivity = (TextView) findViewById(R.id.tvMoreTextPerson3_FailedActivity);

        ivFirstImageLogo_FailedActivity = (AdjustableImageView) findViewById(R.id.ivFirstImageLogo_FailedActivity);
        ivSecondImageLogo_FailedActivity = (AdjustableImageView) findViewById(R.id.ivSecondImageLogo_FailedActivity);
        ivThirdImageLogo_FailedActivity = (AdjustableImageView) findViewById(R.id.ivThirdImageLogo_FailedActivity);

        // Each per-slot invite button dims its own avatar container and opens the invite flow. It
        // reacts only while the button is enabled, which is while its slot is empty.
        btnInviteFriendsPerson1_FailedActivity.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN :
                        rlFirstPersonAvatarContainer_FailedActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP :
                        AudioEffects.startButtonClickedEffect(FailedActivity.this);
                        rlFirstPersonAvatarContainer_FailedActivity.setAlpha(1f);
                        inviteFriends();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });


        btnInviteFriendsPerson2_FailedActivity.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN :
                        rlSecondPersonAvatarContainer_FailedActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP :

                        AudioEffects.startButtonClickedEffect(FailedActivity.this);
                        rlSecondPersonAvatarContainer_FailedActivity.setAlpha(1f);
                        inviteFriends();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });


        btnInviteFriendsPerson3_FailedActivity.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN :
                        rlThirdPersonAvatarContainer_FailedActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP :
                        AudioEffects.startButtonClickedEffect(FailedActivity.this);
                        rlThirdPersonAvatarContainer_FailedActivity.setAlpha(1f);
                        inviteFriends();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Connect button: without a Facebook token it starts the SDK login through the login
        // button. With a token but no stored friends flag it asks for user_friends again. With
        // both it does nothing.
        btnFacebookConnect.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN :
                        rlFbConnectButtonBg_FailedActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP :
                        AudioEffects.startButtonClickedEffect(FailedActivity.this);
                        rlFbConnectButtonBg_FailedActivity.setAlpha(1f);

                      /*
                       Login/SignUp is completed and nickname is selected.
                       */
                        if(!SharedPrefs.getUserToken(getApplicationContext()).equals("")){

                            /*
                             If user does not have FacebookAccessToken, and
                             user click this button so it will ask permission "user_friends".
                             */
                            if(SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals("")){
                                // Goes through the LoginButton so that the permissions set on it
                                // and its registered callback apply.
                                fbLoginButton.performClick();
                            }else{
                               /*
                                User has FacebookAccessToken :
                                ask for "user_friends" permission if it is missing.
                                */
                                if(!SharedPrefs.isThereUserFriendsPermission(getApplicationContext())){
                                    LoginManager.getInstance().logInWithReadPermissions(FailedActivity.this, Arrays.asList("user_friends"));
                                }
                           }
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        btnInviteFriends.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN :
                        rlFbInviteBg.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP :
                        AudioEffects.startButtonClickedEffect(FailedActivity.this);
                        rlFbInviteBg.setAlpha(1f);
                        inviteFriends();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // The login button's read permissions depend on the stored friends flag: user_friends with
        // email when the flag is set, and user_friends alone otherwise.
        if(SharedPrefs.isThereUserFriendsPermission(getApplicationContext()))
            fbLoginButton.setReadPermissions(Arrays.asList("user_friends", "email"));
        else
            fbLoginButton.setReadPermissions(Arrays.asList("user_friends"));

        // Login results arrive here through callbackManager after onActivityResult forwards them.
        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                AccessToken accessToken = loginResult.getAccessToken();

                // The stored flag follows the permissions that the returned token holds, not the
                // ones requested.
                if(loginResult.getAccessToken().getPermissions().contains("user_friends")){
                    SharedPrefs.storeUserFriendsPermission(getApplicationContext(),true);
                    sendFacebookTokenToBackend(accessToken.getToken(),true);
                }else{
                    //When User clicks only email checkbox, Facebook login activity is creating :
                    //user_friends : false
                    //email : true
                    SharedPrefs.storeUserFriendsPermission(getApplicationContext(),false);
                    sendFacebookTokenToBackend(accessToken.getToken(),false);
                }
                // A Facebook Connect event is logged on every successful login, whichever
                // permissions were granted.
                sendEvent("Facebook",String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())),"Connect",0L);
            }

            // A cancelled or failed login changes nothing.
            @Override
            public void onCancel()
            {
            }

            @Override
            public void onError(FacebookException exception)
            {
            }
        });
    }

    /**
     * Opens the app invite flow through InviteFriends with the shared callbackManager. Its result
     * callbacks do nothing here.
     */
    private void inviteFriends()
    {
        if(ConnectionStatus.isConnectionAvailable(FailedActivity.this)){
            InviteFriends.appInviteFriends(this, callbackManager,new InviteFriends.OnInviteFriendCallback()
            {
                @Override
                public void onSuccess()
                {
                }

                @Override
                public void onCancel()
                {
                }

                @Override
                public void onError()
                {
                }
            });
        }else{
            // When offline, a short toast asks the user to check the network instead.
            Toast.makeText(FailedActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies GothamX weights through FontManager. Every view passed here must already be bound,
     * so this runs after both init methods.
     */
    private void initFonts()
    {
        FontManager.setGothamXBlackToTextView(this,tvLife);
        FontManager.setGothamXBoldToTextView(this,tvCountTime);
        FontManager.setGothamXBlackToTextView(this,tvBombCount);
        FontManager.setGothamXUltraToTextView(this,tvOops);
        FontManager.setGothamXRegularToTextView(this,tvMessage);
        FontManager.setGothamXBlackToTextView(this,tvLevel);
        FontManager.setGothamXUltraToTextView(this,tvFailed);
        FontManager.setGothamXUltraToTextView(this,tvTryAgain);

        FontManager.setGothamXRegularToTextView(this,tvFbConnectText);
        FontManager.setGothamXBoldToTextView(this,tvInviteTextPerson1_FailedActivity);
        FontManager.setGothamXBoldToTextView(this,tvMoreTextPerson1_FailedActivity);
        FontManager.setGothamXBoldToTextView(this,tvInviteTextPerson2_FailedActivity);
        FontManager.setGothamXBoldToTextView(this,tvMoreTextPerson2_FailedActivity);
        FontManager.setGothamXBoldToTextView(this,tvInviteTextPerson3_FailedActivity);
        FontManager.setGothamXBoldToTextView(this,tvMoreTextPerson3_FailedActivity);
        FontManager.setGothamXLightToTextView(this,tvFacebookConnectText);
        FontManager.setGothamXBoldToTextView(this,tvFacebookWinMoreText);
        FontManager.setGothamXBlackToTextView(this,tvInviteFriendsText);

        FontManager.setGothamXBoldToTextView(this,tvFirstPersonName);
        FontManager.setGothamXBoldToTextView(this,tvFirstPersonPoint);
        FontManager.setGothamXBoldToTextView(this,tvSecondPersonName);
        FontManager.setGothamXBoldToTextView(this,tvSecondPersonPoint);
        FontManager.setGothamXBoldToTextView(this,tvThirdPersonName);
        FontManager.setGothamXBoldToTextView(this,tvThirdPersonPoint);
        FontManager.setGothamXUltraToTextView(this,tvCurrentLevel);
    }

    /**
     * Fills the popup in normal mode: message, level, counters and heart icons. With n hearts
     * stored, hearts 1 to n show full, heart n+1 plays the full-to-empty animation and the rest
     * show empty. Example: 2 hearts gives full, full, animated, empty, empty.
     */
    private void setValuesToWidgets()
    {
        // The fail message comes from the level's "en" texts. Example: level 5 reads levels entry
        // 4.
        tvMessage.setText("" + levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).getTexts().get("en").getFail());
        tvLevel.setText("LVL " + SharedPrefs.getCurrentLevel(getApplicationContext()));
        tvLife.setText(String.valueOf(SharedPrefs.getHeartCount(getApplicationContext())));
        tvBombCount.setText(String.valueOf(SharedPrefs.getBombCount(getApplicationContext())));

        // The branch is chosen by the heartCount snapshot. A count above 4 matches no branch, so
        // no icon is set, nothing is animated and no interstitial follows.
        if(heartCount == 0){
            startAnimationToHeartIcon(ivHeart1);
            ivHeart2.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart3.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart4.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart5.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
        }else if(heartCount == 1){
            ivHeart1.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            startAnimationToHeartIcon(ivHeart2);
            ivHeart3.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart4.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart5.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
        }else if(heartCount == 2){
            ivHeart1.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart2.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            startAnimationToHeartIcon(ivHeart3);
            ivHeart4.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart5.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
        }else if(heartCount == 3){
            ivHeart1.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart2.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart3.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            startAnimationToHeartIcon(ivHeart4);
            ivHeart5.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
        }else if(heartCount == 4){
            ivHeart1.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart2.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart3.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart4.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            startAnimationToHeartIcon(ivHeart5);
        }
    }

    /**
     * Half-heart mode: the stored count is in halves, so heart number count / 2 + 1 is the one
     * animated. An even count takes a half heart to empty, and an odd count takes a full heart to
     * half. Example: 7 animates heart 4 from full to half, with hearts 1 to 3 full.
     */
    private void setValuesToWidgetsForHalfHeart()
    {
        tvMessage.setText("" + levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).getTexts().get("en").getFail());
        tvLevel.setText("LVL " + SharedPrefs.getCurrentLevel(getApplicationContext()));
        tvLife.setText(String.valueOf(SharedPrefs.getHeartCount(getApplicationContext())));
        tvBombCount.setText(String.valueOf(SharedPrefs.getBombCount(getApplicationContext())));

        // A count above 9 matches no branch and leaves every icon unchanged.
        if(heartCount == 0){
            startAnimationHalfHeartToEmptyHeartIcon(ivHeart1);
            ivHeart2.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart3.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart4.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart5.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
        }else if(heartCount == 1){
            startAnimationHeartToHalfHeartIcon(ivHeart1);
            ivHeart2.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart3.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart4.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart5.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
        }else if(heartCount == 2){
            ivHeart1.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            startAnimationHalfHeartToEmptyHeartIcon(ivHeart2);
            ivHeart3.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart4.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart5.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
        }else if(heartCount == 3){
            ivHeart1.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            startAnimationHeartToHalfHeartIcon(ivHeart2);
            ivHeart3.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart4.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart5.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
        }else if(heartCount == 4){
            ivHeart1.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart2.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            startAnimationHalfHeartToEmptyHeartIcon(ivHeart3);
            ivHeart4.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart5.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
        }else if(heartCount == 5){
            ivHeart1.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart2.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            startAnimationHeartToHalfHeartIcon(ivHeart3);
            ivHeart4.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
            ivHeart5.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
        }else if(heartCount == 6){
            ivHeart1.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart2.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart3.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            startAnimationHalfHeartToEmptyHeartIcon(ivHeart4);
            ivHeart5.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
        }else if(heartCount == 7){
            ivHeart1.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart2.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart3.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            startAnimationHeartToHalfHeartIcon(ivHeart4);
            ivHeart5.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_empty));
        }else if(heartCount == 8){
            ivHeart1.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart2.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart3.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart4.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            startAnimationHalfHeartToEmptyHeartIcon(ivHeart5);
        }else if(heartCount == 9){
            ivHeart1.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart2.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart3.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            ivHeart4.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
            startAnimationHeartToHalfHeartIcon(ivHeart5);
        }
    }

    /**
     * First plays heart_scale_out_animation on the full heart. When that ends it swaps in the
     * empty drawable and plays heart_scale_in_animation. When that ends, an interstitial is shown
     * unless no-ads is owned.
     */
    private void startAnimationToHeartIcon(final AdjustableImageView imageView)
    {
        // The lost-life sound plays once per call, together with the animation.
        AudioEffects.playLostLifeEffect(this);

        // Starts from a full heart so the shrink visibly takes it away.
        imageView.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
        // The grow animation is final because the shrink listener starts it. All three heart
        // methods use the same two animation resources.
        final Animation growAnimation = AnimationUtils.loadAnimation(this, R.anim.heart_scale_in_animation);
        Animation shrinkAnimation = AnimationUtils.loadAnimation(this, R.anim.heart_scale_out_animation);

        shrinkAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                imageView.setImageDrawable(DrawableManager.getDrawable(FailedActivity.this,R.drawable.heart_empty));
                imageView.startAnimation(growAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        // It is fine to start before the grow listener is attached, because animation callbacks
        // run on this main thread only after this method returns.
        imageView.startAnimation(shrinkAnimation);

        growAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // After the heart has settled, an interstitial is requested unless no-ads is
                // owned.
                if(!SharedPrefs.isNoAdsAvailable(getApplicationContext())){
                    MoPubInterstitialAndRewardedVideoManager.getInstance().showInterstitial();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
    }

    /**
     * Same two-step animation as startAnimationToHeartIcon, but the heart ends as a half heart.
     * Half-heart mode uses it for odd counts.
     */
    private void startAnimationHeartToHalfHeartIcon(final AdjustableImageView imageView)
    {
        AudioEffects.playLostLifeEffect(this);

        imageView.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_full));
        final Animation growAnimation = AnimationUtils.loadAnimation(this, R.anim.heart_scale_in_animation);
        Animation shrinkAnimation = AnimationUtils.loadAnimation(this, R.anim.heart_scale_out_animation);

        shrinkAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The half drawable is swapped in between the shrink and the grow.
                imageView.setImageDrawable(DrawableManager.getDrawable(FailedActivity.this,R.drawable.heart_half));
                imageView.startAnimation(growAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        imageView.startAnimation(shrinkAnimation);

        growAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if(!SharedPrefs.isNoAdsAvailable(getApplicationContext())){
                    MoPubInterstitialAndRewardedVideoManager.getInstance().showInterstitial();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
    }

    /**
     * Same two-step pattern, going from a half heart to an empty one. Half-heart mode uses it for
     * even counts.
     */
    private void startAnimationHalfHeartToEmptyHeartIcon(final AdjustableImageView imageView)
    {
        AudioEffects.playLostLifeEffect(this);

        // Starts from the half drawable, while the other two methods start from a full heart.
        imageView.setImageDrawable(DrawableManager.getDrawable(this,R.drawable.heart_half));
        final Animation growAnimation = AnimationUtils.loadAnimation(this, R.anim.heart_scale_in_animation);
        Animation shrinkAnimation = AnimationUtils.loadAnimation(this, R.anim.heart_scale_out_animation);

        shrinkAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                imageView.setImageDrawable(DrawableManager.getDrawable(FailedActivity.this,R.drawable.heart_empty));
                imageView.startAnimation(growAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        imageView.startAnimation(shrinkAnimation);

        growAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // As in the other two methods, the interstitial follows the grow animation unless
                // no-ads is owned.
                if(!SharedPrefs.isNoAdsAvailable(getApplicationContext())){
                    MoPubInterstitialAndRewardedVideoManager.getInstance().showInterstitial();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
    }
}
