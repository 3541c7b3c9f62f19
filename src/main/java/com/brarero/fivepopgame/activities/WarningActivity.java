/*
 * Shows a warning popup that the cancel button closes, and below it a Facebook area that switches
 * between a connect prompt and a friends leaderboard for the current level. onCreate binds the
 * views and sets fonts, and onResume redraws the Facebook area from SharedPrefs and the static
 * MenuActivity.currentFriendsModel. A Facebook login result reaches callbackManager through
 * onActivityResult. The token then goes to the backend, whose user token, level and bomb count are
 * stored in SharedPrefs, and the friends' times for the current level are then fetched and the
 * leaderboard is redrawn. State is shared with other screens only through SharedPrefs and that
 * static friends model.
 */
package com.brarero.fivepopgame.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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
import com.brarero.fivepopgame.helper.FontManager;
import com.brarero.fivepopgame.helper.InviteFriends;
import com.brarero.fivepopgame.helper.LevelManager;
import com.brarero.fivepopgame.service.GameServices;
import com.brarero.fivepopgame.service.models.FriendsModel;
import com.brarero.fivepopgame.service.models.UserFacebookModel;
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
 * sendScreenName and sendEvent are inherited from AnalyticsBaseActivity, which also declares the
 * updateUIForHeart hook overridden below.
 */
public class WarningActivity extends AnalyticsBaseActivity {
    public static final String IS_WARNING_WITH_GOTIT = "isWarningWithGotIt";

    /**
     * Title and message of the warning; their text comes from the layout, and this class only sets
     * their fonts.
     */
    private AutofitTextView tvWarningText, tvWarningMessage;
    /**
     * Prompt texts for the connect area, plus a name and a time label for each of the three
     * leaderboard rows.
     */
    private TextView tvCancel, tvGotIt, tvFacebookConnectText,
            tvFacebookWinMoreText,
    //Leaderboard
    tvInviteFriendsText, tvFirstPersonName, tvSecondPersonName, tvThirdPersonName,
            tvFirstPersonPoint, tvSecondPersonPoint, tvThirdPersonPoint;
    private TextView tvCurrentLevel;

    /**
     * Containers whose visibility setFacebookOrLeaderboardWidgets switches, and whose alpha the
     * touch listeners lower to 0.5 while a button is held.
     */
    private LinearLayout llCancelContainer, llFbLeaderboardContainer;
    private RelativeLayout rlFbInviteBg, rlFbBackgroundContainer, rlCurrentLevelContainer;

    private Button btnCancel, btnGotIt, btnFacebookConnect, btnInviteFriends;
    private AdjustableImageView ivCurrentLevelBg;
    private LoginButton fbLoginButton;
    /**
     * Shared by the login button callback, the invite flow and onActivityResult, so it must exist
     * before any of them is set up.
     */
    private CallbackManager callbackManager;

