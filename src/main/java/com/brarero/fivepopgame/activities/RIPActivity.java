/*
 * Shows the out-of-hearts screen: heart and bomb counts, a countdown to the next heart, store and
 * invite buttons, and either a Facebook connect prompt or a three-slot friends leaderboard for the
 * current level. onCreate binds every view, then initFonts styles them and an analytics event is
 * logged. onResume closes the screen at once when a heart is already available; otherwise it
 * refreshes the Facebook area, level label and counts, and may first show an app-review dialog. A
 * Facebook login sends the token to the backend, which either opens CloudLevelActivity (its result
 * is handled in onActivityResult) or stores the server's level and bombs and then fetches friends'
 * times. Both paths end in setFacebookOrLeaderboardWidgets, which reads the static
 * MenuActivity.currentFriendsModel shared with other screens, while counts, tokens and flags live
 * in SharedPrefs.
 */
package com.brarero.fivepopgame.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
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
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.nineoldandroids.animation.Animator;
import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.audio.AudioEffects;
import com.brarero.fivepopgame.helper.FontManager;
import com.brarero.fivepopgame.helper.InviteFriends;
import com.brarero.fivepopgame.helper.LevelManager;
import com.brarero.fivepopgame.listeners.AppReviewDialogListener;
import com.brarero.fivepopgame.service.GameServices;
import com.brarero.fivepopgame.service.models.FriendsModel;
import com.brarero.fivepopgame.service.models.UserFacebookModel;
import com.brarero.fivepopgame.ui.AppReviewDialog;
import com.brarero.fivepopgame.ui.AutoResizeTextView;
import com.brarero.fivepopgame.utils.Calculator;
import com.brarero.fivepopgame.utils.ConnectionStatus;
import com.brarero.fivepopgame.utils.SharedPrefs;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * updateUIForHeart overrides a package-private method declared in AnalyticsBaseActivity, which
 * also supplies sendScreenName and sendEvent used here.
 */
public class RIPActivity extends AnalyticsBaseActivity {


    /**
     * One manager serves the login button callback, the invite dialog and the forwarding in
     * onActivityResult, so all three must use this same instance.
     */
    private CallbackManager callbackManager;


