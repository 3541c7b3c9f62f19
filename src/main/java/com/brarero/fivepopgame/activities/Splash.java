/*
 * Runs the start-up work behind a short animated splash screen, then opens MenuActivity. onCreate
 * builds the UI, schedules the day alarms once, checks Facebook permissions and loads the cached
 * levels. It then either registers a new user or, when a token exists and the device is online,
 * syncs progress and checks the level version. The register and sync paths write server state into
 * SharedPrefs, can attach claims to the shared menu intent, and start MenuCountDownTimer, whose
 * onFinish opens the menu. The level-version check downloads levels and prefetches images on its
 * own, so it never holds up navigation, while a Timer cycles text pairs as long as the activity is
 * resumed.
 */
package com.brarero.fivepopgame.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.gson.Gson;
import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.gcm.RegistrationIntentService;
import com.brarero.fivepopgame.helper.FontManager;
import com.brarero.fivepopgame.helper.ImagePreFetchManager;
import com.brarero.fivepopgame.helper.LevelManager;
import com.brarero.fivepopgame.receivers.MyAlarmHelper;
import com.brarero.fivepopgame.service.GameServices;
import com.brarero.fivepopgame.service.models.BaseModel;
import com.brarero.fivepopgame.service.models.LevelVersionModel;
import com.brarero.fivepopgame.service.models.LevelsModel;
import com.brarero.fivepopgame.service.models.UserRegisterModel;
import com.brarero.fivepopgame.service.models.UserSyncModel;
import com.brarero.fivepopgame.utils.Calculator;
import com.brarero.fivepopgame.utils.ConnectionStatus;
import com.brarero.fivepopgame.utils.DeviceId;
import com.brarero.fivepopgame.utils.SharedPrefs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Splash extends AnalyticsBaseActivity {

    private TextView textTop;
    private TextView textBottom;
    private ImageView gifImageView;

    /**
     * Single 400 ms countdown that each path (offline, failure, register, sync) starts to leave
     * the splash.
     */
    private MenuCountDownTimer menuCountDownTimer;
    /**
     * Built once in onCreate and read in onFinish, so extras added by registerValues or
     * syncValues, such as "claimModel", travel to MenuActivity.
     */
    private Intent intentToMenuActivity;

    /**
     * Pairs of top and bottom lines from R.array.splash_texts; the animation reads indexes 0 to 9,
     * so the array needs at least ten entries.
     */
    String[] textArray;
    int index;

    Timer timer;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private Gson gson;

    /**
     * Level version already stored on the device, copied here just before getLevelVersion so its
     * callback can compare it with the server's.
     */
    private int levelVersion;
    /**
     * Levels read from the local file in onCreate; sync uses it to find the id of the player's
     * current level.
     */
    private LevelsModel levelsModel;

    /**
     * Static so that onActivityResult can pass Facebook results to the manager created in
     * checkFacebookPermissions.
     */
    public static CallbackManager callbackManager;
    private static final String TAG = Splash.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        textArray = getResources().getStringArray(R.array.splash_texts);
        initUI();

        // The flag is stored before scheduling, so the four alarms are set up only on the first
        // launch that reaches this point.
        if (!SharedPrefs.isSetupAlarmDays(getApplicationContext())) {
            SharedPrefs.storeAlarmDays(getApplicationContext(), true);
            MyAlarmHelper.getInstance().startAlarmForDays(getApplicationContext(), Splash.this, MyAlarmHelper.ACTION_ALARM_DAY_1, MyAlarmHelper.REQUEST_CODE_ALARM_DAY_1, MyAlarmHelper.INTERVAL_ALARM_DAY_1);
            MyAlarmHelper.getInstance().startAlarmForDays(getApplicationContext(), Splash.this, MyAlarmHelper.ACTION_ALARM_DAY_3, MyAlarmHelper.REQUEST_CODE_ALARM_DAY_3, MyAlarmHelper.INTERVAL_ALARM_DAYS_3);
            MyAlarmHelper.getInstance().startAlarmForDays(getApplicationContext(), Splash.this, MyAlarmHelper.ACTION_ALARM_DAY_7, MyAlarmHelper.REQUEST_CODE_ALARM_DAY_7, MyAlarmHelper.INTERVAL_ALARM_DAYS_7);
            MyAlarmHelper.getInstance().startAlarmForDays(getApplicationContext(), Splash.this, MyAlarmHelper.ACTION_ALARM_DAY_30, MyAlarmHelper.REQUEST_CODE_ALARM_DAY_30, MyAlarmHelper.INTERVAL_ALARM_DAYS_30);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }

        // gson, the countdown and the menu intent must exist before any network call, because the
        // register and sync callbacks use all three.
        gson = new Gson();
        menuCountDownTimer = new MenuCountDownTimer(400, 50);
        checkFacebookPermissions();
        intentToMenuActivity = new Intent(Splash.this, MenuActivity.class);

        // Loaded before sync, which indexes into this model; if it is null, sync falls into its
        // NullPointerException branch and moves on to the menu.
        levelsModel = LevelManager.getLevelsFromFile();
        initBroadcastReceiver();
        // An empty stored token means this device has never registered, so registration replaces
        // sync on this launch.
        if (SharedPrefs.getUserToken(getApplicationContext()).equals("")) {
            registerUser();
        } else {
            if (ConnectionStatus.isConnectionAvailable(getApplicationContext())) {
                // With a token, the sync callback is the step that starts the countdown, while the
                // level-version request runs in parallel and does not affect navigation.
                sync(getApplicationContext());
                levelVersion = SharedPrefs.getLevelVersion(getApplicationContext());
                getLevelVersion(getApplicationContext());
            } else {
                menuCountDownTimer.start();
            }
        }

        // A "pushId" extra means the app was opened from a notification; the open is reported, but
        // the splash flow does not wait for it.
        if(getIntent() != null && getIntent().getStringExtra("pushId") != null){
            pushOpened(getIntent().getStringExtra("pushId"));
        }

        printKeyHash(Splash.this);
    }

    /**
     * Sends a fire-and-forget report that the push with this id was opened, only when online; any
     * exception, including one thrown while building the call, is swallowed.
     */
    private void pushOpened(String pushId) {
        try{
            if (ConnectionStatus.isConnectionAvailable(getApplicationContext())) {
                GameServices.getInstanceForShortTimeout().pushOpened(pushId, "YOUR_API_KEY",
                        SharedPrefs.getUserToken(getApplicationContext()), new Callback<BaseModel>() {
                    @Override
                    public void success(BaseModel baseModel, Response response) {
                        Log.d("push", "success: opened");
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
            }
        }
        catch (Exception ex){}

    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcast();

        startTextAnimation();
    }

    @Override
    protected void onPause() {
        // The receiver is unregistered before super.onPause, mirroring its registration in
        // onResume, and the text Timer is cancelled so no UI updates are posted while paused.
        unregisterBroadcast();
        super.onPause();
        stopTextAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    void updateUIForHeart(String timeValue) {

    }

    /**
     * Registers this device id with the server when online; otherwise it goes straight to the menu
     * after the countdown.
     */
    private void registerUser() {

        if (ConnectionStatus.isConnectionAvailable(Splash.this)) {

            GameServices.getInstanceForShortTimeout().userRegister("YOUR_API_KEY", DeviceId.getDeviceId(getApplicationContext()), 0, new Callback<UserRegisterModel>() {
                @Override
                public void success(UserRegisterModel userRegisterModel, Response response) {

                    // On success, the token is stored first so later launches take the sync path,
                    // and registerValues then starts the countdown.
                    if (userRegisterModel.isSuccess()) {
                        SharedPrefs.storeUserToken(getApplicationContext(), userRegisterModel.getToken());
                        registerValues(userRegisterModel);
                    } else {
                        // As after a failed registration, the splash moves on.
                        menuCountDownTimer.start();
                    }
                    // The level check runs even when registration reports no success, which may
                    // come without game data.
                    levelVersion = SharedPrefs.getLevelVersion(getApplicationContext());
                    getLevelVersion(getApplicationContext());
                    if (userRegisterModel.getGameData() != null) {
                        checkSoundForFirstOpening(userRegisterModel.getGameData().getSound());
                        mTracker.setClientId(userRegisterModel.getGameData().getId());
                    }
                }

                // A network failure still leads to the menu and still runs the level check.
                @Override
                public void failure(RetrofitError error) {
                    menuCountDownTimer.start();
                    levelVersion = SharedPrefs.getLevelVersion(getApplicationContext());
                    getLevelVersion(getApplicationContext());
                }
            });
        } else {
            menuCountDownTimer.start();
        }
    }

    /**
     * Asks the server for the interstitial setting, the store build number and the level version,
     * only when online; failures are ignored.
     */
    private void getLevelVersion(final Context context) {
        if (ConnectionStatus.isConnectionAvailable(context)) {
            GameServices.getInstanceForShortTimeout().levelVersion("YOUR_API_KEY", new Callback<LevelVersionModel>() {
                @Override
                public void success(LevelVersionModel levelVersionModel, Response response) {

                    // A positive interstitial value stores the Android-specific interstitial level
                    // in SharedPrefs.
                    if(levelVersionModel.getInterstitial() > 0){
                        storeInterstitialLevel(levelVersionModel.getInterstitialAndroid());
                    }

                    isThereNewUpdateFromStore(levelVersionModel.getAndroid());

                    // Equal versions mean the cached levels are current, so only their images are
                    // prefetched from the file; otherwise the new version is stored and the full
                    // level list is fetched.
                    if (levelVersionModel.getLevel() == levelVersion) {
                        new ImagePreFetchManager(getApplicationContext(), LevelManager.getLevelsFromFile());
                    } else {
                        SharedPrefs.storeLevelVersion(context, levelVersionModel.getLevel());
                        getLevels(context);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    /**
     * Downloads the full level set; only a successful response overwrites the level file and
     * starts image prefetching.
     */
    private void getLevels(final Context context) {
        if (ConnectionStatus.isConnectionAvailable(context)) {
            GameServices.getInstanceForShortTimeout().levels("YOUR_API_KEY", new Callback<LevelsModel>() {
                @Override
                public void success(LevelsModel levelsModel, Response response) {

                    if (levelsModel.isSuccess()) {
                        LevelManager.saveLevelsToFile(levelsModel);
                        new ImagePreFetchManager(getApplicationContext(), levelsModel);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    /**
     * Sends the token, the id of the current level, the last update time and the bomb count to the
     * sync service.
     */
    private void sync(final Context context) {
        if (ConnectionStatus.isConnectionAvailable(context)) {

            try {
                // The current level is 1-based: current level 1 reads getLevels().get(0), current
                // level 5 reads index 4.
                GameServices.getInstanceForSync().sync("YOUR_API_KEY", SharedPrefs.getUserToken(context.getApplicationContext()),
                        levelsModel.getLevels().get(SharedPrefs.getCurrentLevel(context.getApplicationContext()) - 1).getId(), SharedPrefs.getUpdatedAt(getApplicationContext()),
                        SharedPrefs.getBombCount(getApplicationContext()), new Callback<UserSyncModel>() {
                            @Override
                            public void success(UserSyncModel userSyncModel, Response response) {

                                syncValues(userSyncModel);

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                menuCountDownTimer.start();

                            }
                        });
            } catch (NullPointerException ex) {
                menuCountDownTimer.start();
                Crashlytics.log("Sync Service:::: + " + ex.getMessage());
            }
        } else {
            menuCountDownTimer.start();
        }

    }

    /**
     * Copies the synced game data into SharedPrefs, queues claims for the menu and then starts the
     * countdown.
     */
    private void syncValues(UserSyncModel userSyncModel) {
        checkSoundForFirstOpening(userSyncModel.getGameData().getSound());
        // The server's life-test flag chooses the heart-tester mode.
        if (userSyncModel != null) {
            if (userSyncModel.isSuccess()) {
                //LIFE TEST
                if (userSyncModel.getGameData().getLifeTest() == 1) {
                    SharedPrefs.storeHeartTester(getApplicationContext(), true);
                } else {
                    SharedPrefs.storeHeartTester(getApplicationContext(), false);

                    //when life test is finished
                    if (SharedPrefs.getHeartCount(getApplicationContext()) > 5) {
                        SharedPrefs.storeHeartCount(getApplicationContext(), 5);
                        SharedPrefs.storeLastTimeValue(getApplicationContext(), System.currentTimeMillis());
                        SharedPrefs.storeLastCPUTimeValue(getApplicationContext(), SystemClock.elapsedRealtime());
                        Calculator.COUNTDOWN_MILISECONDS_INFUTURE = 0;
                    }
                }

                //other data
                if(userSyncModel.getGameData().getLevels().size() > 0){
                    int level = userSyncModel.getGameData().getLevels().get(userSyncModel.getGameData().getLevels().size()-1).getLevel();
                    SharedPrefs.storeBombCount(getApplicationContext(), userSyncModel.getGameData().getBomb());
                    // The current level only moves forward. A server last level of 7 with a local
                    // current level of 5 gives 8, while a local current level of 9 stays at 9.
                    if(level >= SharedPrefs.getCurrentLevel(getApplicationContext())){
                        SharedPrefs.storeCurrentLevel(getApplicationContext(), level + 1);
                    }
                }
                else{
                    SharedPrefs.storeCurrentLevel(getApplicationContext(), 1);
                }


                //claim
                if(userSyncModel.getGameData().getClaims().size() > 0){
                   // Claims go to MenuActivity as a JSON string under "claimModel".
                   intentToMenuActivity.putExtra("claimModel", gson.toJson(userSyncModel.getGameData().getClaims()));
                }

            }
        }
        mTracker.setClientId(userSyncModel.getGameData().getId());
        menuCountDownTimer.start();
    }

    /**
     * Applies first-time registration data, much as syncValues does, but it sets the heart count
     * outright: 10 in life-test mode and 5 otherwise.
     */
    private void registerValues(UserRegisterModel userRegisterModel) {
        checkSoundForFirstOpening(userRegisterModel.getGameData().getSound());
        if (userRegisterModel != null) {
            if (userRegisterModel.isSuccess()) {

                //LIFE TEST
                if (userRegisterModel.getGameData().getLifeTest() == 1) {
                    SharedPrefs.storeHeartTester(getApplicationContext(), true);
                    SharedPrefs.storeHeartCount(getApplicationContext(), 10);
                } else {
                    SharedPrefs.storeHeartTester(getApplicationContext(), false);
                    SharedPrefs.storeHeartCount(getApplicationContext(), 5);
                }
                // Recomputes the heart timer after the count has just been set.
                Calculator.evaluateHeartTimer(getApplicationContext());

                //other data
                if(userRegisterModel.getGameData().getLevels().size() > 0){
                    int level = userRegisterModel.getGameData().getLevels().get(userRegisterModel.getGameData().getLevels().size()-1).getLevel();
                    SharedPrefs.storeBombCount(getApplicationContext(), userRegisterModel.getGameData().getBomb());
                    if(level >= SharedPrefs.getCurrentLevel(getApplicationContext())){
                        SharedPrefs.storeCurrentLevel(getApplicationContext(), level + 1);
                    }
                }
                else{
                    SharedPrefs.storeCurrentLevel(getApplicationContext(), 1);
                }


                //claim
                if(userRegisterModel.getGameData().getClaims().size() > 0){
                    intentToMenuActivity.putExtra("claimModel", gson.toJson(userRegisterModel.getGameData().getClaims()));
                }
            }
        }
        mTracker.setClientId(userRegisterModel.getGameData().getId());
        menuCountDownTimer.start();
    }

    /**
     * Listens for the token-registration broadcast; the receiver is created here in onCreate so
     * that onResume has an instance to register.
     */
    private void initBroadcastReceiver() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean(RegistrationIntentService.SENT_TOKEN_TO_SERVER, false);
            }
        };
    }

    private void registerBroadcast() {
        // Uses LocalBroadcastManager, so only broadcasts sent inside this app with the
        // REGISTRATION_COMPLETE action reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(RegistrationIntentService.REGISTRATION_COMPLETE));
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    private void initUI() {
        textTop = (TextView) findViewById(R.id.textTop_SplashActivity);
        FontManager.setGothamXLightToTextView(this, textTop);


        textBottom = (TextView) findViewById(R.id.textBottom_SplashActivity);
        FontManager.setGothamXUltraToTextView(this, textBottom);

        gifImageView = (ImageView) findViewById(R.id.gifAnimation_SplashActivity);
        // The loading drawable is a frame animation, and it is started in a posted Runnable once
        // the view has been queued for layout, not inside onCreate itself.
        gifImageView.setBackgroundResource(R.drawable.loading_animation);
        final AnimationDrawable frameAnimation = (AnimationDrawable) gifImageView.getBackground();
        gifImageView.post(new Runnable() {
            public void run() {
                frameAnimation.start();
            }
        });
    }


    /**
     * Each resume creates a new Timer and restarts from the first pair; the first tick fires at
     * once and then one follows every 1000 ms.
     */
    private void startTextAnimation() {

        index = 0;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the view changes are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        textTop.setText(textArray[index]);
                        textBottom.setText(textArray[index + 1]);

                        setSplashTextColor(index);

                        //animation
                        YoYo.with(Techniques.FadeOut).duration(900).playOn(textTop);
                        YoYo.with(Techniques.FadeOut).duration(900).playOn(textBottom);
                        // index steps 0, 2, 4, 6, 8 and then wraps back to 0, giving five text
                        // pairs that each show for one second and fade out over 900 ms.
                        index += 2;
                        if (index == 10) {
                            index = 0;
                        }
                    }
                });

            }
        }, 0, 1000);

    }

    private void stopTextAnimation() {

        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Colours the bottom line according to which pair is showing; an index outside 0 to 8 keeps
     * the current colour.
     */
    private void setSplashTextColor(int value) {

        if (value == 0 ) {
            textBottom.setTextColor(ContextCompat.getColor(Splash.this, R.color.splash_text_blue));
        }
        else if (value == 2) {
            textBottom.setTextColor(ContextCompat.getColor(Splash.this, R.color.splash_text_green));
        }
        else if (value == 4) {
            textBottom.setTextColor(ContextCompat.getColor(Splash.this, R.color.splash_text_orange));
        }
        else if (value == 6) {
            textBottom.setTextColor(ContextCompat.getColor(Splash.this, R.color.splash_text_red));
        }

        else if (value == 8) {
            textBottom.setTextColor(ContextCompat.getColor(Splash.this, R.color.splash_text_yellow));
        }
    }

    /**
     * Runs onFinish once its 400 ms have passed; the tick callback is unused.
     */
    class MenuCountDownTimer extends CountDownTimer {

        public MenuCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            // Opens the menu with the intent built so far, then finishes the splash so that Back
            // does not return to it.
            cancel();
            startActivity(intentToMenuActivity);
            Splash.this.finish();
        }
    }

    /**
     * Creates the callback manager, then, only when a Facebook token is stored, asks the Graph API
     * for that user's permissions.
     */
    private void checkFacebookPermissions(){

        callbackManager = CallbackManager.Factory.create();

        // Here user_friends permission must be checked by user accepted or not
        if (!SharedPrefs.getFacebookAccessToken(this).equals("")) {
            GraphRequest request = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/" + AccessToken.getCurrentAccessToken().getUserId() + "/permissions",
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            if (response.getJSONObject() != null) {
                                try {
                                    JSONArray jsonArray = response.getJSONObject().getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject singleJson = (JSONObject) jsonArray.get(i);
                                        // A declined "user_friends" entry stores false; nothing in
                                        // this method ever stores true.
                                        if (singleJson.getString("permission").equals("user_friends") &&
                                                singleJson.getString("status").equals("declined")) {
                                            SharedPrefs.storeUserFriendsPermission(getApplicationContext(), false);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            );
            request.executeAsync();
        }
    }

    /**
     * Compares the store build number from the server with this package's versionCode; a higher
     * store number sets the application-wide update flag, and nothing here clears it.
     */
    private void isThereNewUpdateFromStore(int storeVersion){
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (storeVersion > pInfo.versionCode){
                MyApplication.isThereNewUpdate = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies the server's sound preference only on the first call: 1 turns music on and 2 turns
     * it off. Any other value leaves music as it is but still marks the first choice as made, so
     * later values are ignored.
     */
    private void checkSoundForFirstOpening(int soundValue){
        if(!SharedPrefs.isSoundForFirstOpening(getApplicationContext())){
            if (soundValue == 1){
                SharedPrefs.storeMusicsSituation(getApplicationContext(), true);
            }
            else if(soundValue == 2){
                SharedPrefs.storeMusicsSituation(getApplicationContext(), false);
            }

            SharedPrefs.storeFirstSound(getApplicationContext(), true);
        }
    }

    private void storeInterstitialLevel(int level){
        SharedPrefs.storeInterstitialLevel(getApplicationContext(), level);
    }

    /**
     * For each signing signature, it takes a SHA digest, Base64-encodes it and logs it, returning
     * the last key. It returns null if there are no signatures or any exception is thrown.
     */
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }
}