    /**
     * One avatar and one spinner per leaderboard row, paired by index when a picture is loaded.
     */
    private RoundedImageView ivFirstPerson, ivSecondPerson, ivThirdPerson;
    private ProgressBar pbFirstPerson, pbSecondPerson, pbThirdPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);
        sendScreenName("Warning Screen");

        // Created before the init calls because initFacebookWidgets registers the login callback
        // on it, and the invite listener passes it on.
        callbackManager = CallbackManager.Factory.create();

        initPopupWidgets();
        initFacebookWidgets();
        initLeaderboardWidgets();

        // Runs last because it styles fields that the three init methods assign; called earlier,
        // it would be handed null views.
        initFonts();
    }

    @Override
    void updateUIForHeart(String time) {
        //Do nothing
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on each resume, so a login or permission change made while away is shown. The
        // stored flag tells whether user_friends was granted.
        setFacebookOrLeaderboardWidgets(SharedPrefs.isThereUserFriendsPermission(
                getApplicationContext()));
        // The stored level is shown as is; level 4 gives "LVL: 4".
        tvCurrentLevel.setText("LVL: " + String.valueOf(
                SharedPrefs.getCurrentLevel(getApplicationContext())));

        // Plays on every resume, including a return from the Facebook login screen.
        AudioEffects.playErrorEffectForWarningActivity(WarningActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the login and invite callbacks registered on callbackManager
        // would never receive their results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Trades the Facebook token for the player's game data. Offline, nothing is sent. A failure or
     * an unsuccessful reply leaves SharedPrefs untouched and skips the leaderboard fetch.
     */
    private void sendFacebookTokenToBackend(final String accessToken,final boolean isWithUserFriends) {
        if (ConnectionStatus.isConnectionAvailable(getApplicationContext())) {
            GameServices.getInstanceForLongTimeout().facebook("YOUR_API_KEY",
                    SharedPrefs.getUserToken(getApplicationContext()), accessToken,
                    new Callback<UserFacebookModel>() {
                        @Override
                        public void success(UserFacebookModel userFacebookModel, Response response) {
                            // Everything below depends on the reply's success flag, not just on
                            // the HTTP call completing.
                            if(userFacebookModel.isSuccess()) {
                                SharedPrefs.storeUserToken(getApplicationContext(),
                                        userFacebookModel.getToken());
                                SharedPrefs.storeFacebookAccessToken(getApplicationContext(),
                                        accessToken);
                                // The level is the number of levels in the returned game data plus
                                // one; 3 returned levels store level 4.
                                SharedPrefs.storeCurrentLevel(getApplicationContext(),
                                        userFacebookModel.getGameData().getLevels().size() + 1);
                                SharedPrefs.storeBombCount(getApplicationContext(),
                                        userFacebookModel.getGameData().getBomb());
                                tvCurrentLevel.setText("LVL: " + String.valueOf(
                                        userFacebookModel.getGameData().getLevels().size() + 1));
                                // Must run after the stores above, because the fetch reads the
                                // Facebook token and current level from SharedPrefs. With an empty
                                // token it would skip, and it would otherwise ask for the old
                                // level.
                                getFriendsLeaderBoardFromBackend(isWithUserFriends);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
        }
    }

    /**
     * Fetches friends' times for the current level. It runs only when online and a Facebook token
     * is stored; otherwise nothing is redrawn. The -1 argument is passed through as is.
     */
    private void getFriendsLeaderBoardFromBackend(final boolean isWithUserFriends) {
        if (ConnectionStatus.isConnectionAvailable(getApplicationContext()) &&
                !SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals("")) {
            // Levels are 1-based in prefs but the list is 0-based, so level 4 reads entry 3 of the
            // level file.
            GameServices.getInstanceForLongTimeout().times(
                    (LevelManager.getLevelsFromFile().getLevels().get(
                            SharedPrefs.getCurrentLevel(getApplicationContext()) - 1)).getId(),
                    "YOUR_API_KEY",
                    SharedPrefs.getUserToken(getApplicationContext()),
                    -1, new Callback<FriendsModel>() {
                        @Override
                        public void success(FriendsModel friendsModel, Response response) {
                            // An unsuccessful reply clears the shared model, so the redraw shows
                            // the empty leaderboard instead of rows from an earlier level.
                            MenuActivity.currentFriendsModel = friendsModel.isSuccess() ?
                                    friendsModel : null;
                            setFacebookOrLeaderboardWidgets(isWithUserFriends);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A network failure is treated like an empty result: the model is
                            // cleared and the screen is redrawn.
                            MenuActivity.currentFriendsModel = null;
                            setFacebookOrLeaderboardWidgets(isWithUserFriends);
                        }
                    });
        }
    }

    /**
     * Picks one of three states. With no Facebook token, only the connect prompt shows. With a
     * token and friends permission, the invite button, leaderboard and level badge show. With a
     * token but no permission, the connect prompt stays, reworded to ask for friends access.
     */
    private void setFacebookOrLeaderboardWidgets(boolean isWithUserFriendsPermission) {
        if (SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals("")) {
            rlFbInviteBg.setVisibility(View.GONE);
            btnInviteFriends.setVisibility(View.GONE);
            llFbLeaderboardContainer.setVisibility(View.GONE);
            rlFbBackgroundContainer.setVisibility(View.VISIBLE);
        } else {
            if (isWithUserFriendsPermission) {
                // With no model or an empty friend list, the leaderboard is shown with its rows
                // left as the layout has them.
                if (MenuActivity.currentFriendsModel == null ||
                        MenuActivity.currentFriendsModel.getFriends().size() <= 0) {
                    rlFbBackgroundContainer.setVisibility(View.INVISIBLE);
                    rlFbInviteBg.setVisibility(View.VISIBLE);
                    btnInviteFriends.setVisibility(View.VISIBLE);
                    llFbLeaderboardContainer.setVisibility(View.VISIBLE);
                    ivCurrentLevelBg.setVisibility(View.VISIBLE);
                    rlCurrentLevelContainer.setVisibility(View.VISIBLE);
                } else {
                    rlFbBackgroundContainer.setVisibility(View.INVISIBLE);
                    rlFbInviteBg.setVisibility(View.VISIBLE);
                    btnInviteFriends.setVisibility(View.VISIBLE);
                    llFbLeaderboardContainer.setVisibility(View.VISIBLE);
                    ivCurrentLevelBg.setVisibility(View.VISIBLE);
                    rlCurrentLevelContainer.setVisibility(View.VISIBLE);

                    // The list has at least one entry here, so row one is always filled; the time
                    // value is formatted by Calculator.convertValueToTime.
                    tvFirstPersonName.setText(MenuActivity.currentFriendsModel.getFriends()
                            .get(0).getName());
                    tvFirstPersonPoint.setText(Calculator.convertValueToTime(
                            MenuActivity.currentFriendsModel.getFriends().get(0).getTime()));
                    // A null picture leaves the avatar and its spinner as they are.
                    if (MenuActivity.currentFriendsModel.getFriends().get(0).getPicture() != null)
                        Picasso.with(WarningActivity.this).load(
                                MenuActivity.currentFriendsModel.getFriends().get(0).getPicture()).into(
                                setProfileIconWithProgressBar(ivFirstPerson, pbFirstPerson));

                    // Rows two and three are filled only when the list is long enough; with 2
                    // friends, row three keeps its previous content.
                    if (MenuActivity.currentFriendsModel.getFriends().size() > 1) {
                        tvSecondPersonName.setText(MenuActivity.currentFriendsModel.getFriends()
                                .get(1).getName());
                        tvSecondPersonPoint.setText(Calculator.convertValueToTime(
                                MenuActivity.currentFriendsModel.getFriends().get(1).getTime()));
                        if (MenuActivity.currentFriendsModel.getFriends().get(1).getPicture() != null)
                            Picasso.with(WarningActivity.this).load(
                                    MenuActivity.currentFriendsModel.getFriends().get(1).getPicture()).into(
                                    setProfileIconWithProgressBar(ivSecondPerson, pbSecondPerson));

                    }

                    if (MenuActivity.currentFriendsModel.getFriends().size() > 2) {
                        tvThirdPersonName.setText(MenuActivity.currentFriendsModel.getFriends()
                                .get(2).getName());
                        tvThirdPersonPoint.setText(Calculator.convertValueToTime(
                                MenuActivity.currentFriendsModel.getFriends().get(2).getTime()));
                        if (MenuActivity.currentFriendsModel.getFriends().get(2).getPicture() != null)
                            Picasso.with(WarningActivity.this).load(
                                    MenuActivity.currentFriendsModel.getFriends().get(2).getPicture()).into(
                                    setProfileIconWithProgressBar(ivThirdPerson, pbThirdPerson));

                    }
                }
            }else{
                    // Only the prompt texts change here; tapping connect in this state asks for
                    // the user_friends permission (see the connect listener).
                    rlFbBackgroundContainer.setVisibility(View.VISIBLE);
                    tvFacebookConnectText.setText(getString(R.string.see_your_friends));
                    tvFacebookWinMoreText.setText(getString(R.string.challenge_them_in_each_level));
            }
        }

    }

    /**
     * Builds a Picasso target that shows the row's spinner while loading and hides it when the
     * load ends. The bitmap is set only on success; on failure the old image stays.
     */
    private Target setProfileIconWithProgressBar(final RoundedImageView imageView,
                                         final ProgressBar progressBar) {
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

    private void initLeaderboardWidgets(){
        // Looks up the invite button, its background and the three leaderboard rows; views must
        // exist in activity_warning or later calls hit null.
        rlFbInviteBg = (RelativeLayout) findViewById(R.id.rlFbInviteBg_WarningActivity);
        tvInviteFriendsText = (TextView) findViewById(R.id.tvInviteFriendsText_WarningActivity);
        btnInviteFriends = (Button) findViewById(R.id.btnInviteFriends_WarningActivity);
        llFbLeaderboardContainer = (LinearLayout) findViewById(R.id.llFbLeaderboardContainer_WarningActivity);
        ivFirstPerson = (RoundedImageView) findViewById(R.id.ivFirstPerson_WarningActivity);
        ivSecondPerson = (RoundedImageView) findViewById(R.id.ivSecondPerson_WarningActivity);
        ivThirdPerson = (RoundedImageView) findViewById(R.id.ivThirdPerson_WarningActivity);
        tvFirstPersonName = (TextView) findViewById(R.id.tvFirstPersonName_WarningActivity);
        tvFirstPersonPoint = (TextView) findViewById(R.id.tvFirstPersonPoint_WarningActivity);
        tvSecondPersonName = (TextView) findViewById(R.id.tvSecondPersonName_WarningActivity);
        tvSecondPersonPoint = (TextView) findViewById(R.id.tvSecondPersonPoint_WarningActivity);
        tvThirdPersonName = (TextView) findViewById(R.id.tvThirdPersonName_WarningActivity);
        tvThirdPersonPoint = (TextView) findViewById(R.id.tvThirdPersonPoint_WarningActivity);
        pbFirstPerson = (ProgressBar) findViewById(R.id.pbFirstPerson_WarningActivity);
        pbSecondPerson = (ProgressBar) findViewById(R.id.pbSecondPerson_WarningActivity);
        pbThirdPerson = (ProgressBar) findViewById(R.id.pbThirdPerson_WarningActivity);

        // A touch listener instead of a click listener: it dims the background on press and acts
        // on release. Returning true consumes every event, so no click listener on this button
        // would fire.
        btnInviteFriends.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlFbInviteBg.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(WarningActivity.this);
                        rlFbInviteBg.setAlpha(1f);
                        // The invite starts only when a connection is available, otherwise a toast
                        // is shown; its success, cancel and error results are ignored.
                        if (ConnectionStatus.isConnectionAvailable(WarningActivity.this)) {
                            InviteFriends.appInviteFriends(WarningActivity.this, callbackManager,
                                    new InviteFriends.OnInviteFriendCallback() {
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
                            Toast.makeText(WarningActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

                return true;
            }
        });
    }

    /**
     * Looks up the connect prompt and level badge, wires the connect button and configures the
     * login button with the shared callbackManager.
     */
    private void initFacebookWidgets() {

        fbLoginButton = (LoginButton) findViewById(R.id.fb_login_button);
        rlFbBackgroundContainer = (RelativeLayout) findViewById(R.id.rlFbBackgroundContainer_WarningActivity);
        rlCurrentLevelContainer = (RelativeLayout) findViewById(R.id.rlCurrentLevelContainer_WarningActivity);
        tvFacebookConnectText = (TextView) findViewById(R.id.tvFacebookConnectText_WarningActivity);
        tvFacebookWinMoreText = (TextView) findViewById(R.id.tvFacebookWinMoreText_WarningActivity);
        btnFacebookConnect = (Button) findViewById(R.id.btnFacebookConnect_WarningActivity);
        ivCurrentLevelBg = (AdjustableImageView) findViewById(R.id.ivCurrentLevelBg_WarningActivity);
        tvCurrentLevel = (TextView) findViewById(R.id.tvCurrentLevel_WarningActivity);

        btnFacebookConnect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlFbBackgroundContainer.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(WarningActivity.this);
                        rlFbBackgroundContainer.setAlpha(1f);
                        // Does nothing until a game user token is stored, since the backend call
                        // needs it alongside the Facebook token.
                        if (!SharedPrefs.getUserToken(getApplicationContext()).equals("")) {
                            // First connection goes through the login button's own flow with the
                            // permissions set below. A token without friends access asks only for
                            // user_friends, and with both already in place a tap does nothing.
                            if(SharedPrefs.getFacebookAccessToken(getApplicationContext()).equals(""))
                                fbLoginButton.performClick(); //for first timer to connect Facebook
                            else if(!SharedPrefs.isThereUserFriendsPermission(getApplicationContext())){
                            LoginManager.getInstance().
                                logInWithReadPermissions(WarningActivity.this,
                                        Arrays.asList(new String[]{"user_friends"}));
                            }

                        }

                        break;
                }

                return true;
            }
        });

        // A user who granted friends access before also asks for email; otherwise only
        // user_friends is requested.
        if (SharedPrefs.isThereUserFriendsPermission(getApplicationContext())) {
            fbLoginButton.setReadPermissions(Arrays.asList("user_friends", "email"));
        } else {
            fbLoginButton.setReadPermissions(Arrays.asList("user_friends"));
        }

        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // The granted set is checked instead of the requested one, since the user may
                // decline user_friends; the stored flag drives onResume and the leaderboard state.
                if (loginResult.getAccessToken().getPermissions().contains("user_friends")) {
                    SharedPrefs.storeUserFriendsPermission(getApplicationContext(), true);
                    sendFacebookTokenToBackend(accessToken.getToken(), true);

                } else {
                    SharedPrefs.storeUserFriendsPermission(getApplicationContext(), false);
                    sendFacebookTokenToBackend(accessToken.getToken(), false);
                }
                // The backend call above is asynchronous, so the level sent as the event label is
                // the one stored before its reply.
                sendEvent("Facebook", String.valueOf(SharedPrefs.getCurrentLevel(WarningActivity.this.getApplicationContext())),
                        "Connect", 0L);
            }

            // Cancel and error are ignored, so the screen stays in its current state.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }
        });
    }

    /**
     * Binds the warning title, message and cancel control.
     */
    private void initPopupWidgets() {
        tvWarningText = (AutofitTextView) findViewById(R.id.tvWarningText_WarningActivity);
        tvWarningMessage = (AutofitTextView) findViewById(R.id.tvWarningMessage_WarningActivity);
        llCancelContainer = (LinearLayout) findViewById(R.id.llCancelContainer_WarningActivity);
        tvCancel = (TextView) findViewById(R.id.tvCancel_WarningActivity);
        btnCancel = (Button) findViewById(R.id.btnCancel_WarningActivity);

        // Press feedback and click sound for the cancel button, which closes the warning.
        btnCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llCancelContainer.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                        AudioEffects.startButtonClickedEffect(WarningActivity.this);
                        llCancelContainer.setAlpha(1f);
                        // Closes only on release, after the click sound has been started and the
                        // alpha restored.
                        finish();
                        break;
                }

                return true;
            }
        });
    }

    /**
     * Applies the typefaces; every field used here must already be set by the three init methods.
     */
    private void initFonts() {
        FontManager.setGothamXBoldToTextView(this, tvFacebookConnectText);
        FontManager.setGothamXLightToTextView(this, tvFacebookWinMoreText);

        FontManager.setGothamXUltraToTextView(this, tvWarningText);
        FontManager.setGothamXUltraToTextView(this, tvCancel);

        FontManager.setGothamXRegularToTextView(this, tvWarningMessage);

        FontManager.setGothamXBlackToTextView(this, tvInviteFriendsText);
        FontManager.setGothamXBoldToTextView(this, tvFirstPersonName);
        FontManager.setGothamXBoldToTextView(this, tvFirstPersonPoint);
        FontManager.setGothamXBoldToTextView(this, tvSecondPersonName);
        FontManager.setGothamXBoldToTextView(this, tvSecondPersonPoint);
        FontManager.setGothamXBoldToTextView(this, tvThirdPersonName);
        FontManager.setGothamXBoldToTextView(this, tvThirdPersonPoint);

        FontManager.setGothamXUltraToTextView(this, tvCurrentLevel);
    }
}