    /////// POPUP WIDGETS START //////
    private AdjustableImageView ivLifeLogo, ivBuyLifePlus, ivBombLogo, ivBuyBombPlus, ivFirstImageLogo_RIPActivity, ivSecondImageLogo_RIPActivity, ivThirdImageLogo_RIPActivity;
    /**
     * All view fields stay null until initPopupWidgets and initFacebookWidgets run in onCreate, so
     * any code that touches them must run after onCreate.
     */
    private TextView tvLife, tvNextLife, tvNextLifeTime, tvCountTime, tvBombCount, tvInviteFriends, tvFirstPersonName, tvFirstPersonPoint, tvSecondPersonName, tvSecondPersonPoint, tvThirdPersonName, tvThirdPersonPoint, tvOutOfLifes, tvRIP, tvWinMore, tvFacebookConnectText, tvFbConnectText, tvInviteTextPerson1_RIPActivity, tvMoreTextPerson1_RIPActivity, tvInviteTextPerson2_RIPActivity, tvMoreTextPerson2_RIPActivity, tvInviteTextPerson3_RIPActivity, tvMoreTextPerson3_RIPActivity;
    private AutoResizeTextView tvGetLifesNow;
    private Button btnBuyLife, btnBuyBomb, btnFacebookConnect, btnInviteFriends, btnGetLifes, btnHome, btnInvite, btnInviteFriendsPerson1_RIPActivity, btnInviteFriendsPerson2_RIPActivity, btnInviteFriendsPerson3_RIPActivity;
    private RoundedImageView ivFirstPerson, ivSecondPerson, ivThirdPerson;
    private RelativeLayout rlGetLifesBgContainer, rlHomeContainer, rlInviteContainer, rlCurrentLevelContainer, rlFbBackgroundContainer, rlFbInviteBg, rlFbConnectButtonBg_RIPActivity, rlFirstPersonAvatarContainer_RIPActivity, rlSecondPersonAvatarContainer_RIPActivity, rlThirdPersonAvatarContainer_RIPActivity, rlPopupContainer;
    private LinearLayout llFbLeaderboardContainer, llPopupBgContainer;
    private AdjustableImageView ivCurrentLevelBg;
    private TextView tvCurrentLevel;
    private ProgressBar pbFirstPerson, pbSecondPerson, pbThirdPerson;
    private LoginButton fbLoginButton;
    /////// FB AND POPUP WIDGETS FINISH //////


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rip);

        // Created before initFacebookWidgets runs, because registerCallback there needs a non-null
        // manager.
        callbackManager = CallbackManager.Factory.create();
        sendScreenName(getString(R.string.rip_screen));

        // Both init methods must run before initFonts, which dereferences fields assigned in each
        // of them.
        initPopupWidgets();
        initFacebookWidgets();
        initFonts();
        AudioEffects.playErrorEffectForWarningActivity(this);
        // Clears the heart-purchased flag on the application's purchase object every time this
        // screen is created.
        MyApplication.getInstance().getMyAppPurchase().setIsHeartPurchased(false);

        // The event action is the level the player ran out of hearts on.
        sendEvent("RIP", String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())), "", 0L);
    }



    /**
     * Receives the countdown text and shows it; the screen closes only when the stored heart count
     * is exactly 1, e.g. "04:59" is shown while the count is 0, and the first update after the
     * count becomes 1 finishes the activity. A count of 2 or more does not finish here; onResume
     * covers that with its > 0 check. The null check guards against calls made before the views
     * are bound.
     */
    @Override
    void updateUIForHeart(String time) {
        if (tvNextLifeTime != null && time != null) {
            tvNextLifeTime.setText(time);
            if (SharedPrefs.getHeartCount(getApplicationContext()) == 1) {
                finish();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Any positive heart count means this screen is no longer needed, for example after hearts
        // were bought in the store; return skips the refresh and the review dialog for a screen
        // that is closing.
        if (SharedPrefs.getHeartCount(getApplicationContext()) > 0) {
            onBackPressed();
            return;
        }

        // The stored friends-permission flag decides whether the leaderboard or the connect prompt
        // is shown.
        setFacebookOrLeaderboardWidgets(SharedPrefs.isThereUserFriendsPermission(getApplicationContext()));

        // Example: a stored level of 12 shows "LVL: 12".
        tvCurrentLevel.setText("LVL: " + String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())));

        setWidgets();
        // Runs on every resume until the review flag is stored, so a player who leaves and returns
        // before answering sees the dialog again.
        callAppReview();
    }

    /////// APP REVIEW DIALOG CALLER METHOD || ANIMATION FOR RIP POPUP ///////
    private void callAppReview() {
        if (!SharedPrefs.isAppReviewShown(getApplicationContext())) {
            llPopupBgContainer.setVisibility(View.GONE);
            AppReviewDialog.getInstance().show(RIPActivity.this, new AppReviewDialogListener() {
                @Override
                public void onLinkClicked() {
                    // Following the review link refills hearts to the stored constant count, marks
                    // the dialog as shown, opens the store listing and closes this screen, since
                    // the player now has hearts.
                    SharedPrefs.storeHeartCount(getApplicationContext(), SharedPrefs.getHeartConstantsCount(getApplicationContext()));
                    SharedPrefs.storeAppReviewShown(getApplicationContext(), true);
                    MyApplication.goGooglePlayStore(RIPActivity.this);

                    RIPActivity.this.finish();
                }

                @Override
                public void onCanceled() {
                    SharedPrefs.storeAppReviewShown(getApplicationContext(), true);

                    animationForOpenRIPPopup();
                }
            });
        }
    }

    /**
     * Slides the popup in from the left over 400 ms; visibility is set at the start because
     * callAppReview left the container GONE, and set again at the end so it stays visible after
     * the animation.
     */
    private void animationForOpenRIPPopup() {
        YoYo.with(Techniques.SlideInLeft).duration(400).withListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        llPopupBgContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        llPopupBgContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).playOn(llPopupBgContainer);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code so Facebook login and invite dialogs receive their
        // results, whether or not the branch below matches.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // A confirmed choice from CloudLevelActivity carries level and bomb extras; a missing
        // extra falls back to the stored value, so the store calls then leave that value
        // unchanged. The chosen values are stored and shown, then the screen finishes.
        if ((requestCode == CloudLevelActivity.CLOUD_LEVEL_REQUEST_CODE && resultCode == RESULT_OK)) {
            int level = data.getIntExtra("level", SharedPrefs.getCurrentLevel(getApplicationContext()));
            int bomb = data.getIntExtra("bomb", SharedPrefs.getBombCount(getApplicationContext()));

            SharedPrefs.storeCurrentLevel(getApplicationContext(), level);
            SharedPrefs.storeBombCount(getApplicationContext(), bomb);

            tvBombCount.setText(String.valueOf(bomb));
            tvCurrentLevel.setText("LVL: " + String.valueOf(level));

            finish();
        }
    }


    /////// FACEBOOK TOKEN SEND TO BACKEND ///////
    private void sendFacebookTokenToBackend(final String accessToken, final boolean isWithUserFriends) {
        if (ConnectionStatus.isConnectionAvailable(getApplicationContext())) {
            GameServices.getInstanceForLongTimeout().facebook("YOUR_API_KEY", SharedPrefs.getUserToken(getApplicationContext()), accessToken, new Callback<UserFacebookModel>() {
                @Override
                public void success(UserFacebookModel userFacebookModel, Response response) {
                    // The Facebook token is stored before isSuccess is checked, so even an
                    // unsuccessful response makes later checks in setFacebookOrLeaderboardWidgets
                    // treat the user as connected.
                    SharedPrefs.storeFacebookAccessToken(getApplicationContext(), accessToken);
                    if (userFacebookModel.isSuccess()) {
                        // When the response flags a conflict, the server's level, bomb count and
                        // token go to CloudLevelActivity to decide; the level is the number of
                        // level entries plus one, e.g. 7 entries give level 8.
                        if (userFacebookModel.isConflict()) {
                            Intent intent = new Intent(RIPActivity.this, CloudLevelActivity.class);
                            intent.putExtra("user_facebook_level", userFacebookModel.getGameData().getLevels().size() + 1);
                            intent.putExtra("user_facebook_bomb_count", userFacebookModel.getGameData().getBomb());
                            intent.putExtra("user_token", userFacebookModel.getToken());
                            startActivityForResult(intent, CloudLevelActivity.CLOUD_LEVEL_REQUEST_CODE);
                        } else {
                            // Without a conflict the server's token, level and bombs replace the
                            // local ones at once; 7 level entries show "LVL: 8".
                            SharedPrefs.storeUserToken(getApplicationContext(), userFacebookModel.getToken());
                            SharedPrefs.storeCurrentLevel(getApplicationContext(), userFacebookModel.getGameData().getLevels().size() + 1);
                            SharedPrefs.storeBombCount(getApplicationContext(), userFacebookModel.getGameData().getBomb());


                            tvBombCount.setText(String.valueOf(userFacebookModel.getGameData().getBomb()));
                            tvCurrentLevel.setText("LVL: " + String.valueOf(userFacebookModel.getGameData().getLevels().size() + 1));

                            // The leaderboard is fetched only on this path; after a conflict the
                            // screen finishes in onActivityResult instead.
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
     * Requires a connection and a stored Facebook token; the level id comes from the level file at
     * index currentLevel - 1, e.g. level 8 reads index 7. Success and failure both refresh the
     * Facebook area, and an unsuccessful response or a failure clears the shared friends model so
     * the layout falls back to its empty leaderboard state.
     */
    private void getFriendsLeaderBoardFromBackend(final boolean isWithuserFriends) {
        if (ConnectionStatus.isConnectionAvailable(getApplicationContext()) && !SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals("")) {
            GameServices.getInstanceForLongTimeout().times(LevelManager.getLevelsFromFile().getLevels().get(SharedPrefs.getCurrentLevel(getApplicationContext()) - 1).getId(), "YOUR_API_KEY",
                    SharedPrefs.getUserToken(getApplicationContext()), -1, new Callback<FriendsModel>() {
                        @Override
                        public void success(FriendsModel friendsModel, Response response) {
                            // This static model is shared with MenuActivity and other screens, so
                            // the result here also replaces what they read.
                            MenuActivity.currentFriendsModel = friendsModel.isSuccess() ? friendsModel : null;

                            setFacebookOrLeaderboardWidgets(isWithuserFriends);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            MenuActivity.currentFriendsModel = null;

                            setFacebookOrLeaderboardWidgets(isWithuserFriends);
                        }
                    });
        }
    }


    /**
     * Picks one of four layouts: no Facebook token shows only the connect prompt; the friends
     * permission with at least one friend fills the leaderboard; the permission with no friends or
     * no model shows the leaderboard containers without filling slots; a token without the
     * permission shows the connect container with text asking to see friends.
     */
    private void setFacebookOrLeaderboardWidgets(boolean isWithUserFriendsPermission) {
        if (SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals("")) {
            rlFbInviteBg.setVisibility(View.GONE);
            btnInviteFriends.setVisibility(View.GONE);
            llFbLeaderboardContainer.setVisibility(View.GONE);
            rlFbBackgroundContainer.setVisibility(View.VISIBLE);
        } else if (isWithUserFriendsPermission) {
            if (MenuActivity.currentFriendsModel != null && MenuActivity.currentFriendsModel.getFriends().size() > 0) {
                rlFbBackgroundContainer.setVisibility(View.INVISIBLE);
                rlFbInviteBg.setVisibility(View.VISIBLE);
                btnInviteFriends.setVisibility(View.VISIBLE);
                llFbLeaderboardContainer.setVisibility(View.VISIBLE);


                // Slots are filled in list order, first to third; each picture is loaded through a
                // Target that toggles that slot's progress bar, and a null picture leaves the
                // slot's current image.
                if (MenuActivity.currentFriendsModel.getFriends().size() > 0) {
                    tvFirstPersonName.setText(MenuActivity.currentFriendsModel.getFriends().get(0).getName());
                    tvFirstPersonPoint.setText(Calculator.convertValueToTime(MenuActivity.currentFriendsModel.getFriends().get(0).getTime()));
                    if (MenuActivity.currentFriendsModel.getFriends().get(0).getPicture() != null) {
                        Picasso.with(this).load(MenuActivity.currentFriendsModel.getFriends().get(0).getPicture()).into(setProfileIconWithProgressBar(ivFirstPerson, pbFirstPerson));
                    }
                    leaderBoardWidgetsVisibleOrInvisible(tvFirstPersonName, tvFirstPersonPoint, tvInviteTextPerson1_RIPActivity, tvMoreTextPerson1_RIPActivity, ivFirstPerson, ivFirstImageLogo_RIPActivity, btnInviteFriendsPerson1_RIPActivity, true);
                }

                if (MenuActivity.currentFriendsModel.getFriends().size() > 1) {
                    tvSecondPersonName.setText(MenuActivity.currentFriendsModel.getFriends().get(1).getName());
                    tvSecondPersonPoint.setText(Calculator.convertValueToTime(MenuActivity.currentFriendsModel.getFriends().get(1).getTime()));
                    if (MenuActivity.currentFriendsModel.getFriends().get(1).getPicture() != null) {
                        Picasso.with(this).load(MenuActivity.currentFriendsModel.getFriends().get(1).getPicture()).into(setProfileIconWithProgressBar(ivSecondPerson, pbSecondPerson));
                    }
                    leaderBoardWidgetsVisibleOrInvisible(tvSecondPersonName, tvSecondPersonPoint, tvInviteTextPerson2_RIPActivity, tvMoreTextPerson2_RIPActivity, ivSecondPerson, ivSecondImageLogo_RIPActivity, btnInviteFriendsPerson2_RIPActivity, true);
                }
                if (MenuActivity.currentFriendsModel.getFriends().size() > 2) {
                    tvThirdPersonName.setText(MenuActivity.currentFriendsModel.getFriends().get(2).getName());
                    tvThirdPersonPoint.setText(Calculator.convertValueToTime(MenuActivity.currentFriendsModel.getFriends().get(2).getTime()));
                    if (MenuActivity.currentFriendsModel.getFriends().get(2).getPicture() != null) {
                        Picasso.with(this).load(MenuActivity.currentFriendsModel.getFriends().get(2).getPicture()).into(setProfileIconWithProgressBar(ivThirdPerson, pbThirdPerson));
                    }
                    leaderBoardWidgetsVisibleOrInvisible(tvThirdPersonName, tvThirdPersonPoint, tvInviteTextPerson3_RIPActivity, tvMoreTextPerson3_RIPActivity, ivThirdPerson, ivThirdImageLogo_RIPActivity, btnInviteFriendsPerson3_RIPActivity, true);
                }
                // Slots beyond the friend count are reset to invite placeholders, e.g. with two
                // friends the third slot gets the add-friend image, invite text and an enabled
                // invite button.
                int personCount = MenuActivity.currentFriendsModel.getFriends().size();
                if (personCount == 0) {
                    leaderBoardWidgetsVisibleOrInvisible(tvFirstPersonName, tvFirstPersonPoint, tvInviteTextPerson1_RIPActivity, tvMoreTextPerson1_RIPActivity, ivFirstPerson, ivFirstImageLogo_RIPActivity, btnInviteFriendsPerson1_RIPActivity, false);
                    leaderBoardWidgetsVisibleOrInvisible(tvSecondPersonName, tvSecondPersonPoint, tvInviteTextPerson2_RIPActivity, tvMoreTextPerson2_RIPActivity, ivSecondPerson, ivSecondImageLogo_RIPActivity, btnInviteFriendsPerson2_RIPActivity, false);
                    leaderBoardWidgetsVisibleOrInvisible(tvThirdPersonName, tvThirdPersonPoint, tvInviteTextPerson3_RIPActivity, tvMoreTextPerson3_RIPActivity, ivThirdPerson, ivThirdImageLogo_RIPActivity, btnInviteFriendsPerson3_RIPActivity, false);
                } else if (personCount == 1) {
                    leaderBoardWidgetsVisibleOrInvisible(tvSecondPersonName, tvSecondPersonPoint, tvInviteTextPerson2_RIPActivity, tvMoreTextPerson2_RIPActivity, ivSecondPerson, ivSecondImageLogo_RIPActivity, btnInviteFriendsPerson2_RIPActivity, false);
                    leaderBoardWidgetsVisibleOrInvisible(tvThirdPersonName, tvThirdPersonPoint, tvInviteTextPerson3_RIPActivity, tvMoreTextPerson3_RIPActivity, ivThirdPerson, ivThirdImageLogo_RIPActivity, btnInviteFriendsPerson3_RIPActivity, false);
                } else if (personCount == 2) {
                    leaderBoardWidgetsVisibleOrInvisible(tvThirdPersonName, tvThirdPersonPoint, tvInviteTextPerson3_RIPActivity, tvMoreTextPerson3_RIPActivity, ivThirdPerson, ivThirdImageLogo_RIPActivity, btnInviteFriendsPerson3_RIPActivity, false);
                }
            } else {
                rlFbBackgroundContainer.setVisibility(View.INVISIBLE);
                rlFbInviteBg.setVisibility(View.VISIBLE);
                btnInviteFriends.setVisibility(View.VISIBLE);
                llFbLeaderboardContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // Only the connect container and its texts change here; the other containers keep
            // whatever visibility they had.
            rlFbBackgroundContainer.setVisibility(View.VISIBLE);
            tvFacebookConnectText.setText(getString(R.string.see_your_friends));
            tvWinMore.setText(getString(R.string.challenge_them_in_each_level));
        }
    }

    /**
     * A filled slot (visible true) gets the leaderboard border colour, shows logo, name and time,
     * hides the invite texts and disables its invite button so tapping a friend's avatar does not
     * open the invite dialog. An empty slot gets a white border, the add-friend placeholder, the
     * invite texts and an enabled button. The name and time texts are hidden, not cleared.
     */
    private void leaderBoardWidgetsVisibleOrInvisible(TextView personName, TextView personLevel, TextView inviteText, TextView moreText, RoundedImageView profileImage, AdjustableImageView logo, Button inviteFriendButton, boolean visible) {
        if (visible) {
            profileImage.setBorderColor(getResources().getColor(R.color.level_activity_leaderboard_avatar_border));
            logo.setVisibility(View.VISIBLE);
            inviteFriendButton.setEnabled(false);
            personName.setVisibility(View.VISIBLE);
            personLevel.setVisibility(View.VISIBLE);
            inviteText.setVisibility(View.INVISIBLE);
            moreText.setVisibility(View.INVISIBLE);
        } else {
            profileImage.setBorderColor(getResources().getColor(android.R.color.white));
            profileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_friend_placeholder));
            inviteFriendButton.setEnabled(true);
            logo.setVisibility(View.INVISIBLE);
            personName.setVisibility(View.INVISIBLE);
            personLevel.setVisibility(View.INVISIBLE);
            inviteText.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The progress bar shows while loading and hides on load or failure; on failure the view keeps
     * its previous image.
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


    /////// SETWIDGETS ///////
    private void setWidgets() {
        tvLife.setText(String.valueOf(SharedPrefs.getHeartCount(getApplicationContext())));
        tvBombCount.setText(String.valueOf(SharedPrefs.getBombCount(getApplicationContext())));
    }


    /////// BOMB AND LIFE WIDGET METHODS START ///////
    private void initPopupWidgets() {
        ivLifeLogo = (AdjustableImageView) findViewById(R.id.ivLife_RIPActivity);
        ivBuyLifePlus = (AdjustableImageView) findViewById(R.id.ivBuyLifePlus_RIPActivity);
        tvLife = (TextView) findViewById(R.id.tvRemainingLife_RIPActivity);
        tvCountTime = (TextView) findViewById(R.id.tvLifeCountDownTimer_RIPActivity);
        ivBombLogo = (AdjustableImageView) findViewById(R.id.ivBomb_RIPActivity);
        ivBuyBombPlus = (AdjustableImageView) findViewById(R.id.ivBuyBombPlus_RIPActivity);
        tvBombCount = (TextView) findViewById(R.id.tvRemainingBomb_RIPActivity);
        btnBuyLife = (Button) findViewById(R.id.btnBuyLife_RIPActivity);
        btnBuyBomb = (Button) findViewById(R.id.btnBuyBomb_RIPActivity);
        rlGetLifesBgContainer = (RelativeLayout) findViewById(R.id.rlGetLifesBgContainer_RIPActivity);
        rlHomeContainer = (RelativeLayout) findViewById(R.id.rlHomeContainer_RIPActivity);
        rlInviteContainer = (RelativeLayout) findViewById(R.id.rlInviteContainer_RIPActivity);
        llPopupBgContainer = (LinearLayout) findViewById(R.id.llPopupBgContainer_RIPActivity);
        rlPopupContainer = (RelativeLayout) findViewById(R.id.rlPopupContainer_RIPActivity);
        tvOutOfLifes = (TextView) findViewById(R.id.tvOutOfLifes_RIPActivity);
        tvNextLife = (TextView) findViewById(R.id.tvNextLife_RIPActivity);
        tvRIP = (TextView) findViewById(R.id.tvRIP_RIPActivity);
        tvGetLifesNow = (AutoResizeTextView) findViewById(R.id.tvGetLifesNow_RIPActivity);
        btnGetLifes = (Button) findViewById(R.id.btnGetLifes_RIPActivity);
        btnInvite = (Button) findViewById(R.id.btnInvite_RIPActivity);
        btnHome = (Button) findViewById(R.id.btnHome_RIPActivity);
        tvNextLifeTime = (TextView) findViewById(R.id.tvNextLifeTime_RIPActivity);

        btnHome.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlHomeContainer.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(RIPActivity.this);
                        rlHomeContainer.setAlpha(1);
                        // Home leaves through onBackPressed, the same exit onResume uses when
                        // hearts are available.
                        onBackPressed();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        btnInvite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlInviteContainer.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(RIPActivity.this);
                        rlInviteContainer.setAlpha(1);
                        inviteFriends();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });


        btnGetLifes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlGetLifesBgContainer.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(RIPActivity.this);
                        rlGetLifesBgContainer.setAlpha(1);
                        Intent intent = new Intent(RIPActivity.this, StoreActivity.class);
                        // Opens the store for a result; onActivityResult acts only on
                        // CLOUD_LEVEL_REQUEST_CODE, so this result is just forwarded to the
                        // callback manager and the counts refresh in onResume.
                        startActivityForResult(intent, 5000);

                        break;
                }
                return true;
            }
        });

        // Opens the store without a result; on return onResume rereads the counts and closes the
        // screen if hearts were bought.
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
                        AudioEffects.startButtonClickedEffect(RIPActivity.this);
                        ivLifeLogo.setAlpha(1);
                        ivBuyLifePlus.setAlpha(1);
                        tvCountTime.setAlpha(1);

                        Intent intent = new Intent(RIPActivity.this, StoreActivity.class);
                        startActivity(intent);

                        break;
                }
                return true;
            }
        });

        // Same store entry as the life button, with the bomb widgets dimmed instead.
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
                        AudioEffects.startButtonClickedEffect(RIPActivity.this);
                        ivBombLogo.setAlpha(1);
                        ivBuyBombPlus.setAlpha(1);
                        tvBombCount.setAlpha(1);
                        Intent intent = new Intent(RIPActivity.this, StoreActivity.class);
                        startActivity(intent);

                        break;
                }
                return true;
            }
        });
    }

    /////// BOMB AND LIFE WIDGET METHODS FİNİSH ///////


    /////// FACEBOOK WIDGET METHODS START ///////

    private void initFacebookWidgets() {
        fbLoginButton = (LoginButton) findViewById(R.id.fb_login_button);
        rlFbBackgroundContainer = (RelativeLayout) findViewById(R.id.rlFbBackgroundContainer_RIPActivity);
        rlFbInviteBg = (RelativeLayout) findViewById(R.id.rlFbInviteBg_RIPActivity);
        rlFbConnectButtonBg_RIPActivity = (RelativeLayout) findViewById(R.id.rlFbConnectButtonBg_RIPActivity);
        rlFirstPersonAvatarContainer_RIPActivity = (RelativeLayout) findViewById(R.id.rlFirstPersonAvatarContainer_RIPActivity);
        rlSecondPersonAvatarContainer_RIPActivity = (RelativeLayout) findViewById(R.id.rlSecondPersonAvatarContainer_RIPActivity);
        rlThirdPersonAvatarContainer_RIPActivity = (RelativeLayout) findViewById(R.id.rlThirdPersonAvatarContainer_RIPActivity);
        btnFacebookConnect = (Button) findViewById(R.id.btnFacebookConnect_RIPActivity);
        btnInviteFriends = (Button) findViewById(R.id.btnInviteFriends_RIPActivity);
        btnInviteFriendsPerson1_RIPActivity = (Button) findViewById(R.id.btnInviteFriendsPerson1_RIPActivity);
        btnInviteFriendsPerson2_RIPActivity = (Button) findViewById(R.id.btnInviteFriendsPerson2_RIPActivity);
        btnInviteFriendsPerson3_RIPActivity = (Button) findViewById(R.id.btnInviteFriendsPerson3_RIPActivity);
        ivFirstPerson = (RoundedImageView) findViewById(R.id.ivFirstPerson_RIPActivity);
        ivSecondPerson = (RoundedImageView) findViewById(R.id.ivSecondPerson_RIPActivity);
        ivThirdPerson = (RoundedImageView) findViewById(R.id.ivThirdPerson_RIPActivity);
        llFbLeaderboardContainer = (LinearLayout) findViewById(R.id.llFbLeaderboardContainer_RIPActivity);
        tvFacebookConnectText = (TextView) findViewById(R.id.tvFacebookConnectText_RIPActivity);
        tvFbConnectText = (TextView) findViewById(R.id.tvFbConnectText_RIPActivity);
        tvWinMore = (TextView) findViewById(R.id.tvFacebookWinMoreText_RIPActivity);
        tvInviteFriends = (TextView) findViewById(R.id.tvInviteFriends_RIPActivity);
        tvFirstPersonName = (TextView) findViewById(R.id.tvFirstPersonName_RIPActivity);
        tvFirstPersonPoint = (TextView) findViewById(R.id.tvFirstPersonPoint_RIPActivity);
        tvSecondPersonName = (TextView) findViewById(R.id.tvSecondPersonName_RIPActivity);
        tvSecondPersonPoint = (TextView) findViewById(R.id.tvSecondPersonPoint_RIPActivity);
        tvThirdPersonName = (TextView) findViewById(R.id.tvThirdPersonName_RIPActivity);
        tvThirdPersonPoint = (TextView) findViewById(R.id.tvThirdPersonPoint_RIPActivity);
        ivFirstPerson = (RoundedImageView) findViewById(R.id.ivFirstPerson_RIPActivity);
        ivSecondPerson = (RoundedImageView) findViewById(R.id.ivSecondPerson_RIPActivity);
        ivThirdPerson = (RoundedImageView) findViewById(R.id.ivThirdPerson_RIPActivity);
        rlCurrentLevelContainer = (RelativeLayout) findViewById(R.id.rlCurrentLevelContainer_RIPActivity);
        ivCurrentLevelBg = (AdjustableImageView) findViewById(R.id.ivCurrentLevelBg_RIPActivity);
        tvCurrentLevel = (TextView) findViewById(R.id.tvCurrentLevel_RIPActivity);
        pbFirstPerson = (ProgressBar) findViewById(R.id.pbFirstPerson_RIPActivity);
        pbSecondPerson = (ProgressBar) findViewById(R.id.pbSecondPerson_RIPActivity);
        pbThirdPerson = (ProgressBar) findViewById(R.id.pbThirdPerson_RIPActivity);
        tvInviteTextPerson1_RIPActivity = (TextView) findViewById(R.id.tvInviteTextPerson1_RIPActivity);
        tvMoreTextPerson1_RIPActivity = (TextView) findViewById(R.id.tvMoreTextPerson1_RIPActivity);
        tvInviteTextPerson2_RIPActivity = (TextView) findViewById(R.id.tvInviteTextPerson2_RIPActivity);
        tvMoreTextPerson2_RIPActivity = (TextView) findViewById(R.id.tvMoreTextPerson2_RIPActivity);
        tvInviteTextPerson3_RIPActivity = (TextView) findViewById(R.id.tvInviteTextPerson3_RIPActivity);
        tvMoreTextPerson3_RIPActivity = (TextView) findViewById(R.id.tvMoreTextPerson3_RIPActivity);
        ivFirstImageLogo_RIPActivity = (AdjustableImageView) findViewById(R.id.ivFirstImageLogo_RIPActivity);
        ivSecondImageLogo_RIPActivity = (AdjustableImageView) findViewById(R.id.ivSecondImageLogo_RIPActivity);
        ivThirdImageLogo_RIPActivity = (AdjustableImageView) findViewById(R.id.ivThirdImageLogo_RIPActivity);

        // The three per-slot invite buttons open the same invite dialog; they only react once
        // leaderBoardWidgetsVisibleOrInvisible has enabled them for an empty slot.
        btnInviteFriendsPerson1_RIPActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlFirstPersonAvatarContainer_RIPActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(RIPActivity.this);
                        rlFirstPersonAvatarContainer_RIPActivity.setAlpha(1);

                        inviteFriends();
                        break;
                }
                return true;
            }
        });

        btnInviteFriendsPerson2_RIPActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlSecondPersonAvatarContainer_RIPActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(RIPActivity.this);
                        rlSecondPersonAvatarContainer_RIPActivity.setAlpha(1);

                        inviteFriends();
                        break;
                }
                return true;
            }
        });

        btnInviteFriendsPerson3_RIPActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlThirdPersonAvatarContainer_RIPActivity.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(RIPActivity.this);
                        rlThirdPersonAvatarContainer_RIPActivity.setAlpha(1);

                        inviteFriends();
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
                        rlFbConnectButtonBg_RIPActivity.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(RIPActivity.this);
                        rlFbConnectButtonBg_RIPActivity.setAlpha(1);

                        // Acts only when a backend user token is stored. With no Facebook token it
                        // triggers the login button; with a token but no friends permission it
                        // asks for user_friends; with both it does nothing.
                        if (!SharedPrefs.getUserToken(getApplicationContext()).equals("")) {
                            if (SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals("")) {
                                fbLoginButton.performClick();
                            } else {
                                if (!SharedPrefs.isThereUserFriendsPermission(getApplicationContext())) {
                                    LoginManager.getInstance().logInWithReadPermissions(RIPActivity.this, Arrays.asList("user_friends"));
                                }
                            }
                        }

                        break;
                }
                return true;
            }
        });


        btnInviteFriends.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlFbInviteBg.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(RIPActivity.this);
                        rlFbInviteBg.setAlpha(1);

                        inviteFriends();
                        break;
                }
                return true;
            }
        });

        // The read permissions asked for by the login button depend on the stored
        // friends-permission flag.
        if (SharedPrefs.isThereUserFriendsPermission(getApplicationContext())) {
            fbLoginButton.setReadPermissions(Arrays.asList("user_friends", "email"));
        } else {
            fbLoginButton.setReadPermissions(Arrays.asList("user_friends"));
        }

        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();

                // The granted permissions, not the ones requested, decide the stored flag and
                // whether the backend flow later loads the leaderboard or the connect prompt.
                if (loginResult.getAccessToken().getPermissions().contains("user_friends")) {
                    SharedPrefs.storeUserFriendsPermission(getApplicationContext(), true);
                    sendFacebookTokenToBackend(accessToken.getToken(), true);
                } else {
                    SharedPrefs.storeUserFriendsPermission(getApplicationContext(), false);
                    sendFacebookTokenToBackend(accessToken.getToken(), false);
                }

                // The event action is the current level at the time of connecting.
                sendEvent("Facebook", String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())), "Connect", 0);
            }

            // Cancel and error leave the screen on the connect prompt with nothing stored.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    /**
     * Offline, only a toast is shown. After a successful invite the screen closes through
     * onBackPressed, but only when InviteFriends.appInvitesIsValid returns true; cancel and error
     * do nothing.
     */
    private void inviteFriends() {
        if (ConnectionStatus.isConnectionAvailable(RIPActivity.this)) {
            InviteFriends.appInviteFriends(this, callbackManager, new InviteFriends.OnInviteFriendCallback() {
                @Override
                public void onSuccess() {
                    if (InviteFriends.appInvitesIsValid(RIPActivity.this)) {
                        onBackPressed();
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
            Toast.makeText(this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
        }
    }


    /////// FACEBOOK WIDGET METHODS FİNİSH ///////


    /////// SET ALL FONTS
    private void initFonts() {
        FontManager.setGothamXBlackToTextView(this, tvLife);
        FontManager.setGothamXBoldToTextView(this, tvCountTime);
        FontManager.setGothamXBlackToTextView(this, tvBombCount);
        FontManager.setGothamXUltraToTextView(this, tvRIP);
        FontManager.setGothamXRegularToTextView(this, tvOutOfLifes);
        FontManager.setGothamXUltraToTextView(this, tvGetLifesNow);
        FontManager.setGothamXRegularToTextView(this, tvFbConnectText);
        FontManager.setGothamXRegularToTextView(this, tvNextLife);
        FontManager.setGothamXBoldToTextView(this, tvNextLifeTime);
        FontManager.setGothamXLightToTextView(this, tvFacebookConnectText);
        FontManager.setGothamXBoldToTextView(this, tvInviteTextPerson1_RIPActivity);
        FontManager.setGothamXBoldToTextView(this, tvMoreTextPerson1_RIPActivity);
        FontManager.setGothamXBoldToTextView(this, tvInviteTextPerson2_RIPActivity);
        FontManager.setGothamXBoldToTextView(this, tvMoreTextPerson2_RIPActivity);
        FontManager.setGothamXBoldToTextView(this, tvInviteTextPerson3_RIPActivity);
        FontManager.setGothamXBoldToTextView(this, tvMoreTextPerson3_RIPActivity);
        FontManager.setGothamXBoldToTextView(this, tvWinMore);
        FontManager.setGothamXBlackToTextView(this, tvInviteFriends);
        FontManager.setGothamXBoldToTextView(this, tvFirstPersonName);
        FontManager.setGothamXBoldToTextView(this, tvFirstPersonPoint);
        FontManager.setGothamXBoldToTextView(this, tvSecondPersonName);
        FontManager.setGothamXBoldToTextView(this, tvSecondPersonPoint);
        FontManager.setGothamXBoldToTextView(this, tvThirdPersonName);
        FontManager.setGothamXBoldToTextView(this, tvThirdPersonPoint);
        FontManager.setGothamXUltraToTextView(this, tvCurrentLevel);
    }

}
