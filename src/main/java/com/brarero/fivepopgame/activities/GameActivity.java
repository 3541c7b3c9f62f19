/*
 * Runs one level of a drop-and-pop ball game on AndEngine with Box2D physics: level data sets ball
 * sizes, colour count, brick and joker rates and pop targets, and the player drags a held
 * kinematic piece across the top and releases it to fall as a dynamic body. Released bodies
 * collect in bodyArrayList, which a 50 ms java.util.Timer scans for touching clusters of five or
 * more of one colour (jokers match any) and pops them. A frame handler waits until every body is
 * nearly still, then detonates a thrown bomb, tints the top edge by how high the pile reaches and
 * fails the level when balls rest above the limit line. Popped colours accumulate in
 * removedBallList and removedJokerList, which drive the challenge bar and the win check, while
 * chains of pops inside a short window trigger bonus sweeps. Work crosses threads: Timer threads
 * queue Box2D changes through runOnUpdateThread, GIF overlays go through runOnUiThread, and
 * onCreateResources and onCreateScene read the level fields that onCreate sets.
 */
package com.brarero.fivepopgame.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.crashlytics.android.Crashlytics;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.path.android.jobqueue.JobManager;
import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.audio.AudioEffects;
import com.brarero.fivepopgame.entity.ChallengeRectangle;
import com.brarero.fivepopgame.entity.TutorialManager;
import com.brarero.fivepopgame.helper.AnimationManager;
import com.brarero.fivepopgame.helper.ChallengeManager;
import com.brarero.fivepopgame.helper.DifferenceCalculator;
import com.brarero.fivepopgame.helper.LevelManager;
import com.brarero.fivepopgame.helper.LoadManager;
import com.brarero.fivepopgame.helper.PhysicsEditorShapeLibrary;
import com.brarero.fivepopgame.helper.ResourceManager;
import com.brarero.fivepopgame.jobs.PostLevelLogWithQueue;
import com.brarero.fivepopgame.model.ColorModelForGameActivity;
import com.brarero.fivepopgame.receivers.MyAlarmHelper;
import com.brarero.fivepopgame.service.models.ChallengesModel;
import com.brarero.fivepopgame.service.models.LevelModel;
import com.brarero.fivepopgame.service.models.LevelsModel;
import com.brarero.fivepopgame.service.models.ObstacleModel;
import com.brarero.fivepopgame.utils.AppConstants;
import com.brarero.fivepopgame.utils.DeviceSize;
import com.brarero.fivepopgame.utils.SharedPrefs;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ColorParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GameActivity extends AnalyticsGameBaseActivity implements IOnSceneTouchListener, ButtonSprite.OnClickListener {

    private final static String TAG = GameActivity.class.getSimpleName();
    /**
     * Length of the combo window in milliseconds: a cluster pop opens it, each further pop before
     * it runs out adds one to comboCount and restarts it, and when it lapses comboTimerFinished
     * scores the chain. Pops 0.8 s apart keep a chain going; a gap over 1.25 s ends it.
     */
    private final static int COMBO_TIMER_BY_MILLISECONDS = 1250;
    /**
     * Reference camera width for ball sizing. onCreateEngineOptions divides the real camera width
     * by it, so on a 480-wide camera ball scales come out about 0.914 times the level's values
     * before BALL_ASPECT_RATIO_CONSTANT is applied.
     */
    private final static float LG_G4_CAMERA_WIDTH = 525f;
    /**
     * Period in milliseconds of the Timer started in onResume; each tick runs everyBodyResting on
     * that Timer's own thread, so cluster checks happen about 20 times a second while the activity
     * is resumed.
     */
    private final static int GAME_TIMER = 50;
    /**
     * Frame cap handed to LimitedFPSEngine; isBallsReachedLimit acts every tenth frame, which at
     * this cap is about six checks per second.
     */
    private final static int GAME_FPS = 60;
    /**
     * Pixels per Box2D metre. Touch x is divided by it, and detectBombExplosion multiplies body
     * positions by it.
     */
    private final static float GAME_PIXEL_TO_METER_VALUE = 180;
    /**
     * Box2D gravity in metres per second squared along positive y; AndEngine's scene y grows
     * downward, so pieces fall toward the ground body at the bottom of the camera.
     */
    private final static float GRAVITY_OF_PHYSICS_WORLD = 9.80665f;
    /**
     * Camera size in scene pixels. Height stays 800; width is replaced in onCreateEngineOptions
     * from the device's aspect ratio, and being static it carries over to the next instance of
     * this activity.
     */
    private static float CAMERA_HEIGHT = 800f;
    private static float CAMERA_WIDTH = 480f;
    /**
     * Ball scale factor for this device, set in onCreateEngineOptions as CAMERA_WIDTH / 525 *
     * 1.22; addBall, addBrick and addJoker multiply the level's random size by it.
     */
    private static float aspect_ratio_value_for_ball;
    /**
     * Height in pixels of the two top-edge sprites, equal to the ball factor * 0.5 * 200; with a
     * 480-wide camera that is 1.1154 * 100, about 111.5.
     */
    private static float aspect_ratio_value_for_top_edge_height;
    /**
     * Horizontal room subtracted from the camera width for the tutorial sprites' width on levels 1
     * and 3.
     */
    private final float PUT_YOUR_THUMB_MARGIN_VALUE = 80f;
    private final float YOU_TOUCH_MARGIN_VALUE = 100;
    private final String TWO_DIGIT_FORMAT = "%02d";
    private final String TIME_SEPARATOR = ":";
    //physics object constants
    private final float FIRST_VELOCITY_OF_OBJECT = 0.0f;
    /**
     * Density, restitution and friction for objectFixtureDef, which every ball, brick, joker and
     * obstacle shares; zero restitution means pieces do not bounce off each other.
     */
    private final float DENSITY_OF_OBJECT = 1.0f;
    private final float ELASTICITY_OF_OBJECT = 0.0f;
    private final float FRICTION_OF_OBJECT = 0.2f;
    /**
     * Multiplier for each body's impulse value; being zero, randomValue * randomValue *
     * IMPULSE_VALUE sets 0 on every spawned ball, brick and joker.
     */
    private final float IMPULSE_VALUE = 0f;
    /**
     * Extra scale on top of the width ratio, used when onCreateEngineOptions derives
     * aspect_ratio_value_for_ball.
     */
    private final float BALL_ASPECT_RATIO_CONSTANT = 1.22f;
    /**
     * Factor in the top-edge height: aspect_ratio_value_for_ball * 0.5 * 200.
     */
    private final float MAX_RANDOM_VALUE_CONSTANT = 0.5f;
    /**
     * Score at level start and after a retry; each spawn subtracts 3, pops and combos add, and
     * both finish paths apply the leftover-ball penalty and pointRate.
     */
    private final int SCORE_INITIAL_VALUE = 500;
    /**
     * Level's background file name, read in setResourcesPreLoad; null or empty falls back to
     * bg_1.png and a missing .png suffix is appended.
     */
    private String backgroundImageName;
    /**
     * Bounds for MathUtils.random when picking a spawn's scale, before aspect_ratio_value_for_ball
     * is applied; onCreate shrinks both by 3 or 6 percent once the player has failed this level at
     * least 2 or 4 times.
     */
    private float minRandomValue;
    private float maxRandomValue;
    private ResourceManager resourceManager;
    private LevelsModel lvlMdl;
    /**
     * Engine lock held while the held body's type is switched on release and while it is
     * destroyed, so the update thread does not step the world mid-change.
     */
    private Engine.EngineLock engineLock;
    private Scene mScene, mTutorialScene;
    private int currentLevel;
    private long currentTime;
    private boolean isFirstTouch;
    /**
     * Set by the win check or the limit-line failure; once true, cluster pops stop triggering
     * bonus sweeps, the stability handler stops its checks and a release no longer schedules the
     * next ball.
     */
    boolean isGameFinished;
    /**
     * Horizontal drag positions in Box2D metres: oldLocationX is the reference touch x,
     * newLocationX the latest one, and paddleX the clamped target centre for the held body.
     */
    float paddleX, newLocationX, oldLocationX;
    /**
     * The held piece at the top (ball, brick, joker or bomb) and its sprite. It stays kinematic
     * until released, and addBall, addBrick, addJoker and addBomb replace it.
     */
    private Sprite currentSprite = null;
    /**
     * Slot for the ball set aside while a bomb is held: setInvisibleCurrentBody fills it, and
     * addCurrentStackInFuture moves it back into currentBody after the bomb goes off.
     */
    private Sprite currentStackSprite = null;
    private Body currentBody = null;
    private Body currentStackBody = null;
    /**
     * Body whose sprite top sits highest on screen (smallest y) among released bodies, kept by
     * isBallsReachedLimit and compared against the limit line and the red-line bands.
     */
    private Body highestBall = null;
    private Rectangle ground, roof, right, left, nextFace;
    private Sprite brickFace, jokerFace;
    /**
     * Released bodies still in play. It is a CopyOnWriteArrayList because the Timer thread, the
     * update thread and animation callbacks all iterate it while others add and remove; each
     * for-each loop walks a snapshot and never throws ConcurrentModificationException.
     */
    private List<Body> bodyArrayList = new CopyOnWriteArrayList<>();
    /**
     * Bodies gathered by detectBombExplosion for one detonation, cleared by
     * removeBodyCollidesWithBomb after it removes them.
     */
    private ArrayList<Body> bodiesCollidesWithBomb = new ArrayList<Body>();
    private Body leftBody, rightBody, nextBody, groundBody, roofBody, limitLineBody;
    private Body redLineBody1, redLineBody2, redLineBody3;
    private Rectangle limitLine, redLine1, redLine2, redLine3;
    /**
     * Scene y of the failure line, set in onCreateEngineOptions to the top-edge height plus 96;
     * with a 480-wide camera (int) 111.5 + 96 gives 207.
     */
    private int limitLinePixelValue;
    /**
     * Fixed y positions of three invisible bands below the limit line. The highest ball's top
     * between the limit line and 303 is the alarm band, 303 to 411 shows the active edge at alpha
     * 0.7, 411 to 519 at 0.4, and lower restores the normal edge.
     */
    private int redLine1PixelValue = 519;
    private int redLine2PixelValue = 411;
    private int redLine3PixelValue = 303;
    /**
     * Scratch list for one flood fill. findAdjacentBody fills it across its recursion, so it must
     * be empty when detectBallExplosion starts each seed; it is cleared after every seed and after
     * a pop.
     */
    private ArrayList<Body> sameColorBodiesArrayList = new ArrayList<>();
    private PhysicsEditorShapeLibrary physicsEditorShapeLibrary;
    private TutorialManager mTutorialManager;
    int arrayCount = 0;
    private Font mFont, mCurrentLevelFont;
    private Text bombCount, currentLevelText, ballText, jamText, smashText, baseText, clearText, colorText;
    private int mFaceCount = 100;
    private ITextureRegion mNowDragAndReleaseTextureRegion, mPauseButtonTextureRegion, mBombTextureRegion, mBombBuyTextureRegion,
                           mBombBuyDisableTextureRegion, mBombBuyPlusTextureRegion, mGotItTxtureRegion, mYouTouchYouDieTextureRegion,
                           mUseBombsWhenNecessaryTextureRegion, mTopEdgeWithWhiteLineTextureRegion, mYoureReadyTextureRegion, mLetsGoTextureRegion,
                           mPutYourThumbTextureRegion, mThisIsNextBallColorTextureRegion, mYouNeedPopTextureRegion,
                           mTopEdgeNormalTextureRegion, mTopEdgeActiveTextureRegion;
    private Font fontForChallengerTextsAnimation;
    private ButtonSprite mGotItSprite, mLetsGoSprite, pauseSprite, bombThrowSprite;
    private Sprite bombBuyPlusSprite, mNowDragAndReleaseSprite, mPutYourThumbSprite, mThisIsNextBallColorSprite,
                   mTopEdgeWithWhiteLineSprite, mYouTouchYouDieSprite, mYoureReadySprite, mUseBombsWhenNecessarySprite,
                   mYouNeedPopSprite;
    private Sprite currentLevelLineSprite;
    /**
     * Kind of the next spawn, rolled by getNextFaceColor: -2 brick, -3 joker, 0 to 6 a colour
     * index in the order red, green, blue, yellow, orange, lila, pink. It starts at -1, so
     * createNextFaceSprite must roll it before the first addBall.
     */
    private int randomColorValue = -1;
    private SpriteParticleSystem particleSystem, bombWickParticleSystem;
    private AnimatedSprite bombAnimatedSprite, explodeAnimatedSprite;
    private ArrayList<IEntity> entities = new ArrayList<>();
    private ArrayList<SpriteParticleSystem> spriteParticleSystemList = new ArrayList<>();
    private float expireTime = 0.5f;
    FixtureDef objectFixtureDef;
    /**
     * Colour names of popped coloured balls and of popped jokers. A joker is recorded under
     * jokerColorName at the moment its queued removal runs, possibly null, which getColorCount
     * skips. Both lists drive challenge progress and the logged totals.
     */
    private ArrayList<String> removedBallList = new ArrayList<>();
    private ArrayList<String> removedJokerList = new ArrayList<>();
    /**
     * Size of every cluster pop in order; getTotalPopCount sums it and
     * getPopCountSegmentForLevelLog turns it into a histogram. Bomb hits and bonus-sweep removals
     * are not added.
     */
    private ArrayList<Integer> popCountArrayList = new ArrayList<>();
    private HashMap<Integer, Integer> popCountHashMap = new HashMap<>();
    /**
     * Repeating timer for everyBodyResting. A cancelled java.util.Timer cannot be scheduled again,
     * so onResume creates a new one each time.
     */
    private Timer timer;
    /**
     * Current depth of findAdjacentBody; a cluster is judged only when this is back at zero, that
     * is in the call made directly by detectBallExplosion.
     */
    private int recursiveCount = 0;
    private int score;
    /**
     * Level's total pop target. When above zero the level is won by popping that many coloured
     * balls and jokers in any colour mix; when zero each colour's own target must be met instead.
     */
    private int totalBallCount;
    private GifImageView gifImageViewForCombo, gifImageViewForX;
    /**
     * Whether the player may drag and release. Cleared on release and at success, set again when
     * the next ball appears, the stacked ball returns, the game is created or a restart runs.
     */
    private boolean isTouchable;
    private Sound inGameSucceed, inGameFail;
    /**
     * Tint for a popped joker's burst; jokerColorName is the name a joker pop is credited to.
     * removeSelectedBodiesFromScene takes both from the last non-joker body of each popped
     * cluster, so they stay white and null until the first cluster pop.
     */
    private ColorModelForGameActivity jokerColor;
    private String jokerColorName;
    private String typeOfAnimationForPopping = null;
    /**
     * Combo state: whether the window is open, its timer, the number of extra pops inside the
     * current window (0 for a lone pop) and the lengths of finished chains.
     */
    private boolean isComboTimerActive;
    private Timer comboTimer;
    private int comboBallCount;
    private ArrayList<Integer> comboCountArray;
    private int comboCount; // for combo UI
    float firstPositionForTutorialOne = 0;
    private Sound challengeDone, alarmSound, throwBallSound, ballExplosionSound, bombExplodeSound;
    /**
     * Handler of the latest 0.5 s delay from addBallInFuture or addCurrentStackInFuture; each call
     * overwrites this field and the callback unregisters whatever the field holds at that time.
     */
    private TimerHandler timerHandler;
    private boolean isReachedAlarm;
    /**
     * Non-null while the active top edge is blinking; the lower bands cancel it and set it back to
     * null once the pile drops out of the alarm band.
     */
    private Timer redLineTimer;
    private Sprite activeTopEdgeSprite, normalTopEdgeSprite;
    private Rectangle challengebarContainer;
    private View viewOpacityBgHead;
    /**
     * True when this run was started from the success screen's retry with an explicit level;
     * passed back to SuccessActivity when the level is won again.
     */
    private boolean isThereRetryLevelFromSuccess;
    /**
     * True while a tutorial on level 2, 3 or 8 is on screen; it blocks scene touches, the pause
     * and bomb buttons and the stopwatch until the tutorial's last button clears it.
     */
    private boolean isTutorialActive;
    private GifDrawable gifDrawableForXAnimation, gifDrawableForComboAnimation;
    private MoPubView gameBanner;
    private int brickBallCountForAnalytics;
    private int bombBallCountForAnalytics;
    private int jokerBallCountForAnalytics;
    /**
     * Per-spawn chances in percent, compared in getNextFaceColor with a roll from 0 to 99;
     * pointRate multiplies the score when the level ends.
     */
    private float jokerRate;
    private float brickRate;
    private float pointRate;
    private boolean isLocalNotificationsCreated;
    /**
     * Stopwatch state: startTime is the uptime base of the current stretch, timeSwapBuff holds
     * milliseconds gathered before the last pause, and updatedTime is their sum with the live
     * part.
     */
    private long startTime = 0L;
    private Handler customHandler = new Handler();
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Last minutes and seconds shown on the stopwatch, reused for the seconds field of the level
     * log and the success screen.
     */
    private int minsForSuccess;
    private int secsForSuccess;
    private ChallengeRectangle challengeRectangle;
    private ChallengeManager challengeManager;
    /**
     * Number of colours in this level; getNextFaceColor draws colour indices from 0 to colorCount
     * - 1.
     */
    private int colorCount;
    private TimerHandler timerForExplosion;
    private ITextureRegion mSpecialPopTextureRegion;
    private ITextureRegion mBrickTextureRegion, mJokerTextureRegion, mObstacleTextureRegion, mParticleTextureRegion;

    protected ITextureRegion mBackgroundFaceTextureRegion;
    protected ITextureRegion mCurrentLevelLineTextureRegion;
    protected ITextureRegion mYellowBallFaceTextureRegion;
    protected Camera mCamera;
    protected ITextureRegion mRedBallFaceTextureRegion;
    protected ITextureRegion mPurpleBallFaceTextureRegion;
    protected ITextureRegion mPinkBallFaceTextureRegion;
    protected ITextureRegion mOrangeBallFaceTextureRegion;
    protected ITextureRegion mHalfBallFaceTextureRegion;
    protected ITextureRegion mGreenBallFaceTextureRegion;
    protected ITextureRegion mBlueBallFaceTextureRegion;
    private TiledTextureRegion mBombAnimateTextureRegion;
    private TiledTextureRegion mExplodeAnimateTextureRegion;
    private TiledTextureRegion mFailLineAnimateTextureRegion;
    protected PhysicsWorld mPhysicsWorld;
    /**
     * Running count of bodies detectTwoBallsReachedLimitLine found above the limit line; reaching
     * 2 fails the level, and the highest-ball branches that find the pile below the line set it
     * back to 0.
     */
    int highestBallCount;
    /**
     * Stopwatch tick on the main looper. It re-posts itself with no delay, so it runs on every
     * pass of the looper until onPause removes it, and it only updates the header while play is
     * on. Example: 125,400 ms elapsed gives 125 s, so mins 2 and secs 5, shown as 02:05.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            if (!isGameFinished && !isTutorialActive) {
                timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
                updatedTime = timeSwapBuff + timeInMilliseconds;
                int secs = (int) (updatedTime / 1000);
                int mins = secs / 60;
                secs = secs % 60;

                if (currentLevelText != null) {
                    currentLevelText.setText(String.format(TWO_DIGIT_FORMAT, mins) + TIME_SEPARATOR + String.format(TWO_DIGIT_FORMAT, secs));
                    minsForSuccess = mins;
                    secsForSuccess = secs;
                }
            }
            // Re-posted even while the game is finished or a tutorial is on, so the loop keeps
            // running until removeCallbacks in onPause.
            customHandler.postDelayed(this, 0);
        }
    };

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        // Schedules three comeback alarms through MyAlarmHelper, each with its own action, request
        // code and interval, every time a level is opened.
        MyAlarmHelper.getInstance().startAlarmForComeBack(getApplicationContext(), this, MyAlarmHelper.ACTION_ALARM_COMEBACK_1, MyAlarmHelper.REQUEST_CODE_ALARM_COMEBACK_1, MyAlarmHelper.INTERVAL_ALARM_COMEBACK_1);
        MyAlarmHelper.getInstance().startAlarmForComeBack(getApplicationContext(), this, MyAlarmHelper.ACTION_ALARM_COMEBACK_4, MyAlarmHelper.REQUEST_CODE_ALARM_COMEBACK_4, MyAlarmHelper.INTERVAL_ALARM_COMEBACK_4);
        MyAlarmHelper.getInstance().startAlarmForComeBack(getApplicationContext(), this, MyAlarmHelper.ACTION_ALARM_COMEBACK_7, MyAlarmHelper.REQUEST_CODE_ALARM_COMEBACK_7, MyAlarmHelper.INTERVAL_ALARM_COMEBACK_7);

        // Marks the game screen as open in shared preferences; onDestroy clears the flag.
        SharedPrefs.storeGameActivitySituation(getApplicationContext(), true);

        createUI();

        sendScreenName(getString(R.string.game_play_screen));
        sendEvent("Level Starts", String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())), "");

        Intent intent = getIntent();

        // A non-zero retrylevel_fromSuccess extra replays that level; otherwise the saved current
        // level is used. Levels are 1-based, so every lookup below reads index currentLevel - 1.
        if (intent.getIntExtra("retrylevel_fromSuccess", 0) != 0) {
            currentLevel = intent.getIntExtra("retrylevel_fromSuccess", 0);
            isThereRetryLevelFromSuccess = true;
        } else {
            currentLevel = SharedPrefs.getCurrentLevel(getApplicationContext());
            isThereRetryLevelFromSuccess = false;
        }
        // These level fields must be in place before the engine calls onCreateResources and
        // onCreateScene, which read currentLevel, backgroundImageName and lvlMdl.
        lvlMdl = LevelManager.getLevelsFromFile();

        jokerRate = lvlMdl.getLevels().get(currentLevel - 1).getJokerRate();
        brickRate = lvlMdl.getLevels().get(currentLevel - 1).getBrickRate();
        colorCount = lvlMdl.getLevels().get(currentLevel - 1).getColorCount();
        totalBallCount = lvlMdl.getLevels().get(currentLevel - 1).getChallenges().getTotal();
        maxRandomValue = lvlMdl.getLevels().get(currentLevel - 1).getMaxRandomValue();
        minRandomValue = lvlMdl.getLevels().get(currentLevel - 1).getMinRandomValue();
        pointRate = lvlMdl.getLevels().get(currentLevel - 1).getPointRate();
        backgroundImageName = lvlMdl.getLevels().get(currentLevel - 1).getBackgroundImageName();
        // Placeholder timer; onResume replaces it with one that is actually scheduled.
        timer = new Timer();
        score = SCORE_INITIAL_VALUE;
        jokerColor = new ColorModelForGameActivity(1f, 1f, 1f);
        jokerColorName = null;
        comboBallCount = 0;
        isComboTimerActive = false;
        comboCountArray = new ArrayList<>();
        comboTimer = new Timer();
        jokerBallCountForAnalytics = 0;
        brickBallCountForAnalytics = 0;
        bombBallCountForAnalytics = 0;
        currentTime = 0L;
        isTutorialActive = false;

        // Difficulty assist from the stored fail count. Four or more fails: brick rate * 0.98 and
        // size bounds * 0.94; two or three: * 0.99 and * 0.97. Example: a max size of 1.0 becomes
        // 0.94 after four fails. Each assist event is sent once per level until a win resets the
        // counts.
        if (SharedPrefs.getFailCount(getApplicationContext(), String.valueOf(currentLevel)) >= 4) {
            brickRate = brickRate * 0.98f;
            maxRandomValue = maxRandomValue * 0.94f;
            minRandomValue = minRandomValue * 0.94f;

            if (SharedPrefs.getAssist2Count(getApplicationContext(), String.valueOf(currentLevel)) == 0) {
                sendEvent("Assist", String.valueOf(currentLevel), "2");
                SharedPrefs.storeAssist2Count(getApplicationContext(), String.valueOf(currentLevel), 1);
            }

        } else if (SharedPrefs.getFailCount(getApplicationContext(), String.valueOf(currentLevel)) >= 2) {
            brickRate = brickRate * 0.99f;
            maxRandomValue = maxRandomValue * 0.97f;
            minRandomValue = minRandomValue * 0.97f;

            if (SharedPrefs.getAssist1Count(getApplicationContext(), String.valueOf(currentLevel)) == 0) {
                sendEvent("Assist", String.valueOf(currentLevel), "1");
                SharedPrefs.storeAssist1Count(getApplicationContext(), String.valueOf(currentLevel), 1);
            }
        }

        // Logs the effective level settings after any assist has been applied.
        Log.i("level", "CurrentLevel: " + currentLevel + " Level: " + lvlMdl.getLevels().get(currentLevel - 1).getLevel() + " colorCount: "
                + colorCount + " TotalCount: " + totalBallCount + " Brick Rate: " + brickRate + " Joker Rate: " + jokerRate + " Bomb Bonus: "
                + lvlMdl.getLevels().get(currentLevel - 1).getBombBonus());

    }

    /**
     * Fixes the camera width from the device ratio at a height of 800, then derives the ball
     * scale, the top-edge height and the limit line from it. Example: width 480 gives a ball
     * factor of 480 / 525 * 1.22 = 1.1154, a top edge of 111.5 and a limit line at 207.
     */
    public EngineOptions onCreateEngineOptions() {
        if (ViewConfiguration.get(this).hasPermanentMenuKey()) {
            CAMERA_WIDTH = DeviceSize.getDeviceRatio(this, CAMERA_HEIGHT);
            DeviceSize.setGameWidth(CAMERA_WIDTH);
        } else {
            CAMERA_WIDTH = DeviceSize.getDeviceRatio(this, CAMERA_HEIGHT);
            DeviceSize.setGameWidth(CAMERA_WIDTH);
        }

        aspect_ratio_value_for_ball = CAMERA_WIDTH / LG_G4_CAMERA_WIDTH * BALL_ASPECT_RATIO_CONSTANT;
        aspect_ratio_value_for_top_edge_height = aspect_ratio_value_for_ball * MAX_RANDOM_VALUE_CONSTANT * 200f;
        limitLinePixelValue = (int) aspect_ratio_value_for_top_edge_height + 96;

        // Portrait camera with RatioResolutionPolicy, so the scene keeps CAMERA_WIDTH by
        // CAMERA_HEIGHT proportions and is letterboxed when the surface differs.
        final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
        mCamera = camera;
        final EngineOptions engineOptions =
                new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
        engineOptions.getAudioOptions().setNeedsMusic(true);
        engineOptions.getAudioOptions().setNeedsSound(true);

        // Keeps the screen on while the engine runs.
        engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);

        return engineOptions;
    }

    @Override
    public Engine onCreateEngine(EngineOptions pEngineOptions) {
        // Caps the update and draw rate at GAME_FPS; the frame-counting handler
        // isBallsReachedLimit depends on this rate for its check interval.
        return new LimitedFPSEngine(pEngineOptions, GAME_FPS);
    }

    @Override
    protected void onCreateResources() {
        // Asset folders for textures, fonts and sounds; the relative names in setResourcesPreLoad
        // are resolved against them.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        FontFactory.setAssetBasePath("font/");
        SoundFactory.setAssetBasePath("mfx/");

        // ResourceManager wraps the engine's texture and font managers; setResourcesPreLoad loads
        // every texture, font and sound the scene and tutorials use, and also builds the challenge
        // bar.
        resourceManager = new ResourceManager(this, mEngine.getTextureManager(), mEngine.getFontManager());
        setResourcesPreLoad(resourceManager);

    }

    @Override
    protected Scene onCreateScene() {
        // Logs frames per second through the engine's update handlers.
        mEngine.registerUpdateHandler(new FPSLogger());
        // Lock shared with onSceneTouchEvent and destroyCurrentBody.
        engineLock = mEngine.getEngineLock();

        mScene = new Scene();

        // Full-camera background from the level's image, with dithering turned on while it draws.
        mScene.setBackground(new SpriteBackground(
                new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, mBackgroundFaceTextureRegion, mEngine.getVertexBufferObjectManager()) {
                    @Override
                    protected void preDraw(GLState pGLState, Camera pCamera) {
                        super.preDraw(pGLState, pCamera);
                        pGLState.enableDither();
                    }
                }));

        // Header bar 90 px tall at the top; the next-ball bar sits at y 90 and the top edges at y
        // 96 just under it.
        Rectangle tab = new Rectangle(0, 0, CAMERA_WIDTH, 90, this.getVertexBufferObjectManager());
        tab.setColor(23f / 255f, 41f / 255f, 77f / 255f);
        mScene.attachChild(tab);

        mScene.setOnSceneTouchListener(this);

        // Physics world with gravity toward the bottom and body sleeping turned off; the scene
        // steps it as an update handler.
        mPhysicsWorld = new PhysicsWorld(new Vector2(0, GRAVITY_OF_PHYSICS_WORLD), false);
        // One shared fixture definition for all balls, bricks, jokers and obstacles; walls get
        // their own with friction 100.
        objectFixtureDef = PhysicsFactory.createFixtureDef(DENSITY_OF_OBJECT, ELASTICITY_OF_OBJECT, FRICTION_OF_OBJECT);

        // The contact listener only picks sounds; beyond each body's contacted flag it changes no
        // game state.
        mPhysicsWorld.setContactListener(createContactListener());

        // TutorialManager builds the tutorial sprites on this scene for levels 1, 2, 3 and 8.
        mTutorialManager = new TutorialManager(this, mScene);

        // Scene update handlers: the world step, the every-tenth-frame stability and limit check,
        // and a one-shot handler that plays the start sound once the game reports loaded.
        mScene.registerUpdateHandler(mPhysicsWorld);
        mScene.registerUpdateHandler(isBallsReachedLimit);
        mScene.registerUpdateHandler(gameLoadedHandler);

        return mScene;
    }

    /**
     * Builds the level once the engine is running. Levels 2, 3 and 8 open a tutorial that blocks
     * touch and the stopwatch until the player taps through, and hold back the first ball until
     * then; level 1 places it at once. The tutorial is marked shown before it is displayed, so
     * leaving mid-tutorial does not show it again.
     */
    @Override
    public synchronized void onGameCreated() {
        super.onGameCreated();

        // Header, walls with the hidden limit and red lines, obstacles from the level file, top
        // edges and pause button are attached first, so they draw beneath sprites attached later.
        createCurrentLevelLine();
        createWalls();
        createObstacles();
        createTopEdges();
        createPauseButton();

        // Tutorial branch taken only the first time this level is opened; later runs take the
        // plain setup at the end.
        if (!SharedPrefs.isTutorialShown(getApplicationContext(), String.valueOf(currentLevel))) {
            SharedPrefs.storeTutorialShown(getApplicationContext(), String.valueOf(currentLevel));

            // Level 1 plays normally with touch enabled; its thumb and drag hints are removed by
            // onSceneTouchEvent as the player presses and drags.
            if (currentLevel == 1) {
                createBomb();
                createNextFaceSprite();
                createChallengesBar();
                addBall(CAMERA_WIDTH / 2 - 100, 96);
                createTutorialSprites();
            } else if (currentLevel == 2) {
                createBomb();
                isTutorialActive = true;
                createTutorialSprites();
            } else if (currentLevel == 3) {
                isTutorialActive = true;
                createNextFaceSprite();
                createChallengesBar();
                createTutorialSprites();
            } else if (currentLevel == 8) {
                isTutorialActive = true;
                createNextFaceSprite();
                createChallengesBar();
                createTutorialSprites();
            } else {
                createBomb();
                createNextFaceSprite();
                createChallengesBar();
                addBall(CAMERA_WIDTH / 2 - 100, 96);
            }

        } else {
            createBomb();
            createNextFaceSprite();
            createChallengesBar();
            addBall(CAMERA_WIDTH / 2 - 100, 96);
        }

        // Play flags are set last; during a tutorial isTutorialActive still blocks touches.
        isGameFinished = false;
        isTouchable = true;

    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, final TouchEvent pSceneTouchEvent) {
        // Touches are ignored while a tutorial is active; tutorial buttons work through their own
        // click listeners.
        if (!isTutorialActive) {

            final int action = pSceneTouchEvent.getAction();
            // Converts raw screen x to camera pixels, then to metres. Example: device width 1080
            // and camera width 480 give 0.444, so a touch at x 540 maps to 240 px and 240 / 180 =
            // 1.333 m.
            float deviceAspectRatioWidth = CAMERA_WIDTH / DeviceSize.getDeviceWidth(this);
            // Left and right limits for the held piece's centre: half its scaled width in from
            // each side. Example: a 120 px wide ball on a 480 camera can centre between 60 and 420
            // px, that is 0.333 to 2.333 m.
            float leftMargin = currentSprite.getWidthScaled() / 2;
            float rightMargin = CAMERA_WIDTH - currentSprite.getWidthScaled() / 2;
            // Drag and release only act when a held body exists and the player is allowed to play.
            if (isTouchable && mPhysicsWorld != null && currentBody != null) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        // A press sets the reference x; dragging then moves the body by the
                        // finger's change from it rather than jumping to the finger.
                        oldLocationX = (pSceneTouchEvent.getMotionEvent().getX() * deviceAspectRatioWidth) / GAME_PIXEL_TO_METER_VALUE;
                        firstPositionForTutorialOne = (pSceneTouchEvent.getMotionEvent().getX() * deviceAspectRatioWidth) / GAME_PIXEL_TO_METER_VALUE;

                        if (currentLevel == 1) {
                            if (mPutYourThumbSprite != null && mPutYourThumbSprite.isVisible()) {
                                mScene.detachChild(mPutYourThumbSprite);
                                mNowDragAndReleaseSprite.setVisible(true);
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // Release: the throw sound plays, input locks until the next piece is
                        // ready, and the held kinematic body becomes dynamic under the engine lock
                        // so gravity takes it from rest.
                        AudioEffects.playInGameEffect(this, throwBallSound);

                        isTouchable = false;
                        isFirstTouch = true;

                        engineLock.lock();
                        currentBody.setType(BodyDef.BodyType.DynamicBody);
                        currentBody.setLinearVelocity(FIRST_VELOCITY_OF_OBJECT, FIRST_VELOCITY_OF_OBJECT);
                        engineLock.unlock();

                        // No stacked ball means a normal throw: the next ball appears after 0.5 s
                        // and only then is this body added to bodyArrayList. A stacked ball means
                        // a bomb was thrown; it joins the list at once, and the stacked ball comes
                        // back after the bomb detonates.
                        if (!isGameFinished) {

                            if (currentStackBody == null) {
                                addBallInFuture(currentBody);
                            } else {
                                bodyArrayList.add(currentBody);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Drag: the offset between the newest x and the first batched historical x
                        // of this event is added to the body's centre, then clamped to the
                        // margins. When the event has no history, the earlier reference stays in
                        // oldLocationX.
                        newLocationX = (pSceneTouchEvent.getMotionEvent().getX() * deviceAspectRatioWidth) / GAME_PIXEL_TO_METER_VALUE;

                        if (pSceneTouchEvent.getMotionEvent().getHistorySize() > 0) {
                            oldLocationX =
                                    (pSceneTouchEvent.getMotionEvent().getHistoricalX(0) * deviceAspectRatioWidth) / GAME_PIXEL_TO_METER_VALUE;
                        }
                        paddleX = currentBody.getPosition().x + (newLocationX - oldLocationX);
                        paddleX = Math.max(paddleX, leftMargin / GAME_PIXEL_TO_METER_VALUE);
                        paddleX = Math.min(paddleX, rightMargin / GAME_PIXEL_TO_METER_VALUE);
                        // setTransform moves the kinematic body directly and resets its angle to
                        // 0; the physics connector then moves the sprite to match.
                        currentBody.setTransform(paddleX, currentBody.getPosition().y, 0);

                        if (currentLevel == 1) {
                            if (mNowDragAndReleaseSprite != null && mNowDragAndReleaseSprite.isVisible()) {
                                // The drag hint goes away once the finger is more than 0.7 m,
                                // about 126 camera pixels, from where it first pressed.
                                if (Math.abs(firstPositionForTutorialOne - newLocationX) > 0.7f) {
                                    mScene.detachChild(mNowDragAndReleaseSprite);
                                }
                            }
                        }


                        break;
                    default:
                        break;
                }
            }
        }
        // Returns false, leaving the event unconsumed.
        return false;
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();

        // Reloads the bomb count label and plus sprite from the stored count.
        setBombCount();

        // A fresh Timer each resume because onPause cancels the old one and a cancelled
        // java.util.Timer cannot be reused; it starts at once and repeats every 50 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                everyBodyResting();
            }
        }, 0, GAME_TIMER);

        // Start of this session's play time; onPause adds now - currentTime to the stored total.
        currentTime = System.currentTimeMillis();

        // During a tutorial startTime is left as it is; the button that ends the tutorial sets it.
        if (!isTutorialActive) {
            startTime = SystemClock.uptimeMillis();

        }
        // Restarts the stopwatch loop that onPause removed.
        customHandler.postDelayed(updateTimerThread, 0);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops cluster checks while the activity is paused.
        if (timer != null) {
            timer.cancel();
        }

        // Adds this session's length in milliseconds to the stored total play time.
        SharedPrefs.storeTotalPlayTime(getApplicationContext(), SharedPrefs.getTotalPlayTime
                (getApplicationContext()) + System.currentTimeMillis() - currentTime);

        // Folds the elapsed stretch into timeSwapBuff so the stopwatch continues from it after
        // resume. Example: 30 s played, a pause, then 10 s more shows 00:40.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SharedPrefs.storeGameActivitySituation(getApplicationContext(), false);

        // Tears down the banner view if createUI made one.
        if (gameBanner != null) {
            gameBanner.destroy();
        }

        // Total play time is reset when the screen is destroyed.
        SharedPrefs.storeTotalPlayTime(getApplicationContext(), 0L);
    }

    @Override
    public synchronized void onGameDestroyed() {
        super.onGameDestroyed();

    }

    /**
     * Removes every active body in the world, including walls, obstacles and a waiting bomb, then
     * rebuilds walls, obstacles and the next-ball bar. Header sprites without bodies stay attached
     * and are reused. Updates are ignored during the teardown so the world is not stepped while
     * bodies are destroyed.
     */
    private void restartGame() {
        mScene.setIgnoreUpdate(true);
        mScene.unregisterUpdateHandler(mPhysicsWorld);
        mScene.unregisterUpdateHandler(isBallsReachedLimit);
        mPhysicsWorld.clearForces();
        mPhysicsWorld.clearPhysicsConnectors();

        // Only active bodies are destroyed; inactive ones, such as the roof, the limit and red
        // lines and a stacked ball, stay in the world.
        Iterator<Body> allMyBodies = mPhysicsWorld.getBodies();
        Body myCurrentbody;
        //loop till we have no bodies left
        while (allMyBodies.hasNext()) {
            try {
                myCurrentbody = allMyBodies.next();
                if (myCurrentbody.isActive()) {
                    // Bodies with a sprite lose their connector and sprite as well, so nothing
                    // keeps following a destroyed body.
                    if (myCurrentbody.getAttachedSprite() != null) {
                        mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(
                                myCurrentbody.getAttachedSprite()
                        ));
                        myCurrentbody.setActive(false);
                        mScene.detachChild(myCurrentbody.getAttachedSprite());
                        mPhysicsWorld.destroyBody(myCurrentbody);

                    } else {
                        mPhysicsWorld.destroyBody(myCurrentbody);
                    }
                }
            } catch (Exception ex) {

            }
        }

        // Resets the frame counter so the next stability check comes ten frames after the restart.
        updateTimeCount = 0;
        mScene.registerUpdateHandler(mPhysicsWorld);
        mScene.registerUpdateHandler(isBallsReachedLimit);
        mScene.setIgnoreUpdate(false);
        // Obstacles and walls are rebuilt from the level data, and a new next-ball bar rolls the
        // kind for the addBall that onActivityResult makes right after.
        createObstacles();
        createWalls();
        createNextFaceSprite();
        // Clears every per-run list and counter so challenge progress, logs and combo state start
        // over.
        bodyArrayList.clear();
        removedBallList.clear();
        removedJokerList.clear();
        popCountArrayList.clear();
        popCountHashMap.clear();
        entities.clear();
        highestBall = null;
        bombBallCountForAnalytics = 0;
        brickBallCountForAnalytics = 0;
        jokerBallCountForAnalytics = 0;
        score = SCORE_INITIAL_VALUE;
        jokerColor = new ColorModelForGameActivity(1f, 1f, 1f);
        jokerColorName = null;
        comboBallCount = 0;
        isComboTimerActive = false;
        isReachedAlarm = false;
        // Stops a blinking top edge; the edges are put back to the normal look below.
        if (redLineTimer != null) {
            redLineTimer.cancel();
        }
        redLineTimer = null;

        isFirstTouch = false;
        isTouchable = true;
        currentStackBody = null;
        currentStackSprite = null;
        activeTopEdgeSprite.setVisible(false);
        normalTopEdgeSprite.setVisible(true);
        comboCountArray.clear();
        // Total play time starts over for the new attempt.
        SharedPrefs.storeTotalPlayTime(getApplicationContext(), 0L);
        currentTime = System.currentTimeMillis();

        // Stopwatch accumulators cleared for the new attempt.
        startTime = 0L;
        timeInMilliseconds = 0L;
        timeSwapBuff = 0L;
        updatedTime = 0L;

        // Analytics event for the new attempt.
        sendEvent("Level Starts", String.valueOf(SharedPrefs.getCurrentLevel(getApplicationContext())), "");

    }

    private void pauseGame(boolean isBombCountEqualZero) {
        // Stopping the engine halts the physics step, update handlers and drawing until resumeGame
        // starts it again.
        if (mEngine.isRunning()) {
            mEngine.stop();
        }

        Intent intent = new Intent(this, PauseActivity.class);
        // Balls used so far: bodies still in play plus popped coloured balls and jokers.
        intent.putExtra("total_ball_count", bodyArrayList.size() + removedBallList.size() + removedJokerList.size());
        // bomb_zero tells the pause screen it was opened from the bomb button with no bombs left.
        if (isBombCountEqualZero) {
            intent.putExtra("bomb_zero", true);
        } else {
            intent.putExtra("bomb_zero", false);
        }
        // Request code 1; the outcome returns through onActivityResult as a resume, retry or
        // finish result code.
        startActivityForResult(intent, 1);
    }

    private void resumeGame() {
        if (!mEngine.isRunning()) {
            mEngine.start();
        }
    }

    /**
     * Builds a listener that only plays sounds. isContacted marks a body as having sounded, so
     * each body makes one sound on its first contact.
     */
    private ContactListener createContactListener() {

        return new ContactListener() {

            @Override
            public void beginContact(Contact contact) {
                final Fixture fixtureA = contact.getFixtureA();
                final Fixture fixtureB = contact.getFixtureB();
                // Skips the pair when fixture A's body is tagged left or right.
                if (fixtureA.getBody().getUserData().equals("left") || fixtureA.getBody().getUserData().equals("right")) {
                    // contacts with the side walls make no sound
                } else {
                    // Both bodies are flagged here, so the fixture A block below is skipped for
                    // the same contact and a new pair makes a single sound. Example: a fresh red
                    // ball meeting the ground as fixture B plays the bounce sound once; that
                    // ball's later contacts are silent.
                    if (!fixtureB.getBody().isContacted()) {
                        isFirstTouch = false;
                        fixtureB.getBody().setIsContacted(true);
                        fixtureA.getBody().setIsContacted(true);
                        if (fixtureB.getBody().getUserData().equals("joker")) {
                            AudioEffects.playJokerEffect(GameActivity.this);
                        } else if (fixtureB.getBody().getUserData().equals("brick")) {
                            AudioEffects.playBrickEffect(GameActivity.this);
                        } else if (fixtureB.getBody().getUserData().equals("green")
                                || fixtureB.getBody().getUserData().equals("red")
                                || fixtureB.getBody().getUserData().equals("yellow")
                                || fixtureB.getBody().getUserData().equals("blue")
                                || fixtureB.getBody().getUserData().equals("orange")
                                || fixtureB.getBody().getUserData().equals("pink")
                                || fixtureB.getBody().getUserData().equals("lila")) {
                            AudioEffects.playBallBounceEffect(GameActivity.this);
                        } else if (fixtureB.getBody().getUserData().equals("bomb")) {
                            AudioEffects.playBombEffect(GameActivity.this);
                        }
                    }

                    // Reached with A still unflagged only when B had already sounded; the sound
                    // then follows A's tag.
                    if (!fixtureA.getBody().isContacted()) {
                        isFirstTouch = false;
                        fixtureA.getBody().setIsContacted(true);
                        fixtureB.getBody().setIsContacted(true);
                        if (fixtureA.getBody().getUserData().equals("joker")) {
                            AudioEffects.playJokerEffect(GameActivity.this);
                        } else if (fixtureA.getBody().getUserData().equals("brick")) {
                            AudioEffects.playBrickEffect(GameActivity.this);
                        } else if (fixtureA.getBody().getUserData().equals("green")
                                || fixtureA.getBody().getUserData().equals("red")
                                || fixtureA.getBody().getUserData().equals("yellow")
                                || fixtureA.getBody().getUserData().equals("blue")
                                || fixtureA.getBody().getUserData().equals("orange")
                                || fixtureA.getBody().getUserData().equals("pink")
                                || fixtureA.getBody().getUserData().equals("lila")) {
                            AudioEffects.playBallBounceEffect(GameActivity.this);
                        } else if (fixtureA.getBody().getUserData().equals("bomb")) {
                            AudioEffects.playBombEffect(GameActivity.this);
                        }
                    }
                }
            }

            @Override
            public void endContact(Contact contact) {

            }

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {

            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {

            }

        };

    }

    private void setBombCount() {
        if (bombCount != null) {
            int count = SharedPrefs.getBombCount(getApplicationContext());
            bombCount.setText(String.valueOf(count));
            // Centres the label across the bomb button, with its top at the button's vertical
            // middle.
            bombCount.setPosition(bombThrowSprite.getX() + bombThrowSprite.getWidthScaled() / 2 - bombCount.getWidthScaled() / 2,
                    bombThrowSprite.getY() + bombThrowSprite.getHeightScaled() / 2);
        }

        // Shows the plus sprite when no bombs are left.
        if (bombThrowSprite != null && bombBuyPlusSprite != null && SharedPrefs.getBombCount(getApplicationContext()) == 0) {
            bombBuyPlusSprite.setVisible(true);
        }
    }

    /**
     * Counts entries equal to colorName; null entries, from jokers popped before any cluster set
     * jokerColorName, never match.
     */
    private int getColorCount(String colorName, ArrayList<String> list) {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).equals(colorName)) {
                count++;
            }
        }
        return count;
    }

    private void updateChallengeView() {

        // Refreshes each challenge cell of the bar. Remaining for a colour is its target minus
        // popped balls of that colour minus jokers credited to it. Example: red target 10, six red
        // balls and two red-credited jokers popped gives x2.
        for (Map.Entry<String, ChallengeRectangle> pair : challengeManager.getChallengesHashMap().entrySet()) {
            ChallengeRectangle challengeRectangleModel = pair.getValue();
            int currentExplodeBallCount = 0;

            ChallengesModel challengesModel = lvlMdl.getLevels().get(currentLevel - 1).getChallenges();

            if (pair.getKey().equals("red")) {
                currentExplodeBallCount =
                        challengesModel.getRed() - getColorCount("red", removedBallList) - getColorCount("red", removedJokerList);
            } else if (pair.getKey().equals("blue")) {
                currentExplodeBallCount =
                        challengesModel.getBlue() - getColorCount("blue", removedBallList) - getColorCount("blue", removedJokerList);
            } else if (pair.getKey().equals("green")) {
                currentExplodeBallCount =
                        challengesModel.getGreen() - getColorCount("green", removedBallList) - getColorCount("green", removedJokerList);
            } else if (pair.getKey().equals("yellow")) {
                currentExplodeBallCount =
                        challengesModel.getYellow() - getColorCount("yellow", removedBallList) - getColorCount("yellow", removedJokerList);
            } else if (pair.getKey().equals("orange")) {
                currentExplodeBallCount =
                        challengesModel.getOrange() - getColorCount("orange", removedBallList) - getColorCount("orange", removedJokerList);
            } else if (pair.getKey().equals("lila")) {
                currentExplodeBallCount =
                        challengesModel.getLila() - getColorCount("lila", removedBallList) - getColorCount("lila", removedJokerList);
            } else if (pair.getKey().equals("pink")) {
                currentExplodeBallCount =
                        challengesModel.getPink() - getColorCount("pink", removedBallList) - getColorCount("pink", removedJokerList);
            }

            // The total cell is handled after the loop; null cells are skipped.
            if (challengeRectangleModel != null && !pair.getKey().equals("total")) {
                challengeRectangleModel.setTargetCount(currentExplodeBallCount);

                if (currentExplodeBallCount <= 0) {
                    // First time a target is met: the done sound plays if effects are on, the
                    // count is hidden and the tick shown; the visible tick keeps this from
                    // repeating.
                    if (!challengeRectangleModel.getTickSprite().isVisible()) {
                        currentExplodeBallCount = 0;

                        if (SharedPrefs.getEffectsSituation(getApplicationContext())) {
                            if (challengeDone != null) {
                                challengeDone.play();
                            }
                        }

                        challengeRectangleModel.getChallengeText().setVisible(false);
                        challengeRectangleModel.getTickSprite().setVisible(true);
                    }
                }

                // Once the tick is showing the text is hidden, so values written here later are
                // not seen.
                challengeRectangleModel.getChallengeText().setText("x" + String.valueOf(currentExplodeBallCount));
            }

        }

        // Total mode: remaining is the target minus every popped coloured ball and joker, floored
        // at 0 with the tick shown. Example: total 40 with 35 popped shows x5.
        if (totalBallCount > 0) {
            int currentExplodeBallCountForTotalCount = totalBallCount - removedBallList.size() - removedJokerList.size();
            if (currentExplodeBallCountForTotalCount <= 0) {
                currentExplodeBallCountForTotalCount = 0;
                challengeManager.getChallengesHashMap().get("total").getChallengeText().setVisible(false);
                challengeManager.getChallengesHashMap().get("total").getTickSprite().setVisible(true);
            }
            if (challengeManager != null) {
                challengeManager.getChallengesHashMap().get("total").getChallengeText()
                                .setText("x" + String.valueOf(currentExplodeBallCountForTotalCount));
            }

        }
    }

    private void checkIfChallengesReached() {
        // Total mode wins when popped coloured balls plus jokers reach the target.
        if (totalBallCount != 0) {
            if (totalBallCount <= removedBallList.size() + removedJokerList.size()) {
                isGameFinished = true;
                // Final score: -2 per body still in play, then scaled by pointRate; the int
                // compound assignment truncates. Example: 620 with 8 bodies left becomes 604, and
                // a rate of 1.5 gives 906.
                score += bodyArrayList.size() * -2;
                score *= pointRate;
                finishGameWithSuccess();
            }
        } else {
            // Per-colour mode: every colour's popped count, balls plus credited jokers, must reach
            // its target. A colour with target 0 passes at once, so only the colours the level
            // sets matter.
            int redCount = getColorCount("red", removedBallList);
            if (redCount + getColorCount("red", removedJokerList) >= lvlMdl.getLevels().get(currentLevel - 1).getChallenges().getRed()) {
                int greenCount = getColorCount("green", removedBallList);
                if (greenCount + getColorCount("green", removedJokerList) >= lvlMdl.getLevels().get(currentLevel - 1).getChallenges().getGreen()) {
                    int blueCount = getColorCount("blue", removedBallList);
                    if (blueCount + getColorCount("blue", removedJokerList) >= lvlMdl.getLevels().get(currentLevel - 1).getChallenges().getBlue()) {
                        int yellowCount = getColorCount("yellow", removedBallList);
                        if (yellowCount + getColorCount("yellow", removedJokerList) >= lvlMdl.getLevels().get(currentLevel - 1).getChallenges().getYellow()) {
                            int orangeCount = getColorCount("orange", removedBallList);
                            if (orangeCount + getColorCount("orange", removedJokerList) >= lvlMdl.getLevels().get(currentLevel - 1).getChallenges().getOrange()) {
                                int lilaCount = getColorCount("lila", removedBallList);
                                if (lilaCount + getColorCount("lila", removedJokerList) >= lvlMdl.getLevels().get(currentLevel - 1).getChallenges().getLila()) {
                                    int pinkCount = getColorCount("pink", removedBallList);
                                    if (pinkCount + getColorCount("pink", removedJokerList) >= lvlMdl.getLevels().get(currentLevel - 1).getChallenges().getPink()) {
                                        isGameFinished = true;
                                        score += bodyArrayList.size() * -2;
                                        score *= pointRate;
                                        finishGameWithSuccess();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void deleteSpritesOneByOneWithAnimation(final Body body) {

        // Body removal runs on the update thread, outside the physics step, because this is called
        // from the success timer's thread; the hadExploded tag keeps a second request for the same
        // body from destroying it again.
        runOnUpdateThread(new Runnable() {
            public void run() {
                if (!(body.getAttachedSprite() == null) && !body.getUserData().equals("hadExploded")) {
                    mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(
                            body.getAttachedSprite()
                    ));
                    body.setActive(false);
                    mPhysicsWorld.destroyBody(body);
                    mScene.detachChild(body.getAttachedSprite());
                    for (JointEdge joint : body.getJointList()) {
                        mPhysicsWorld.destroyJoint(joint.joint);
                    }

                    body.setUserData("hadExploded");

                }
            }
        });

        // The animation is centred on the sprite's scaled centre, read now on the calling thread
        // before the queued removal runs.
        final float posX = body.getAttachedSprite().getX() + body.getAttachedSprite().getWidthScaled() / 2;
        final float posY = body.getAttachedSprite().getY() + body.getAttachedSprite().getHeightScaled() / 2;
        final AnimatedSprite explodeAnimation =
                new AnimatedSprite(body.getAttachedSprite().getX() + (body.getAttachedSprite().getWidth() / 2),
                                   body.getAttachedSprite().getY() + (body.getAttachedSprite().getHeight() / 2),
                                   mExplodeAnimateTextureRegion, mEngine.getVertexBufferObjectManager());

        explodeAnimation.setPosition(posX, posY);

        // Jokers take the last popped cluster's colour; others take their own colour from the
        // colour tables, with white for null.
        if (body.getUserData().equals("joker")) {
            explodeAnimation.setColor(jokerColor.getRed(), jokerColor.getGreen(), jokerColor.getBlue());
        } else {
            explodeAnimation.setColor(getRedColor(body.getColor()), getGreenColor(body.getColor()), getBlueColor(body.getColor()));
        }

        // Plays once at 40 ms per frame. When it starts, the body leaves bodyArrayList, which is
        // how the success sweep moves on to the next body; the sprite is detached on the update
        // thread when it ends.
        explodeAnimation.animate(40, false, new AnimatedSprite.IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
                if (bodyArrayList.contains(body)) {
                    bodyArrayList.remove(body);
                }

            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                mEngine.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        mScene.detachChild(explodeAnimation);
                    }
                });

            }
        });
        mScene.attachChild(explodeAnimation);
    }

    /**
     * Stored total plus the live session since currentTime, in whole seconds. Example: 90,000 ms
     * stored and 30,500 ms live gives 120 s.
     */
    private long calculatePlayTimeAsSeconds() {
        long totalPlaytime = SharedPrefs.getTotalPlayTime(getApplicationContext()) + System.currentTimeMillis() - currentTime;
        return TimeUnit.MILLISECONDS.toSeconds(totalPlaytime);
    }

    private void finishGameWithSuccess() {

        // The success sound loops, as set in setResourcesPreLoad, until the sweep below has
        // removed every ball.
        if (SharedPrefs.getEffectsSituation(getApplicationContext())) {
            if (inGameSucceed != null) {
                inGameSucceed.play();
            }
        }
        // Timestamp pattern with date, time and numeric zone offset, formatted in the default
        // locale.
        Locale locale = Locale.getDefault();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", locale);

        // Queues the level log in the background: timestamp, level, score, seconds played, success
        // flag, balls used, total and histogram of cluster pops, bombs and bricks spawned and
        // jokers popped.
        JobManager jobManager = MyApplication.getInstance().getJobManager();
        jobManager.addJobInBackground(
                new PostLevelLogWithQueue(this,
                                          dateFormat.format(new Date()),
                                          String.valueOf(currentLevel),
                                          score, minsForSuccess * 60 + secsForSuccess,
                                          true, bodyArrayList.size() + removedBallList.size() + removedJokerList.size(),
                                          getTotalPopCount(),
                                          getPopCountSegmentForLevelLog(), bombBallCountForAnalytics, brickBallCountForAnalytics,
                                          removedJokerList.size()));

        // Input stops and the 50 ms cluster timer is cancelled so nothing pops or scores during
        // the sweep.
        mScene.setTouchAreaBindingOnActionDownEnabled(false);
        mScene.setTouchAreaBindingOnActionMoveEnabled(false);
        isTouchable = false;
        timer.cancel();

        // Every 100 ms the last body in play is popped with an animation, and bodies leave the
        // list as their animation starts. Example: 12 balls take about 1.2 s.
        Timer successTimer = new Timer();
        successTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (bodyArrayList.size() > 0) {
                    deleteSpritesOneByOneWithAnimation(bodyArrayList.get(bodyArrayList.size() - 1));
                } else {
                    // List empty: the looping sound is stopped and released, this timer stops, and
                    // 1300 ms later the screen changes.
                    if (inGameSucceed != null) {
                        inGameSucceed.stop();
                        inGameSucceed.release();
                    }

                    cancel();

                    Timer timerForFinishAnimation = new Timer();
                    timerForFinishAnimation.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timerForFinishAnimation.cancel();
                            // Winning clears this level's fail count and both assist flags, so
                            // later runs play without the assist.
                            SharedPrefs.storeFailCount(getApplicationContext(), String.valueOf(currentLevel), 0);
                            SharedPrefs.storeAssist1Count(getApplicationContext(), String.valueOf(currentLevel), 0);
                            SharedPrefs.storeAssist2Count(getApplicationContext(), String.valueOf(currentLevel), 0);

                            finish();
                            Intent intent = new Intent(GameActivity.this, SuccessActivity.class);
                            // Score and seconds go to SuccessActivity as strings, along with the
                            // retry flag.
                            intent.putExtra("score", String.valueOf(score));
                            intent.putExtra("secs", String.valueOf((minsForSuccess * 60) + (secsForSuccess)));
                            intent.putExtra("retryLevel_fromGame", isThereRetryLevelFromSuccess);
                            startActivity(intent);

                            // Stops the engine after the next screen is started; an exception here
                            // is only logged to Crashlytics.
                            try {
                                if (mEngine != null && mEngine.isRunning()) {
                                    mEngine.stop();
                                }
                            } catch (Exception ex) {
                                Crashlytics.log("GameActivity finishGameWithFailed:::: + " + ex.getMessage());

                            }
                        }
                    }, 1300);

                }
            }
        }, 0, 100);

    }

    private void finishGameWithFailed() {

        Locale locale = Locale.getDefault();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", locale);

        // Same level log as on success, with the success flag false.
        JobManager jobManager = MyApplication.getInstance().getJobManager();
        jobManager.addJobInBackground(
                new PostLevelLogWithQueue(this,
                                          dateFormat.format(new Date()),
                                          String.valueOf(currentLevel),
                                          score, minsForSuccess * 60 + secsForSuccess,
                                          false, bodyArrayList.size() + removedBallList.size() + removedJokerList.size(),
                                          getTotalPopCount(),
                                          getPopCountSegmentForLevelLog(), bombBallCountForAnalytics, brickBallCountForAnalytics,
                                          removedJokerList.size()));

        // Hearts decide the next screen: with 1 it is spent and RIPActivity opens; with 0
        // RIPActivity opens with no change; with 2 or more one is lost and FailedActivity opens.
        // Example: 3 hearts leave 2 and show the failed screen.
        if (SharedPrefs.getHeartCount(getApplicationContext()) == 1) {
            SharedPrefs.storeHeartCount(getApplicationContext(), SharedPrefs.getHeartCount(getApplicationContext()) - 1);

            finish();

            Intent intent = new Intent(this, RIPActivity.class);
            startActivity(intent);
        } else if (SharedPrefs.getHeartCount(getApplicationContext()) == 0) {

            finish();
            Intent intent = new Intent(this, RIPActivity.class);
            startActivity(intent);
        } else {
            SharedPrefs.storeHeartCount(getApplicationContext(), SharedPrefs.getHeartCount(getApplicationContext()) - 1);

            finish();
            Intent intent = new Intent(this, FailedActivity.class);
            startActivity(intent);
        }

        // Stops the engine once the next screen is started; failures are logged, not thrown.
        try {
            if (mEngine.isRunning()) {
                mEngine.stop();
            }
        } catch (Exception ex) {
            Crashlytics.log("GameActivity finishGameWithFailed:::: + " + ex.getMessage());
        }
    }

    /**
     * Sum of all cluster pop sizes; bomb hits and bonus removals are not in popCountArrayList.
     */
    private int getTotalPopCount() {
        int totalCount = 0;
        for (Integer popCount : popCountArrayList) {

            totalCount += popCount;
        }
        return totalCount;
    }

    /**
     * Histogram of pop sizes as size;count strings. Example: pops of 5, 5 and 6 give 5;2 and 6;1,
     * in HashMap key order.
     */
    private ArrayList<String> getPopCountSegmentForLevelLog() {
        ArrayList<String> arrayList = new ArrayList<>();
        Map<Integer, Integer> numberCounts = new HashMap<>();

        for (Integer popCount : popCountArrayList) {
            if (!numberCounts.containsKey(popCount)) {
                numberCounts.put(popCount, 0);
            }

            numberCounts.put(popCount, numberCounts.get(popCount) + 1);
        }

        for (Integer key : numberCounts.keySet()) {
            arrayList.add(key + ";" + String.valueOf(numberCounts.get(key)));
        }

        return arrayList;
    }

    /**
     * Runs on the Timer thread every 50 ms: prunes popped bodies, checks and redraws challenges,
     * then looks for clusters to pop.
     */
    private void everyBodyResting() {
        removeSpritesFromBodyArray();

        // Challenge checks run only while the level is on and the challenge manager exists.
        if (spriteParticleSystemList.size() <= 0 && !isGameFinished) {
            if (challengeManager != null) {
                checkIfChallengesReached();
                updateChallengeView();
            }
        }

        detectBallExplosion();

    }

    /**
     * Frame counter for isBallsReachedLimit, set back to 0 every tenth frame and by restartGame.
     */
    int updateTimeCount = 0;

    /**
     * Polls isGameLoaded each frame; the first time it is true it plays the start sound 200 ms
     * later on a Timer thread and unregisters itself, so it fires once.
     */
    IUpdateHandler gameLoadedHandler = new IUpdateHandler() {

        @Override
        public void onUpdate(float pSecondsElapsed) {
            if (isGameLoaded()) {
                final Timer startSoundTimer = new Timer();
                startSoundTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AudioEffects.playGameStartEffect(getApplicationContext());
                        startSoundTimer.cancel();
                    }
                }, 200);

                mScene.unregisterUpdateHandler(gameLoadedHandler);
            }
        }

        @Override
        public void reset() {

        }
    };

    /**
     * Every tenth frame, and only when every released body moves at 0.05 m/s or less, checks for
     * failure, lets a thrown bomb go off and sets the top-edge look from the highest ball.
     */
    private IUpdateHandler isBallsReachedLimit = new IUpdateHandler() {

        @Override
        public void onUpdate(float pSecondsElapsed) {

            updateTimeCount++;
            if (updateTimeCount == 10) {
                updateTimeCount = 0;

                boolean isStable = true;
                for (Body body : bodyArrayList) {
                    // One fast body anywhere postpones the whole check to a later tenth frame, so
                    // bombs only detonate and failure is only judged once the pile has settled.
                    if (Math.abs(body.getLinearVelocity().len()) > 0.05f) {
                        isStable = false;
                    }
                }
                if (isStable) {
                    if (!isGameFinished) {

                        detectTwoBallsReachedLimitLine();

                        detectBombExplosion();

                        // Seeds highestBall with the first listed body, or replaces it once it has
                        // been popped.
                        if (highestBall == null && bodyArrayList.size() > 0) {
                            highestBall = bodyArrayList.get(0);
                        }

                        if (highestBall != null) {
                            if (highestBall.isRemoved()) {
                                if (bodyArrayList.size() > 0) {
                                    highestBall = bodyArrayList.get(0);
                                }
                            }
                        }
                        // Higher on screen means a smaller sprite y plus the DifferenceCalculator
                        // offset; the loop keeps the unpopped body with the smallest value.
                        for (Body body : bodyArrayList) {
                            if (highestBall != null && highestBall.getAttachedSprite().getY() + (
                                    DifferenceCalculator
                                            .differenceSpriteScaledHeight(highestBall.getAttachedSprite()))
                                    > body.getAttachedSprite().getY() + (DifferenceCalculator
                                                                                 .differenceSpriteScaledHeight(body.getAttachedSprite()))) {

                                if (!isGameFinished) {
                                    if (!body.isRemoved()) {
                                        highestBall = body;
                                    }
                                }
                            }
                        }

                        // isBall reached to limit line?
                        if (highestBall != null) {
                            // Bands from the top, comparing the highest ball's top value. Above
                            // the limit line fails when more than one body is in play and the
                            // highest is neither the held piece nor popped and moves under 0.001
                            // m/s. Example on a 480 camera: a top at 200 lies above 207 and fails.
                            if (highestBall.getAttachedSprite().getY() + DifferenceCalculator
                                    .differenceSpriteScaledHeight(highestBall.getAttachedSprite())
                                    < limitLinePixelValue && bodyArrayList.size() > 1 && !highestBall.equals(currentBody) && !highestBall
                                    .isRemoved() && highestBall.getLinearVelocity().len() < 0.001f) {

                                ballsReachedToLimitLine();


                            } else if (highestBall.getAttachedSprite().getY() + DifferenceCalculator
                                    .differenceSpriteScaledHeight(highestBall.getAttachedSprite())
                                    > limitLinePixelValue && highestBall.getAttachedSprite().getY() + DifferenceCalculator
                                    .differenceSpriteScaledHeight(highestBall.getAttachedSprite())
                                    < redLine3PixelValue && bodyArrayList.size() > 1 && !highestBall.equals(currentBody)
                                    && !highestBall
                                    .isRemoved()) {
                                // Alarm band, between the limit line and 303. While the active
                                // edge is showing, a 700 ms timer starts once (redLineTimer null)
                                // with the alarm sound, swapping the edge's alpha between 0.7 and
                                // 1.
                                highestBallCount = 0;
                                if (activeTopEdgeSprite.isVisible()) {
                                    activeTopEdgeSprite.setVisible(true);
                                    normalTopEdgeSprite.setVisible(false);
                                    if (redLineTimer == null) {
                                        AudioEffects.playInGameEffect(GameActivity.this, alarmSound);
                                        redLineTimer = new Timer();
                                        redLineTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                // Toggles alpha between 0.7 and 1; any other value,
                                                // such as 0.4 from the lowest band, goes to 0.7
                                                // first.
                                                if (activeTopEdgeSprite.getAlpha() == 0.7f) {
                                                    activeTopEdgeSprite.setAlpha(1f);
                                                } else if (activeTopEdgeSprite.getAlpha() == 1f) {
                                                    activeTopEdgeSprite.setAlpha(0.7f);
                                                } else {
                                                    activeTopEdgeSprite.setAlpha(0.7f);
                                                }
                                            }
                                        }, 0, 700);
                                    }
                                }
                            } else if (highestBall.getAttachedSprite().getY() + DifferenceCalculator
                                    .differenceSpriteScaledHeight(highestBall.getAttachedSprite())
                                    < redLine2PixelValue && highestBall.getAttachedSprite().getY() + DifferenceCalculator
                                    .differenceSpriteScaledHeight(highestBall.getAttachedSprite())
                                    > redLine3PixelValue && bodyArrayList.size() > 1 && !highestBall.equals(currentBody) && !highestBall
                                    .isRemoved()) {
                                // Band 303 to 411: active edge shown steady at alpha 0.7 and any
                                // blinking stopped.
                                highestBallCount = 0;
                                isReachedAlarm = false;
                                if (!activeTopEdgeSprite.isVisible()) {
                                    activeTopEdgeSprite.setVisible(true);
                                    normalTopEdgeSprite.setVisible(false);

                                }

                                activeTopEdgeSprite.setAlpha(0.7f);
                                if (redLineTimer != null) {
                                    redLineTimer.cancel();
                                    redLineTimer = null;
                                }
                            } else if (highestBall.getAttachedSprite().getY() + DifferenceCalculator
                                    .differenceSpriteScaledHeight(highestBall.getAttachedSprite())
                                    < redLine1PixelValue && highestBall.getAttachedSprite().getY() + DifferenceCalculator
                                    .differenceSpriteScaledHeight(highestBall.getAttachedSprite())
                                    > redLine2PixelValue && bodyArrayList.size() > 1 && !highestBall.equals(currentBody) && !highestBall
                                    .isRemoved()) {
                                // Band 411 to 519: active edge at a fainter 0.4, blinking stopped.
                                highestBallCount = 0;
                                isReachedAlarm = false;
                                if (!activeTopEdgeSprite.isVisible()) {
                                    activeTopEdgeSprite.setVisible(true);
                                    normalTopEdgeSprite.setVisible(false);
                                }

                                activeTopEdgeSprite.setAlpha(0.4f);
                                if (redLineTimer != null) {
                                    redLineTimer.cancel();
                                    redLineTimer = null;
                                }
                            } else {
                                // Pile below 519: the normal edge returns and blinking stops.
                                highestBallCount = 0;
                                isReachedAlarm = false;
                                if (!normalTopEdgeSprite.isVisible()) {
                                    activeTopEdgeSprite.setVisible(false);
                                    normalTopEdgeSprite.setVisible(true);
                                }

                                if (redLineTimer != null) {
                                    redLineTimer.cancel();
                                    redLineTimer = null;
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void reset() {

        }
    };

    /**
     * Counts bodies whose top lies above the limit line while more than two bodies are in play,
     * leaving out popped bodies and the held piece. Two such bodies fail the level without the
     * highest-ball velocity test, and since the test sits inside the loop, failure is called as
     * soon as the count reaches 2.
     */
    private void detectTwoBallsReachedLimitLine() {
        for (Body body : bodyArrayList) {
            if (body.getAttachedSprite().getY() + DifferenceCalculator
                    .differenceSpriteScaledHeight(body.getAttachedSprite())
                    < limitLinePixelValue && bodyArrayList.size() > 2 && !body.isRemoved() && !body
                    .equals(currentBody)) {
                highestBallCount += 1;

                Log.d(TAG, "detectTwoBallsReachedLimitLine: ");

            }

            if (highestBallCount >= 2) {
                ballsReachedToLimitLine();
            }
        }
    }

    private void ballsReachedToLimitLine() {
        // One pass may call this more than once (detectTwoBallsReachedLimitLine once per further
        // ball, then the highest-ball check); the level fails once.
        if (isGameFinished) {
            return;
        }
        // Marks the level over and stops this handler, so no further checks or band changes run.
        isGameFinished = true;
        mScene.unregisterUpdateHandler(isBallsReachedLimit);
        isReachedAlarm = false;
        // Removes the held piece without spawning a bomb, then applies the -2 per body penalty and
        // pointRate as on success.
        destroyCurrentBody(false);
        score += bodyArrayList.size() * -2;
        score *= pointRate;
        // Stops cluster pops and any blinking.
        timer.cancel();
        if (redLineTimer != null) {
            redLineTimer.cancel();
            redLineTimer = null;
        }
        // Fail sound and the line animation on the limit line.
        initFailLineAnimation();

        // After 1.5 s scene updates are ignored, freezing physics and animations; 0.5 s later the
        // fail path picks the next screen. The repeating schedule cancels itself on its first run.
        final Timer failTimer = new Timer();
        failTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mScene.setIgnoreUpdate(true);

                final Timer timerFinishGame = new Timer();
                timerFinishGame.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finishGameWithFailed();
                        timerFinishGame.cancel();
                    }
                }, 500);

                failTimer.cancel();
            }
        }, 1500, 1000);
    }

    /**
     * Detonates the first unpopped bomb in play; it is only called once the pile is still. The
     * bomb joins its own hit list, then every body in play whose centre lies within its scaled
     * half-width plus the bomb's half-width plus 50 px of the bomb's centre. Example: an 80 px
     * bomb and a 100 px ball are hit at 50 + 40 + 50 = 140 px apart or less.
     */
    private void detectBombExplosion() {

        for (Body body : bodyArrayList) {
            if (body.getUserData().equals("bomb") && !body.isRemoved()) {
                bodiesCollidesWithBomb.add(body);
                for (Body cur : bodyArrayList) {
                    // The bomb position is in metres and is turned back into pixels.
                    double differenceByTwoObject =
                            DifferenceCalculator
                                    .getDifferenceBetweenTwoBodies(body.getPosition().x * (double) GAME_PIXEL_TO_METER_VALUE,
                                                                   (double) cur.getAttachedSprite().getX() +
                                                                           cur.getAttachedSprite().getWidth() / 2,
                                                                   body.getPosition().y * (double) GAME_PIXEL_TO_METER_VALUE,
                                                                   (double) cur.getAttachedSprite().getY() +
                                                                           cur.getAttachedSprite().getHeight() / 2);

                    double remainingDifferenceByTwoObject =
                            differenceByTwoObject - ((cur.getAttachedSprite().getWidthScaled() / 2) +
                                    body.getAttachedSprite().getWidth() / 2 + 50); //50 is padding value
                    if (remainingDifferenceByTwoObject <= 0) {
                        bodiesCollidesWithBomb.add(cur);
                    }
                }
                // Removes the hit bodies, then brings the stacked ball back after 0.5 s; break
                // limits it to one bomb per check.
                removeBodyCollidesWithBomb();
                addCurrentStackInFuture();
                break;
            }
        }
    }

    /**
     * With five or more bodies in play, flood-fills from every body in turn. A cluster is found
     * again from each of its members, so after the first pop the later finds contain popped
     * members and are refused.
     */
    private void detectBallExplosion() {
        if (bodyArrayList.size() >= 5) {
            for (Body body : bodyArrayList) {
                findAdjacentBody(body);
                // Cleared after each seed so the next fill starts empty.
                sameColorBodiesArrayList.clear();
            }
        }
    }

    /**
     * Depth-first flood fill over bodyArrayList that gathers a candidate cluster into
     * sameColorBodiesArrayList, expanding from expandedBody. Bricks never join a cluster and never
     * spread it. The cluster is judged only when the outermost call unwinds.
     */
    private void findAdjacentBody(Body expandedBody) {
        recursiveCount++;
        if (!sameColorBodiesArrayList.contains(expandedBody) && !expandedBody.getUserData().equals("brick")) {
            sameColorBodiesArrayList.add(expandedBody);
        }

        for (Body otherBody : bodyArrayList) {
            // Centre distance of the two sprites, minus both scaled radii and 2 px; zero or less
            // counts as touching. Example: two 100 px balls with centres 101 px apart give 101 -
            // 50 - 50 - 2 = -1, touching.
            double differenceByTwoObject =
                    DifferenceCalculator.getDifferenceBetweenTwoBodies((double) otherBody.getAttachedSprite().getX()
                                                                               + otherBody.getAttachedSprite().getWidth() / 2,
                                                                       (double) expandedBody.getAttachedSprite().getX()
                                                                               + expandedBody.getAttachedSprite().getWidth() / 2,
                                                                       (double) otherBody.getAttachedSprite().getY()
                                                                               + otherBody.getAttachedSprite().getHeight() / 2,
                                                                       (double) expandedBody.getAttachedSprite().getY()
                                                                               + expandedBody.getAttachedSprite().getHeight() / 2);
            double remainingDifferenceByTwoObject =
                    differenceByTwoObject - ((otherBody.getAttachedSprite().getWidthScaled() / 2)
                            + expandedBody.getAttachedSprite().getWidthScaled() / 2 + 2); //2 is padding value


            if (!otherBody.getUserData().equals("brick")) {

                if (remainingDifferenceByTwoObject <= 0) {
                    if (!otherBody.equals(expandedBody)) {
                        // inceliyor.. body'ler arasi bosluk 0 dan kucuk olunca tespit oluyor.
                        if (!sameColorBodiesArrayList.contains(otherBody)) {
                            // Who joins: the same colour as the body being expanded; any joker;
                            // anything while the cluster holds a joker and no colour yet;
                            // otherwise a body matching the cluster's first colour, which lets a
                            // joker pass the cluster colour on to its neighbours.
                            if (otherBody.getColor() != null && expandedBody.getColor() != null && otherBody.getColor()
                                    .equals(expandedBody.getColor())) {
                                sameColorBodiesArrayList.add(otherBody);
                                findAdjacentBody(otherBody);
                            } else if (otherBody.getUserData().equals("joker")) {
                                sameColorBodiesArrayList.add(otherBody);
                                findAdjacentBody(otherBody);
                            } else if (findSameColorBodyColor() == null && checkIfSameColorBodiesHaveJoker()) {
                                sameColorBodiesArrayList.add(otherBody);
                                findAdjacentBody(otherBody);
                            } else {
                                if (otherBody.getColor() != null && otherBody.getColor().equals(findSameColorBodyColor())) {
                                    sameColorBodiesArrayList.add(otherBody);
                                    findAdjacentBody(otherBody);
                                }
                            }
                        }
                    }
                }
            }
        }
        recursiveCount--;

        // Judged only in the outermost call and only for five or more bodies.
        if (sameColorBodiesArrayList.size() >= 5 && recursiveCount == 0) {

            boolean isEligibleToRemove = true;
            // not eligible if any of the bodies has already been removed
            for (Body sameColorBody : sameColorBodiesArrayList) {
                if (sameColorBody.isRemoved()) {
                    isEligibleToRemove = false;
                    break;
                }
            }

            // current body'nin rengi disinda baska renkten ball'lar yakalandiginda patlatma islemi icin eligible degil.
            if (checkIfSameColorBodiesHaveDifferentColors()) {
                isEligibleToRemove = false;
            }

            // Pops the cluster, then opens the combo window or, if it is already open, counts one
            // more chain step and shows the xN overlay. Example: pops at 0, 0.8 and 1.5 s leave
            // comboCount 2, scored when the window closes at 2.75 s.
            if (isEligibleToRemove) {
                removeSelectedBodiesFromScene(true);
                if (!isComboTimerActive) {
                    isComboTimerActive = true;
                    comboTimer = new Timer();
                    comboTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            comboTimerFinished();
                            comboTimer.cancel();
                        }
                    }, COMBO_TIMER_BY_MILLISECONDS);
                } else {
                    comboCount++;

                    startGifAnimationForX(comboCount);

                    // The open window's timer is replaced, not left to close the window early.
                    comboTimer.cancel();
                    comboTimer = new Timer();
                    comboTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            comboTimerFinished();
                            comboTimer.cancel();
                        }
                    }, COMBO_TIMER_BY_MILLISECONDS);
                }
            }
        }
    }

    /**
     * Runs on the combo Timer's thread when the window lapses. One extra pop adds 20 and clears
     * bodies at the bottom; two add 30; three or more add 100; two or more clear every body. A
     * lone pop, comboCount 0, scores nothing here.
     */
    private void comboTimerFinished() {
        isComboTimerActive = false;
        if (comboCount > 0) {
            comboCountArray.add(comboCount);
            if (comboCount == 1) {
                score += 20;

                combo2XChallenger();

            } else if (comboCount == 2) {
                score += 30;

                popAllBallsChallenger();

            } else if (comboCount == 3) {
                score += 100;

                popAllBallsChallenger();

            } else if (comboCount > 3) {
                score += 100;

                popAllBallsChallenger();

            }

            comboCount = 0;
        }
    }

    /**
     * First non-null colour in the cluster; jokers and bombs have a null colour, so a cluster of
     * only jokers returns null.
     */
    private String findSameColorBodyColor() {
        //ilk joker olmayan body'nin rengini alacak.
        String color = null;
        for (Body body : sameColorBodiesArrayList) {
            if (body.getColor() != null) {
                color = body.getColor();
                break;
            }
        }
        return color;
    }

    /**
     * True when any non-joker body with a colour differs from the cluster's first colour; bodies
     * with a null colour are ignored, and a null first colour gives false.
     */
    private boolean checkIfSameColorBodiesHaveDifferentColors() {
        String colorToRemove = findSameColorBodyColor();
        for (Body body : sameColorBodiesArrayList) {
            if (colorToRemove != null && body.getUserData() != null && body.getColor() != null) {
                if (!body.getUserData().equals("joker") && !body.getColor().equals(colorToRemove)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any body in the cluster is tagged joker.
     */
    private boolean checkIfSameColorBodiesHaveJoker() {
        for (Body body : sameColorBodiesArrayList) {
            if (body.getUserData().equals("joker")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Credits a popped body to the challenge lists by its tag: jokers under jokerColorName, the
     * seven colours under their own names; bricks and bombs are not credited.
     */
    private void addRemovedList(Body body) {
        if (body.getUserData().equals("joker")) {
            removedJokerList.add(jokerColorName);
        } else if (body.getUserData().equals("red") || body.getUserData().equals("blue") || body.getUserData().equals("green")
                || body.getUserData().equals("yellow") || body.getUserData().equals("pink") || body.getUserData().equals("lila")
                || body.getUserData().equals("orange")) {
            removedBallList.add(body.getUserData().toString());
        }
    }

    // tekil ball
    private void removeSpriteFromScene(final Body body, final boolean isWithBomb, final boolean isWithSpecialPops) {

        // Queues one body's removal on the update thread, outside the physics step, since callers
        // run on Timer threads. The effect runs first while the sprite is still in place; the
        // hadExploded tag then makes repeat requests do nothing.
        runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                if (!(body.getAttachedSprite() == null) && !body.getUserData().equals("hadExploded")) {
                    // Bomb hits get the bomb blast; others the coloured burst, with the praise
                    // overlay unless this is a bonus pop.
                    if (isWithBomb) {
                        explosionEffectBomb(body);
                    } else {
                        explosionEffect(body, isWithSpecialPops);
                    }

                    mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(
                            body.getAttachedSprite()));
                    body.setActive(false);
                    mPhysicsWorld.destroyBody(body);
                    mScene.detachChild(body.getAttachedSprite());
                    for (JointEdge joint : body.getJointList()) {
                        mPhysicsWorld.destroyJoint(joint.joint);
                    }

                    body.setUserData("hadExploded");
                }
            }
        });

    }

    /**
     * Drops popped bodies from bodyArrayList when more than one is listed. Removing by index
     * shifts the rest left, so a popped body right after another is picked up on a later 50 ms
     * tick.
     */
    private void removeSpritesFromBodyArray() {
        if (bodyArrayList.size() > 1) {
            for (int i = 0; i < bodyArrayList.size(); i++) {
                if (bodyArrayList.get(i).isRemoved()) {
                    bodyArrayList.remove(i);
                }
            }
        }
    }

    /**
     * Pops the gathered cluster. The joker colour comes from its last non-joker body, so jokers in
     * this pop are credited and tinted with that colour.
     */
    private void removeSelectedBodiesFromScene(boolean isBodiesHaveSameColor) {
        boolean isEnteredForAnalytics = false;
        for (Body body : sameColorBodiesArrayList) {
            if (!body.getUserData().equals("joker")) {
                jokerColor.setRed(getRedColor(body.getColor()));
                jokerColor.setGreen(getGreenColor(body.getColor()));
                jokerColor.setBlue(getBlueColor(body.getColor()));
                jokerColorName = body.getUserData().toString();
            }

            if (body.getUserData().equals("joker")) {
                isEnteredForAnalytics = true;
            }
        }

        AudioEffects.playInGameEffect(GameActivity.this, ballExplosionSound);

        for (Body body : sameColorBodiesArrayList) {

            // Flagged removed now, before the queued removal runs, so cluster checks later in this
            // pass refuse these bodies.
            body.setIsRemoved(true);
            removeSpriteFromScene(body, false, false);
        }

        final int popCount = sameColorBodiesArrayList.size();

        // Score by size: 5 adds 25, 6 adds 20, 7 adds 30, 8 or more add 100; six or more also try
        // the colour-jam bonus. The caller guarantees at least five.
        if (popCount == 5) {
            score += 25;
        } else if (popCount == 6) {
            score += 20;
            otherSameColorBodiesChallenger(isBodiesHaveSameColor, sameColorBodiesArrayList);
        } else if (popCount == 7) {
            score += 30;
            otherSameColorBodiesChallenger(isBodiesHaveSameColor, sameColorBodiesArrayList);
        } else {
            score += 100;
            otherSameColorBodiesChallenger(isBodiesHaveSameColor, sameColorBodiesArrayList);
        }

        // Cleared after the bonus call, which has copied the bodies into colorJamClusterBodies.
        sameColorBodiesArrayList.clear();

        popCountArrayList.add(popCount);
    }

    /**
     * Flags and queues every hit body with the bomb blast, then drops them from bodyArrayList at
     * once. The analytics count is the hit list's size, the bomb included.
     */
    private void removeBodyCollidesWithBomb() {
        AudioEffects.playInGameEffect(GameActivity.this, bombExplodeSound);
        for (int i = 0; i < bodiesCollidesWithBomb.size(); i++) {
            bodiesCollidesWithBomb.get(i).setIsRemoved(true);
            removeSpriteFromScene(bodiesCollidesWithBomb.get(i), true, false);
        }

        // patladigi icin referans yeri kaliyor.
        for (int i = 0; i < bodiesCollidesWithBomb.size(); i++) {
            for (int j = 0; j < bodyArrayList.size(); j++) {
                if (bodiesCollidesWithBomb.get(i).equals(bodyArrayList.get(j))) {
                    bodyArrayList.remove(j);
                }
            }
        }

        final int popCount = bodiesCollidesWithBomb.size();
        bodiesCollidesWithBomb.clear();

        sendEvent("Bomb", String.valueOf(currentLevel), String.valueOf(popCount));
    }

    /**
     * Pops bonus bodies one per tick from the front of the queue. The period spreads the whole run
     * over 1 s for 1 to 3 bodies, 1.5 s for 4 to 6, 2 s for 7 to 10 and 3 s beyond. Example: 5
     * bodies pop every 300 ms; 12 every 250 ms.
     */
    private void removeChallengerExtraBallsFromScene(final ArrayList<Sprite> bombSpriteArrayList,
                                                     final ArrayList<Body> extraArrayList) {
        int size = extraArrayList.size();

        if (size > 0) {
            long popPeriodTime;

            if (size >= 1 && size <= 3) {
                popPeriodTime = 1000 / size;
            } else if (size > 3 && size <= 6) {
                popPeriodTime = 1500 / size;
            } else if (size > 6 && size <= 10) {
                popPeriodTime = 2000 / size;
            } else {
                popPeriodTime = 3000 / size;
            }

            // The two lists are parallel: index i of the sprite list is the overlay on body i, so
            // both drop their head together.
            final Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (extraArrayList.size() > 0) {

                        if (!extraArrayList.get(0).isRemoved()) {
                            // Each pop sounds only if the sound has loaded, effects are on and the
                            // level is still running.
                            if (ballExplosionSound.isLoaded() && !isGameFinished) {
                                if (SharedPrefs.getEffectsSituation(getApplicationContext())) {
                                    ballExplosionSound.play();
                                }
                            }

                            extraArrayList.get(0).setIsRemoved(true);
                            removeSpriteFromScene(extraArrayList.get(0), false, true);
                            extraArrayList.remove(extraArrayList.get(0));
                            bombSpriteArrayList.remove(0);
                        } else {
                            // Already popped by a cluster or a bomb: it leaves the queue too.
                            extraArrayList.remove(0);
                            bombSpriteArrayList.remove(0);
                        }

                    } else {

                        timer.cancel();
                    }
                }
            }, popPeriodTime, popPeriodTime);

        }
    }

    /**
     * Removes the held piece on the update thread under the engine lock. With isForBomb it then
     * spawns a bomb, spends one from the stored count and refreshes the label.
     */
    private void destroyCurrentBody(final boolean isForBomb) {

        runOnUpdateThread(new Runnable() {
            public void run() {
                engineLock.lock();
                mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(
                        currentBody.getAttachedSprite()));
                currentBody.setActive(false);
                mPhysicsWorld.destroyBody(currentBody);
                mScene.detachChild(currentSprite);
                for (JointEdge joint : currentBody.getJointList()) {
                    mPhysicsWorld.destroyJoint(joint.joint);
                }
                engineLock.unlock();

                if (isForBomb) {
                    addBomb(CAMERA_WIDTH / 2 - 100, 60);

                    SharedPrefs.storeBombCount(getApplicationContext(), SharedPrefs.getBombCount(getApplicationContext()) - 1);
                    setBombCount();
                }
            }
        });
    }

    /**
     * Swaps the held ball for a bomb: the ball moves to the stack slot and is made inactive, so it
     * neither moves nor collides, and hidden; addBomb makes the bomb the held piece since
     * currentBody is set, and one bomb is spent.
     */
    private void setInvisibleCurrentBody() {
        runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                currentStackSprite = currentSprite;
                currentStackBody = currentBody;

                currentStackBody.setActive(false);
                currentStackBody.getAttachedSprite().setVisible(false);
                addBomb(CAMERA_WIDTH / 2 - 100, 60);
                SharedPrefs.storeBombCount(getApplicationContext(), SharedPrefs.getBombCount(getApplicationContext()) - 1);
                setBombCount();
            }
        });
    }

    /**
     * Puts the stacked ball back as the held body without a delay, makes it active and visible,
     * and empties the stack slot.
     */
    private void setVisibleCurrentBody() {
        currentBody = currentStackBody;
        currentBody.setActive(true);
        currentBody.getAttachedSprite().setVisible(true);

        currentStackBody = null;
    }

    /**
     * Credits the body and starts its coloured burst; runs inside the queued removal before the
     * body is destroyed.
     */
    private void explosionEffect(Body body, boolean isWithSpecialPops) {
        addRemovedList(body);
        initExplodeAnimation(body, isWithSpecialPops);
    }

    private void explosionEffectBomb(Body body) {
        addRemovedList(body);
        initBombExplosionEffect(body.getAttachedSprite());
    }

    /**
     * Rolls the next spawn and tints the next-ball bar with it. A roll from 0 to 99 below
     * brickRate gives a brick, below brickRate + jokerRate a joker, otherwise a uniform colour
     * index under colorCount. Example: brick 10 and joker 5 make rolls 0 to 9 bricks, 10 to 14
     * jokers and 15 to 99 colours.
     */
    private void getNextFaceColor() {
        Random generator = new Random();
        final int probabilityRandomValue = generator.nextInt(100);

        if (probabilityRandomValue < brickRate) {
            randomColorValue = -2; // brick
            nextFace.setColor(205f / 255f, 191f / 255f, 172f / 255f);
        } else if (probabilityRandomValue < (brickRate + jokerRate)) {
            randomColorValue = -3; // joker
            nextFace.setColor(Color.WHITE);
        } else {
            randomColorValue = generator.nextInt(colorCount);
            // Bar tints equal getRedColor, getGreenColor and getBlueColor for the name at the same
            // index, so the preview matches the burst colour.
            switch (randomColorValue) {
                case 0: //red
                    nextFace.setColor(227f / 255f, 72f / 255f, 72f / 255f);
                    break;
                case 1: // green
                    nextFace.setColor(106f / 255f, 213f / 255f, 106f / 255f);
                    break;
                case 2: //blue
                    nextFace.setColor(89f / 255f, 155f / 255f, 237f / 255f);
                    break;
                case 3: // yellow
                    nextFace.setColor(236f / 255f, 199f / 255f, 82f / 255f);
                    break;
                case 4: // orange
                    nextFace.setColor(221f / 255f, 104f / 255f, 55f / 255f);
                    break;
                case 5: // purple
                    nextFace.setColor(142f / 255f, 47f / 255f, 1f);
                    break;
                case 6: // pink
                    nextFace.setColor(248f / 255f, 60f / 255f, 224f / 255f);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One channel of a colour tag's tint, from 0 to 1. Null gives 1, so bodies without a colour,
     * such as jokers, come out white; any name not listed, pink included, gets the pink value.
     * getGreenColor and getRedColor follow the same layout.
     */
    private float getBlueColor(String bodyUserData) {
        float blueValue = 1f;

        if (bodyUserData != null) {
            if (bodyUserData.equals("red")) {
                blueValue = 72f / 255f;
            } else if (bodyUserData.equals("green")) {
                blueValue = 106f / 255f;
            } else if (bodyUserData.equals("blue")) {
                blueValue = 237f / 255f;
            } else if (bodyUserData.equals("yellow")) {
                blueValue = 82f / 255f;
            } else if (bodyUserData.equals("orange")) {
                blueValue = 55f / 255f;
            } else if (bodyUserData.equals("lila")) {
                blueValue = 1f;
            } else if (bodyUserData.equals("brick")) {
                blueValue = 172f / 255f;
            } else {
                blueValue = 224f / 255f;
            }
        }

        return blueValue;
    }

    private float getGreenColor(String bodyUserData) {
        float greenValue = 1f;

        if (bodyUserData != null) {
            if (bodyUserData.equals("red")) {
                greenValue = 72f / 255f;
            } else if (bodyUserData.equals("green")) {
                greenValue = 213f / 255f;
            } else if (bodyUserData.equals("blue")) {
                greenValue = 155f / 255f;
            } else if (bodyUserData.equals("yellow")) {
                greenValue = 199f / 255f;
            } else if (bodyUserData.equals("orange")) {
                greenValue = 104f / 255f;
            } else if (bodyUserData.equals("lila")) {
                greenValue = 47f / 255f;
            } else if (bodyUserData.equals("brick")) {
                greenValue = 191f / 255f;
            } else {
                greenValue = 60f / 255f;
            }
        }

        return greenValue;
    }

    private float getRedColor(String bodyUserData) {

        float redValue = 1f;

        if (bodyUserData != null) {
            if (bodyUserData.equals("red")) {
                redValue = 227f / 255f;
            } else if (bodyUserData.equals("green")) {
                redValue = 106f / 255f;
            } else if (bodyUserData.equals("blue")) {
                redValue = 89f / 255f;
            } else if (bodyUserData.equals("yellow")) {
                redValue = 236f / 255f;
            } else if (bodyUserData.equals("orange")) {
                redValue = 221f / 255f;
            } else if (bodyUserData.equals("lila")) {
                redValue = 142f / 255f;
            } else if (bodyUserData.equals("brick")) {
                redValue = 205f / 255f;
            } else {
                redValue = 248f / 255f;
            }
        }

        return redValue;
    }

    /**
     * Brings the stacked ball back 0.5 s after a bomb goes off. The engine timer's callback queues
     * the swap on the update thread and rechecks the elapsed time, then unregisters the handler
     * and makes the ball held, active, visible and touchable again.
     */
    private void addCurrentStackInFuture() {
        timerHandler = new TimerHandler(0.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {

                        if (pTimerHandler.getTimerSecondsElapsed() >= 0.5f) {
                            mEngine.unregisterUpdateHandler(timerHandler);
                            currentSprite = currentStackSprite;
                            currentStackSprite = null;
                            currentBody = currentStackBody;

                            currentBody.setActive(true);
                            currentBody.getAttachedSprite().setVisible(true);

                            currentStackBody = null;
                            isTouchable = true;

                        }
                    }
                });
            }
        });
        mEngine.registerUpdateHandler(timerHandler);
    }

    /**
     * Spawns the next held piece 0.5 s after a release, 0 to 9 px right of the usual spot at
     * random, and only then lists the released body.
     */
    private void addBallInFuture(final Body body) {
        timerHandler = new TimerHandler(0.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {

                        if (pTimerHandler.getTimerSecondsElapsed() >= 0.5f) {
                            mEngine.unregisterUpdateHandler(timerHandler);
                            addBall(CAMERA_WIDTH / 2 - 100 + (int) (Math.random() * 10), 96);
                            bodyArrayList.add(body);
                            // The roll comes after addBall: addBall spawns what the bar showed,
                            // and the new roll previews what comes after it; swapping the two
                            // would spawn a piece the bar never showed.
                            getNextFaceColor();
                            isTouchable = true;
                        }
                    }
                });
            }
        });
        mEngine.registerUpdateHandler(timerHandler);
    }

    // ball decision
    private void addBall(float pX, float pY) {
        // Spawns the held piece from randomColorValue: bricks and jokers go to their own builders,
        // a colour index builds a circle body with its texture, tag and colour name. Scale is a
        // random value between the size bounds times the ball factor; bounds 0.5 to 0.7 with
        // factor 1.1154 show the 200 px texture about 112 to 156 px wide.
        Sprite objectFace = null;
        Body objectBody = null;

        if (randomColorValue == -2) {
            addBrick(pX, pY);

            brickBallCountForAnalytics++;
        } else if (randomColorValue == -3) {
            addJoker(pX, pY);

        } else {
            float randomValue = MathUtils.random(minRandomValue, maxRandomValue) * aspect_ratio_value_for_ball;

            if (randomColorValue == 0) {

                objectFace = new Sprite(pX, pY, mRedBallFaceTextureRegion, mEngine.getVertexBufferObjectManager());

                objectFace.setScale(randomValue);
                objectFace.setPosition(pX, pY - (DifferenceCalculator.differenceSpriteScaledHeight(objectFace)));
                objectFace.setCullingEnabled(true);
                // Kinematic so it hangs at the top unaffected by gravity until onSceneTouchEvent
                // makes it dynamic.
                objectBody = PhysicsFactory.createCircleBody(mPhysicsWorld, objectFace, BodyDef.BodyType.KinematicBody, objectFixtureDef);
                objectBody.setImpulseValue(randomValue * randomValue * IMPULSE_VALUE);
                objectBody.setUserData("red");
                objectBody.setColor("red");


            } else if (randomColorValue == 1) {

                objectFace = new Sprite(pX, pY, mGreenBallFaceTextureRegion, mEngine.getVertexBufferObjectManager());
                objectFace.setScale(randomValue);
                objectFace.setPosition(pX, pY - (DifferenceCalculator.differenceSpriteScaledHeight(objectFace)));
                objectFace.setCullingEnabled(true);
                objectBody = PhysicsFactory.createCircleBody(mPhysicsWorld, objectFace, BodyDef.BodyType.KinematicBody, objectFixtureDef);
                objectBody.setImpulseValue(randomValue * randomValue * IMPULSE_VALUE);
                objectBody.setUserData("green");
                objectBody.setColor("green");

            } else if (randomColorValue == 2) {

                objectFace = new Sprite(pX, pY, mBlueBallFaceTextureRegion, mEngine.getVertexBufferObjectManager());
                objectFace.setScale(randomValue);
                objectFace.setPosition(pX, pY - (DifferenceCalculator.differenceSpriteScaledHeight(objectFace)));
                objectFace.setCullingEnabled(true);
                objectBody = PhysicsFactory.createCircleBody(mPhysicsWorld, objectFace, BodyDef.BodyType.KinematicBody, objectFixtureDef);
                objectBody.setImpulseValue(randomValue * randomValue * IMPULSE_VALUE);
                objectBody.setUserData("blue");
                objectBody.setColor("blue");

            } else if (randomColorValue == 3) {

                objectFace = new Sprite(pX, pY, mYellowBallFaceTextureRegion, mEngine.getVertexBufferObjectManager());
                objectFace.setScale(randomValue);
                objectFace.setPosition(pX, pY - (DifferenceCalculator.differenceSpriteScaledHeight(objectFace)));
                objectFace.setCullingEnabled(true);
                objectBody = PhysicsFactory.createCircleBody(mPhysicsWorld, objectFace, BodyDef.BodyType.KinematicBody, objectFixtureDef);
                objectBody.setImpulseValue(randomValue * randomValue * IMPULSE_VALUE);
                objectBody.setUserData("yellow");
                objectBody.setColor("yellow");

            } else if (randomColorValue == 4) {

                objectFace = new Sprite(pX, pY, mOrangeBallFaceTextureRegion, mEngine.getVertexBufferObjectManager());
                objectFace.setScale(randomValue);
                objectFace.setPosition(pX, pY - (DifferenceCalculator.differenceSpriteScaledHeight(objectFace)));
                objectFace.setCullingEnabled(true);
                objectBody = PhysicsFactory.createCircleBody(mPhysicsWorld, objectFace, BodyDef.BodyType.KinematicBody, objectFixtureDef);
                objectBody.setImpulseValue(randomValue * randomValue * IMPULSE_VALUE);
                objectBody.setUserData("orange");
                objectBody.setColor("orange");

            } else if (randomColorValue == 5) {

                objectFace = new Sprite(pX, pY, mPurpleBallFaceTextureRegion, mEngine.getVertexBufferObjectManager());
                objectFace.setScale(randomValue);
                objectFace.setPosition(pX, pY - (DifferenceCalculator.differenceSpriteScaledHeight(objectFace)));
                objectFace.setCullingEnabled(true);
                objectBody = PhysicsFactory.createCircleBody(mPhysicsWorld, objectFace, BodyDef.BodyType.KinematicBody, objectFixtureDef);
                objectBody.setImpulseValue(randomValue * randomValue * IMPULSE_VALUE);
                objectBody.setUserData("lila");
                objectBody.setColor("lila");

            } else if (randomColorValue == 6) {

                objectFace = new Sprite(pX, pY, mPinkBallFaceTextureRegion, mEngine.getVertexBufferObjectManager());
                objectFace.setScale(randomValue);
                objectFace.setPosition(pX, pY - (DifferenceCalculator.differenceSpriteScaledHeight(objectFace)));
                objectFace.setCullingEnabled(true);
                objectBody = PhysicsFactory.createCircleBody(mPhysicsWorld, objectFace, BodyDef.BodyType.KinematicBody, objectFixtureDef);
                objectBody.setImpulseValue(randomValue * randomValue * IMPULSE_VALUE);
                objectBody.setUserData("pink");
                objectBody.setColor("pink");
            }

            // Other methods reach the sprite through the body, and isContacted false lets its
            // first contact make a sound.
            objectBody.setAttachedSprite(objectFace);
            objectBody.setIsRemoved(false);

            objectBody.setIsContacted(false);
            mScene.attachChild(objectFace);
            // The connector copies body position and rotation to the sprite on each step.
            mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(objectFace, objectBody, true, true));

            currentSprite = objectFace;
            currentBody = objectBody;
        }

        // Every spawn, bricks and jokers included, costs 3 points.
        score -= 3;
    }

    /**
     * Same build as a coloured ball with the brick texture and tag; addBall counts it for
     * analytics.
     */
    private void addBrick(float pX, float pY) {
        final float randomValue = MathUtils.random(minRandomValue, maxRandomValue) * aspect_ratio_value_for_ball;
        final Sprite brick = new Sprite(pX, pY, mBrickTextureRegion, mEngine.getVertexBufferObjectManager());
        brick.setScale(randomValue);
        brick.setPosition(pX, pY - DifferenceCalculator.differenceSpriteScaledHeight(brick));
        brick.setCullingEnabled(true);

        final Body brickBody =
                PhysicsFactory.createCircleBody(mPhysicsWorld, brick, BodyDef.BodyType.KinematicBody, objectFixtureDef);
        brickBody.setUserData("brick");
        brickBody.setColor("brick");
        brickBody.setAttachedSprite(brick);
        brickBody.setIsRemoved(false);
        brickBody.setIsContacted(false);
        brickBody.setImpulseValue(randomValue * randomValue * IMPULSE_VALUE);
        mScene.attachChild(brick);
        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(brick, brickBody, true, true));

        currentSprite = brick;
        currentBody = brickBody;
    }

    /**
     * Joker: a null colour makes cluster checks take the colour from its neighbours, and the joker
     * tag lets any colour join it.
     */
    private void addJoker(float pX, float pY) {
        final float randomValue = MathUtils.random(minRandomValue, maxRandomValue) * aspect_ratio_value_for_ball;
        final Sprite joker = new Sprite(pX, pY, mJokerTextureRegion, mEngine.getVertexBufferObjectManager());
        joker.setScale(randomValue);
        joker.setPosition(pX, pY - DifferenceCalculator.differenceSpriteScaledHeight(joker));
        joker.setCullingEnabled(true);

        final Body jokerBody =
                PhysicsFactory.createCircleBody(mPhysicsWorld, joker, BodyDef.BodyType.KinematicBody, objectFixtureDef);
        jokerBody.setUserData("joker");
        jokerBody.setColor(null);
        jokerBody.setAttachedSprite(joker);
        jokerBody.setIsRemoved(false);
        jokerBody.setIsContacted(false);
        jokerBody.setImpulseValue(randomValue * randomValue * IMPULSE_VALUE);
        mScene.attachChild(joker);
        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(joker, jokerBody, true, true));

        currentSprite = joker;
        currentBody = jokerBody;
    }

    /**
     * The bomb's shape comes from the PhysicsEditor file loaded in setResourcesPreLoad. It is
     * centred across with its top at y 90 whatever the arguments. It becomes the held piece only
     * if a held body already exists.
     */
    private void addBomb(float pX, float pY) {
        final Sprite bomb = new Sprite(pX, pY, mBombTextureRegion, mEngine.getVertexBufferObjectManager());
        bomb.setCullingEnabled(true);
        bomb.setPosition(CAMERA_WIDTH / 2 - bomb.getWidth() / 2, 90);
        Body bombBody = physicsEditorShapeLibrary
                .createBody("bombball", bomb, mPhysicsWorld);
        // Kinematic like any held piece until it is released.
        bombBody.setType(BodyDef.BodyType.KinematicBody);
        bombBody.setUserData("bomb");
        bombBody.setColor(null);
        bombBody.setAttachedSprite(bomb);
        bombBody.setIsRemoved(false);

        // Wick particles are attached as a child of the bomb sprite, so they follow it.
        initBombWickEffect(bomb);

        mScene.attachChild(bomb);
        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(bomb, bombBody, true, true));

        if (currentBody != null) {
            currentSprite = bomb;
            currentBody = bombBody;
        }
        bombBallCountForAnalytics++;
    }

    /**
     * Static box obstacle whose width is 1/50 of the camera width. Example: a 480 camera gives 9.6
     * px, scale 9.6 / 45 = 0.213. It is never listed in bodyArrayList, so it takes no part in
     * pops.
     */
    private void addObstacle(float pX, float pY) {
        Sprite obstacle = new Sprite(pX, pY, mObstacleTextureRegion, mEngine.getVertexBufferObjectManager());
        obstacle.setScale((CAMERA_WIDTH / 50f) / obstacle.getWidth());
        obstacle.setPosition(pX - DifferenceCalculator.differenceSpriteScaledWidth(obstacle),
                             pY - DifferenceCalculator.differenceSpriteScaledHeight(obstacle));
        obstacle.setCullingEnabled(true);
        Body obstacleBody = PhysicsFactory.createBoxBody(mPhysicsWorld, obstacle, BodyDef.BodyType.StaticBody, objectFixtureDef);
        obstacleBody.setUserData("obstacle");
        obstacleBody.setColor(null);
        obstacleBody.setAttachedSprite(obstacle);
        obstacleBody.setIsRemoved(false);

        mScene.attachChild(obstacle);
        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(obstacle, obstacleBody, true, true));

    }

    /**
     * Particle burst at the sprite's centre in its colour: up to 20 particles at 50 to 100 per
     * second, random speed up to 200 px/s on each axis, downward acceleration and a 1 s life.
     */
    private SpriteParticleSystem initExplosionEffect(Sprite sprite) {
        particleSystem = new SpriteParticleSystem(new PointParticleEmitter(sprite.getX() + sprite.getWidth() / 2,
                                                                           sprite.getY() + sprite.getHeight() / 2),
                                                  50, 100, 20, mParticleTextureRegion,
                                                  this.getVertexBufferObjectManager());
        particleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(-200, 200, -200, 200));
        particleSystem.addParticleInitializer(new AccelerationParticleInitializer<Sprite>(0, 200));
        particleSystem.addParticleInitializer(new RotationParticleInitializer<Sprite>(-60, 60));
        particleSystem.addParticleInitializer(new ColorParticleInitializer<Sprite>(sprite.getColor().getRed(),
                                                                                   sprite.getColor().getGreen(),
                                                                                   sprite.getColor().getBlue()));
        particleSystem.addParticleInitializer(new ExpireParticleInitializer<Sprite>(1f));
        particleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(0, 10, 0.4f, 0.6f));
        particleSystem.setUserData("particleSystem");
        mScene.attachChild(particleSystem);
        return particleSystem;

    }

    /**
     * Spark effect for the bomb's wick. The emitter point is in the bomb sprite's local
     * coordinates because the system is attached to the sprite; particles start red, fade in over
     * the first second, drift upward and live 2 s.
     */
    private SpriteParticleSystem initBombWickEffect(Sprite sprite) {
        PointParticleEmitter pointParticleEmitter = new PointParticleEmitter(55, -5);
        this.bombWickParticleSystem =
                new SpriteParticleSystem(pointParticleEmitter, 5, 5, 20, this.mParticleTextureRegion,
                                         this.getVertexBufferObjectManager());
        this.bombWickParticleSystem.addParticleInitializer(new ColorParticleInitializer<Sprite>(1f, 0f, 0f));
        this.bombWickParticleSystem.addParticleInitializer(new BlendFunctionParticleInitializer<Sprite>(770, 1));
        this.bombWickParticleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(-2, 2, 0, -10));
        this.bombWickParticleSystem.addParticleInitializer(new ExpireParticleInitializer<Sprite>(2f));
        this.bombWickParticleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(0, 5, 0.2f, 0.3f));
        this.bombWickParticleSystem
                .addParticleModifier(new ColorParticleModifier<Sprite>(0, 3, 1, 1, 0, 0.5f, 0, 0));
        this.bombWickParticleSystem
                .addParticleModifier(new ColorParticleModifier<Sprite>(4, 6, 1, 1, 0.5f, 1, 0, 1));
        this.bombWickParticleSystem.addParticleModifier(new AlphaParticleModifier<Sprite>(0, 1, 0, 1));
        this.bombWickParticleSystem.addParticleModifier(new AlphaParticleModifier<Sprite>(5, 6, 1, 0));
        sprite.attachChild(this.bombWickParticleSystem);

        return bombWickParticleSystem;
    }

    /**
     * Plays the fail sound if effects are on and runs a full-width strip centred on the limit line
     * once at 50 ms per frame, detaching it on the update thread when done.
     */
    private AnimatedSprite initFailLineAnimation() {

        if (SharedPrefs.getEffectsSituation(getApplicationContext())) {
            if (inGameFail != null) {
                inGameFail.play();
            }
        }

        AnimatedSprite animatedSprite =
                new AnimatedSprite(0f, limitLinePixelValue - 2, mFailLineAnimateTextureRegion,
                                   mEngine.getVertexBufferObjectManager());
        animatedSprite.setWidth(CAMERA_WIDTH);
        animatedSprite.setPosition(0f, limitLinePixelValue - (animatedSprite.getHeight() / 2));
        animatedSprite.animate(50, false, new AnimatedSprite.IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                mEngine.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        mScene.detachChild(animatedSprite);
                    }
                });
            }
        });

        mScene.attachChild(animatedSprite);
        return animatedSprite;
    }

    /**
     * Blast animation at the hit sprite's top-left, played once at 50 ms per frame. Detaching is
     * queued with runOnUpdateThread rather than done inside the animation callback, which runs
     * while the scene updates its children.
     */
    private AnimatedSprite initBombExplosionEffect(Sprite sprite) {

        final AnimatedSprite animatedSprite =
                new AnimatedSprite(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2,
                                   mBombAnimateTextureRegion, mEngine.getVertexBufferObjectManager());

        animatedSprite.setPosition(sprite.getX(), sprite.getY());

        animatedSprite.animate(50, false, new AnimatedSprite.IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                mEngine.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        mScene.detachChild(animatedSprite);
                    }
                });
            }
        });

        mScene.attachChild(animatedSprite);
        return animatedSprite;
    }

    /**
     * Coloured burst centred on the body's scaled sprite at 25 ms per frame; jokers show the
     * popped cluster's colour.
     */
    private void initExplodeAnimation(Body body, boolean isWithSpecialPops) {
        final float posX = body.getAttachedSprite().getX() + body.getAttachedSprite().getWidthScaled() / 2;
        final float posY = body.getAttachedSprite().getY() + body.getAttachedSprite().getHeightScaled() / 2;
        final AnimatedSprite explodeAnimation = new AnimatedSprite(body.getAttachedSprite().getX() + (body.getAttachedSprite().getWidth() / 2),
                                                                   body.getAttachedSprite().getY() + (body.getAttachedSprite().getHeight() / 2),
                                                                   mExplodeAnimateTextureRegion,
                                                                   mEngine.getVertexBufferObjectManager());
        explodeAnimation.setPosition(posX, posY);

        if (body.getUserData().equals("joker")) {
            explodeAnimation.setColor(jokerColor.getRed(), jokerColor.getGreen(), jokerColor.getBlue());
        } else {
            explodeAnimation.setColor(getRedColor(body.getColor()), getGreenColor(body.getColor()), getBlueColor(body.getColor()));
        }

        explodeAnimation.animate(25, false, new AnimatedSprite.IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                mEngine.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        mScene.detachChild(explodeAnimation);
                    }
                });

            }
        });

        mScene.attachChild(explodeAnimation);

        // Bonus pops skip the praise overlay; a cluster pop starts one for each popped body.
        if (!isWithSpecialPops) { // special popscuklarda yazi animasyonu cikmayacak.
            startGifAnimationForPopping();
        }
    }

    // create sprites
    private void createNextFaceSprite() {
        // 6 px bar under the header showing the next spawn's tint; creating it rolls that spawn.
        nextFace = new Rectangle(0, 90, CAMERA_WIDTH, 6, this.getVertexBufferObjectManager());
        nextFace.setCullingEnabled(true);
        getNextFaceColor();
        mScene.attachChild(nextFace);
    }

    /**
     * Scaled from its top-left corner so the scaled width places it 20 px from the right edge.
     * Example: a 117 px texture at 0.38 is 44.5 px wide, so x is 480 - 44.5 - 20 = 415.5 on a 480
     * camera.
     */
    private void createPauseButton() {

        pauseSprite =
                new ButtonSprite(20, 15, mPauseButtonTextureRegion, mEngine.getVertexBufferObjectManager());
        pauseSprite.setScaleCenter(0, 0);
        pauseSprite.setScale(0.38f);
        pauseSprite.setPosition(CAMERA_WIDTH - pauseSprite.getWidthScaled() - 20f, 24);
        pauseSprite.setCullingEnabled(true);
        pauseSprite.setOnClickListener(this);
        mScene.attachChild(pauseSprite);
        mScene.registerTouchArea(pauseSprite);

    }

    /**
     * Attaches the container that ChallengeManager filled during setResourcesPreLoad.
     */
    private void createChallengesBar() {
        mScene.attachChild(challengebarContainer);
    }

    /**
     * Builds the tutorial overlays for levels 1, 2, 3 and 8 from textures loaded only for that
     * level in setResourcesPreLoad. Buttons are registered as touch areas when they should
     * respond, and each Let's go button stays hidden until Got it is pressed.
     */
    private void createTutorialSprites() {
        // Level 1: thumb hint shown, drag hint hidden until the first press.
        if (currentLevel == 1) {
            mPutYourThumbSprite = mTutorialManager
                    .newPutYourSprite(40, CAMERA_HEIGHT * 0.4f, CAMERA_WIDTH - PUT_YOUR_THUMB_MARGIN_VALUE, 200,
                                      mPutYourThumbTextureRegion, this.getVertexBufferObjectManager());

            mNowDragAndReleaseSprite = mTutorialManager
                    .newDragAndReleaseSprite(40, CAMERA_HEIGHT * 0.4f, CAMERA_WIDTH - PUT_YOUR_THUMB_MARGIN_VALUE, 200,
                                             mNowDragAndReleaseTextureRegion, this.getVertexBufferObjectManager());
            mScene.attachChild(mPutYourThumbSprite);
            mScene.attachChild(mNowDragAndReleaseSprite);
            mNowDragAndReleaseSprite.setVisible(false);

        } else if (currentLevel == 2) {
            // Level 2 dims the header, shows the next-ball explanation and Got it, and builds the
            // next-ball bar it points at.
            changeOpacityBgHeadVisibility(false);
            mGotItSprite = mTutorialManager.newGotItSprite(CAMERA_WIDTH, CAMERA_HEIGHT * 0.75f, CAMERA_WIDTH * 0.3f, 200,
                                                           mGotItTxtureRegion, this.getVertexBufferObjectManager());
            mGotItSprite.setOnClickListener(this);
            mScene.registerTouchArea(mGotItSprite);

            mThisIsNextBallColorSprite = mTutorialManager
                    .newNextBallSprite(40, 98, CAMERA_WIDTH - 80, 100, mThisIsNextBallColorTextureRegion,
                                       this.getVertexBufferObjectManager());

            mLetsGoSprite = mTutorialManager.newLetsGoSprite(CAMERA_WIDTH, CAMERA_HEIGHT * 0.75f, CAMERA_WIDTH * 0.3f, 200,
                                                             mLetsGoTextureRegion, this.getVertexBufferObjectManager());
            mLetsGoSprite.setOnClickListener(this);
            mLetsGoSprite.setVisible(false);

            mYouNeedPopSprite = mTutorialManager
                    .newYouNeedSprite(40, 90, CAMERA_WIDTH - 80, 100, mYouNeedPopTextureRegion, this.getVertexBufferObjectManager());
            mYouNeedPopSprite.setVisible(false);

            createNextFaceSprite();
            mScene.attachChild(mGotItSprite);
            mScene.attachChild(mThisIsNextBallColorSprite);
            mScene.attachChild(mLetsGoSprite);
            mScene.attachChild(mYouNeedPopSprite);

        } else if (currentLevel == 3) {

            // Level 3 explains the top edge and what touching it means.
            changeOpacityBgHeadVisibility(false);

            mGotItSprite = mTutorialManager.newGotItSprite(CAMERA_WIDTH, CAMERA_HEIGHT * 0.75f, CAMERA_WIDTH * 0.3f, 200,
                                                           mGotItTxtureRegion, this.getVertexBufferObjectManager());
            mGotItSprite.setOnClickListener(this);
            mScene.registerTouchArea(mGotItSprite);

            mTopEdgeWithWhiteLineSprite = mTutorialManager
                    .newTopEdgeSprite(0, 96, CAMERA_WIDTH, 100, mTopEdgeWithWhiteLineTextureRegion, this.getVertexBufferObjectManager());

            mYoureReadySprite = mTutorialManager
                    .newPutYourSprite(40, CAMERA_HEIGHT * 0.2f, CAMERA_WIDTH - PUT_YOUR_THUMB_MARGIN_VALUE - 30, 200, mYoureReadyTextureRegion,
                                      this.getVertexBufferObjectManager());

            mYouTouchYouDieSprite = mTutorialManager
                    .newYouTouchSprite(0, 160, CAMERA_WIDTH, 100, mYouTouchYouDieTextureRegion, this.getVertexBufferObjectManager());

            mLetsGoSprite = mTutorialManager.newLetsGoSprite(CAMERA_WIDTH, CAMERA_HEIGHT * 0.75f, CAMERA_WIDTH * 0.3f, 200,
                                                             mLetsGoTextureRegion, this.getVertexBufferObjectManager());
            mLetsGoSprite.setOnClickListener(this);
            mLetsGoSprite.setVisible(false);

            mScene.attachChild(mTopEdgeWithWhiteLineSprite);
            mScene.attachChild(mYouTouchYouDieSprite);
            mScene.attachChild(mGotItSprite);
            mScene.attachChild(mLetsGoSprite);


        } else if (currentLevel == 8) {

            // Level 8 explains bombs and builds the bomb button.
            changeOpacityBgHeadVisibility(false);

            mGotItSprite = mTutorialManager.newGotItSprite(CAMERA_WIDTH, CAMERA_HEIGHT * 0.75f, CAMERA_WIDTH * 0.3f, 200,
                                                           mGotItTxtureRegion, this.getVertexBufferObjectManager());
            mGotItSprite.setOnClickListener(this);
            mScene.registerTouchArea(mGotItSprite);

            mUseBombsWhenNecessarySprite = mTutorialManager
                    .newUseBombSprite(40, 90, CAMERA_WIDTH - 80, 100, mUseBombsWhenNecessaryTextureRegion,
                                      this.getVertexBufferObjectManager());

            mScene.attachChild(mUseBombsWhenNecessarySprite);
            mScene.attachChild(mGotItSprite);

            // to be able to click bomb sprite
            createBomb();
        }
    }

    /**
     * Bomb button at the header's top-left, scaled 0.42 from its corner, with its count label and
     * a plus sprite shown when no bombs are stored.
     */
    private void createBomb() {
        bombThrowSprite =
                new ButtonSprite(0, 0, mBombBuyTextureRegion, mEngine.getVertexBufferObjectManager());
        bombThrowSprite.setScaleCenter(0, 0);
        bombThrowSprite.setScale(0.42f);

        bombThrowSprite.setPosition(20, 7);
        bombThrowSprite.setCullingEnabled(true);
        mScene.attachChild(bombThrowSprite);
        mScene.registerTouchArea(bombThrowSprite);
        bombThrowSprite.setOnClickListener(this);

        bombBuyPlusSprite = new Sprite(0, 0, mBombBuyPlusTextureRegion, mEngine.getVertexBufferObjectManager());
        bombBuyPlusSprite.setScaleCenter(0, 0);
        bombBuyPlusSprite.setScale(0.4f);

        bombBuyPlusSprite.setPosition(50, 60);
        bombBuyPlusSprite.setCullingEnabled(false);
        bombBuyPlusSprite.setVisible(false);

        mScene.attachChild(bombBuyPlusSprite);

        createBombCountText();

        if (SharedPrefs.getBombCount(getApplicationContext()) <= 0) {
            bombBuyPlusSprite.setVisible(true);
        }

    }

    /**
     * Label with room for 10 characters, centred on the bomb button.
     */
    private void createBombCountText() {
        bombCount = new Text(39, 44, mFont, String.valueOf(SharedPrefs.getBombCount(getApplicationContext())), 10,
                             mEngine.getVertexBufferObjectManager());
        bombCount.setPosition(bombThrowSprite.getX() + bombThrowSprite.getWidthScaled() / 2 - bombCount.getWidthScaled() / 2,
                              bombThrowSprite.getY() + bombThrowSprite.getHeightScaled() / 2);
        mScene.attachChild(bombCount);
    }

    /**
     * BASE CLEAR banner: BASE slides in from the right (x from width + 50 to centred, y 150 to
     * 250) over 0.25 s; 150 ms later CLEAR slides in from x -300, y 400 to 315, and 200 ms after
     * it lands the callback receives CLEAR's values and starts the pops. The texts are made once
     * and reused.
     */
    private void createTextsFor2xComboChallengerAnimation(final AnimationManager.AnimationManagerCallback callback) {
        AudioEffects.playSpecialPop2Effect(getApplicationContext());
        if (baseText == null) {
            baseText = new Text(100, 100, fontForChallengerTextsAnimation, "BASE", mEngine.getVertexBufferObjectManager());
            baseText.setRotation(-12f);

            mScene.attachChild(baseText);
        }

        if (clearText == null) {
            clearText = new Text(100, 100, fontForChallengerTextsAnimation, "CLEAR", mEngine.getVertexBufferObjectManager());
            clearText.setRotation(-12f);

            mScene.attachChild(clearText);
        }

        final float fromX = CAMERA_WIDTH + 50;
        final float toX = (CAMERA_WIDTH / 2) - (baseText.getWidthScaled() / 2);
        final float fromY = 150f;
        final float toY = 250f;

        float toX2 = (CAMERA_WIDTH / 2) - (clearText.getWidthScaled() / 2);

        AnimationManager.animationChallengeTextsScreenOn(mScene, baseText, 0.25f, fromX, toX, fromY, toY,
                                                         new AnimationManager.AnimationManagerCallback() {
                                                             @Override
                                                             public void animationFinished() {

                                                             }

                                                             @Override
                                                             public void animationFinished(Text textObject, final float duration,
                                                                                           final float fromX,
                                                                                           final float toX,
                                                                                           final float fromY,
                                                                                           final float toY) {

                                                             }
                                                         });

        // These Timers run on their own threads, and each cancels itself after its one run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AnimationManager.animationChallengeTextsScreenOn(mScene, clearText, 0.25f, -300, toX2,
                                                                 400f, 315f, new AnimationManager.AnimationManagerCallback() {
                            @Override
                            public void animationFinished() {
                            }

                            @Override
                            public void animationFinished(final Text textObject, final float duration, final float fromX, final float toX,
                                                          final float fromY,
                                                          final float toY) {
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        callback.animationFinished(textObject, duration, fromX, toX, fromY, toY);
                                        timer.cancel();
                                    }
                                }, 200);
                            }
                        });
                timer.cancel();
            }
        }, 150);
    }

    /**
     * COLOR JAM banner, with the same motion and timing as BASE CLEAR.
     */
    private void createTextsForOtherBallsChallengerAnimation(final AnimationManager.AnimationManagerCallback callback) {
        AudioEffects.playSpecialPop2Effect(getApplicationContext());

        if (colorText == null) {
            colorText = new Text(100, 100, fontForChallengerTextsAnimation, "COLOR", mEngine.getVertexBufferObjectManager());
            colorText.setRotation(-12f);
            mScene.attachChild(colorText);
        }

        if (jamText == null) {
            jamText = new Text(100, 100, fontForChallengerTextsAnimation, "JAM", mEngine.getVertexBufferObjectManager());
            jamText.setRotation(-12f);
            mScene.attachChild(jamText);
        }

        final float fromX = CAMERA_WIDTH + 50;
        final float toX = (CAMERA_WIDTH / 2) - (colorText.getWidthScaled() / 2);
        final float fromY = 150f;
        final float toY = 250f;

        float toX2 = (CAMERA_WIDTH / 2) - (jamText.getWidthScaled() / 2);

        AnimationManager.animationChallengeTextsScreenOn(mScene, colorText, 0.25f, fromX, toX, fromY, toY,
                                                         new AnimationManager.AnimationManagerCallback() {
                                                             @Override
                                                             public void animationFinished() {

                                                             }

                                                             @Override
                                                             public void animationFinished(Text textObject, final float duration,
                                                                                           final float fromX,
                                                                                           final float toX, final float fromY,
                                                                                           final float toY) {

                                                             }
                                                         });

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AnimationManager.animationChallengeTextsScreenOn(mScene, jamText, 0.25f, -300, toX2, 400f, 315f,
                                                                 new AnimationManager.AnimationManagerCallback() {
                                                                     @Override
                                                                     public void animationFinished() {
                                                                     }

                                                                     @Override
                                                                     public void animationFinished(final Text textObject,
                                                                                                   final float duration,
                                                                                                   final float fromX, final float toX,
                                                                                                   final float fromY,
                                                                                                   final float toY) {
                                                                         Timer timer = new Timer();
                                                                         timer.schedule(new TimerTask() {
                                                                             @Override
                                                                             public void run() {
                                                                                 callback.animationFinished(textObject, duration, fromX, toX, fromY,
                                                                                                            toY);
                                                                                 timer.cancel();
                                                                             }
                                                                         }, 200);
                                                                     }
                                                                 });
                timer.cancel();
            }
        }, 150);
    }

    /**
     * BUBBLE SMASH banner, with the same motion and timing as BASE CLEAR.
     */
    private void createTextsForPopAllBallsChallengerAnimation(final AnimationManager.AnimationManagerCallback callback) {
        AudioEffects.playSpecialPop2Effect(getApplicationContext());
        if (ballText == null) {
            ballText = new Text(100, 100, fontForChallengerTextsAnimation, "BUBBLE", mEngine.getVertexBufferObjectManager());
            ballText.setRotation(-12f);
            mScene.attachChild(ballText);
        }

        if (smashText == null) {
            smashText = new Text(100, 100, fontForChallengerTextsAnimation, "SMASH", mEngine.getVertexBufferObjectManager());
            smashText.setRotation(-12f);
            mScene.attachChild(smashText);
        }

        final float fromX = CAMERA_WIDTH + 50;
        final float fromY = 150f;
        final float toY = 250f;

        float toX = (CAMERA_WIDTH / 2) - (ballText.getWidthScaled() / 2);
        float toX2 = (CAMERA_WIDTH / 2) - (smashText.getWidthScaled() / 2);

        AnimationManager.animationChallengeTextsScreenOn(mScene, ballText, 0.25f, fromX, toX, fromY, toY,
                                                         new AnimationManager.AnimationManagerCallback() {
                                                             @Override
                                                             public void animationFinished() {

                                                             }

                                                             @Override
                                                             public void animationFinished(Text textObject, final float duration,
                                                                                           final float fromX,
                                                                                           final float toX, final float fromY,
                                                                                           final float toY) {

                                                             }
                                                         });

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AnimationManager.animationChallengeTextsScreenOn(mScene, smashText, 0.25f, -300, toX2, 400f, 315f,
                                                                 new AnimationManager.AnimationManagerCallback() {
                                                                     @Override
                                                                     public void animationFinished() {
                                                                     }

                                                                     @Override
                                                                     public void animationFinished(final Text textObject,
                                                                                                   final float duration,
                                                                                                   final float fromX, final float toX,
                                                                                                   final float fromY,
                                                                                                   final float toY) {
                                                                         Timer timer = new Timer();
                                                                         timer.schedule(new TimerTask() {
                                                                             @Override
                                                                             public void run() {
                                                                                 callback.animationFinished(textObject, duration, fromX, toX, fromY,
                                                                                                            toY);
                                                                                 timer.cancel();
                                                                             }
                                                                         }, 200);
                                                                     }
                                                                 });
                timer.cancel();
            }
        }, 150);
    }

    /**
     * Two full-width top-edge sprites at y 96 in the same spot; isBallsReachedLimit shows one or
     * the other and sets the active one's alpha.
     */
    private void createTopEdges() {
        activeTopEdgeSprite =
                new Sprite(0, 0, CAMERA_WIDTH, aspect_ratio_value_for_top_edge_height, mTopEdgeActiveTextureRegion,
                           this.getVertexBufferObjectManager());
        activeTopEdgeSprite.setCullingEnabled(true);
        activeTopEdgeSprite.setPosition(0, 96);
        activeTopEdgeSprite.setVisible(false);
        mScene.attachChild(activeTopEdgeSprite);

        normalTopEdgeSprite =
                new Sprite(0, 0, CAMERA_WIDTH, aspect_ratio_value_for_top_edge_height, mTopEdgeNormalTextureRegion,
                           this.getVertexBufferObjectManager());
        normalTopEdgeSprite.setCullingEnabled(true);
        normalTopEdgeSprite.setPosition(0, 96);
        normalTopEdgeSprite.setVisible(true);
        mScene.attachChild(normalTopEdgeSprite);
    }

    /**
     * Boundary bodies with friction 100. The ground sits just below the camera and the sides just
     * outside it; the roof is inactive, so it blocks nothing.
     */
    private void createWalls() {
        final VertexBufferObjectManager vertexBufferObjectManager = this.mEngine.getVertexBufferObjectManager();
        final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(1, 0, 100);

        ground = new Rectangle(0, CAMERA_HEIGHT, CAMERA_WIDTH, 2, vertexBufferObjectManager);
        groundBody = PhysicsFactory.createBoxBody(this.mPhysicsWorld, ground, BodyDef.BodyType.StaticBody, wallFixtureDef);
        groundBody.setUserData("ground");

        roof = new Rectangle(0, -2, CAMERA_WIDTH, 2, vertexBufferObjectManager);
        roofBody = PhysicsFactory.createBoxBody(this.mPhysicsWorld, roof, BodyDef.BodyType.StaticBody, wallFixtureDef);
        roofBody.setUserData("roof");
        roofBody.setActive(false);

        left = new Rectangle(-2, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);
        leftBody = PhysicsFactory.createBoxBody(this.mPhysicsWorld, left, BodyDef.BodyType.StaticBody, wallFixtureDef);
        leftBody.setUserData("left");

        right = new Rectangle(CAMERA_WIDTH, 0, 2, CAMERA_HEIGHT, vertexBufferObjectManager);
        rightBody = PhysicsFactory.createBoxBody(this.mPhysicsWorld, right, BodyDef.BodyType.StaticBody, wallFixtureDef);
        rightBody.setUserData("right");

        // Limit line and red bands are invisible rectangles with inactive static bodies, so they
        // block nothing; the checks compare sprite y with their pixel values instead.
        limitLine = new Rectangle(0, limitLinePixelValue, CAMERA_WIDTH, 6, vertexBufferObjectManager);
        limitLine.setColor(Color.RED);
        limitLine.setVisible(false);
        limitLineBody = PhysicsFactory.createBoxBody(this.mPhysicsWorld, limitLine, BodyDef.BodyType.StaticBody, wallFixtureDef);
        limitLineBody.setUserData("limitLineBody");
        limitLineBody.setActive(false);


        redLine1 = new Rectangle(0, redLine1PixelValue, CAMERA_WIDTH, 4, vertexBufferObjectManager);
        redLine1.setColor(Color.RED);
        redLine1.setVisible(false);
        redLineBody1 = PhysicsFactory.createBoxBody(this.mPhysicsWorld, redLine1, BodyDef.BodyType.StaticBody, wallFixtureDef);
        redLineBody1.setUserData("redLineBody1");
        redLineBody1.setActive(false);


        redLine2 = new Rectangle(0, redLine2PixelValue, CAMERA_WIDTH, 4, vertexBufferObjectManager);
        redLine2.setColor(Color.RED);
        redLine2.setVisible(false);
        redLineBody2 = PhysicsFactory.createBoxBody(this.mPhysicsWorld, redLine2, BodyDef.BodyType.StaticBody, wallFixtureDef);
        redLineBody2.setUserData("redLineBody2");
        redLineBody2.setActive(false);


        redLine3 = new Rectangle(0, redLine3PixelValue, CAMERA_WIDTH, 4, vertexBufferObjectManager);
        redLine3.setColor(Color.RED);
        redLine3.setVisible(false);
        redLineBody3 = PhysicsFactory.createBoxBody(this.mPhysicsWorld, redLine3, BodyDef.BodyType.StaticBody, wallFixtureDef);
        redLineBody3.setUserData("redLineBody3");
        redLineBody3.setActive(false);


        attachChildrenToScene();

    }

    /**
     * Header line and the stopwatch text, starting at 00:00 with room for 10 characters and
     * centred at y 5; updateTimerThread writes it.
     */
    private void createCurrentLevelLine() {
        currentLevelLineSprite =
                new Sprite(0, 0, mCurrentLevelLineTextureRegion, this.getVertexBufferObjectManager());
        currentLevelLineSprite.setWidth(CAMERA_WIDTH);

        currentLevelText =
                new Text(0, 0, mCurrentLevelFont, "00:00", 10, mEngine.getVertexBufferObjectManager());

        currentLevelText.setPosition((CAMERA_WIDTH / 2) - (currentLevelText.getWidth() / 2), 5);

        mScene.attachChild(currentLevelLineSprite);

        mScene.attachChild(currentLevelText);
    }

    /**
     * Level obstacle coordinates are in units of 1/50 of the camera width, with y counted from
     * CAMERA_HEIGHT - CAMERA_WIDTH so the grid is a square at the bottom. Example on 480 x 800:
     * (25, 40) becomes x 240, y 40 * 9.6 + 320 = 704.
     */
    private void createObstacles() {
        ArrayList<ObstacleModel> obstacleList = lvlMdl.getLevels().get(currentLevel - 1).getObstacles();
        if (!obstacleList.isEmpty()) {
            for (int i = 0; i < obstacleList.size(); i++) {
                final float obstacleX = obstacleList.get(i).getX();
                addObstacle(CAMERA_WIDTH / 50f * obstacleX,
                            obstacleList.get(i).getY() * (CAMERA_WIDTH / 50f) + (CAMERA_HEIGHT - CAMERA_WIDTH));
            }
        }
    }

    /**
     * Shows or removes the dim view over the header on the UI thread, since callers run on engine
     * threads; hide true sets it GONE.
     */
    private void changeOpacityBgHeadVisibility(final boolean hide) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hide) {
                    viewOpacityBgHead.setVisibility(View.GONE);
                } else {
                    viewOpacityBgHead.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Attaches the wall and line rectangles to the scene and lists them in entities.
     */
    private void attachChildrenToScene() {
        mScene.attachChild(ground);
        mScene.attachChild(roof);
        mScene.attachChild(left);
        mScene.attachChild(right);

        mScene.attachChild(limitLine);
        mScene.attachChild(redLine1);
        mScene.attachChild(redLine2);
        mScene.attachChild(redLine3);

        entities.add(ground);
        entities.add(roof);
        entities.add(left);
        entities.add(right);
        entities.add(limitLine);
        entities.add(redLine1);
        entities.add(redLine2);
        entities.add(redLine3);
    }

    /**
     * Bodies of every pop handed to otherSameColorBodiesChallenger; the bonus callback reads the
     * last non-joker appended here to choose the colour.
     */
    private ArrayList<Body> colorJamClusterBodies = new ArrayList<Body>();

    /**
     * Colour-jam bonus for a pop of six or more: if unpopped bodies of the cluster colour remain,
     * the COLOR JAM banner plays and, when it ends, every such body except the held piece gets an
     * overlay and pops one by one.
     */
    private void otherSameColorBodiesChallenger(final boolean isBodiesHaveSameColor, ArrayList<Body> arrayList) {
        colorJamClusterBodies.addAll(arrayList);

        if (!isGameFinished && isThereOtherSameColorChallengerPops(isBodiesHaveSameColor, arrayList)) {
            createTextsForOtherBallsChallengerAnimation(new AnimationManager.AnimationManagerCallback() {
                @Override
                public void animationFinished() {

                }

                @Override
                public void animationFinished(Text textObject, float duration, float fromX, float toX, float fromY,
                                              float toY) {
                    String clusterColor = null;
                    final ArrayList<Sprite> bombSpritesArrayList = new ArrayList<>();
                    final ArrayList<Body> extraPopBalls = new ArrayList<>();

                    for (Body body : colorJamClusterBodies) {
                        if (!body.getUserData().equals("joker")) {
                            clusterColor = body.getColor();
                        }
                    }

                    // bodyArrayList is read again when the banner ends, so bodies popped meanwhile
                    // are left out.
                    if (isBodiesHaveSameColor) {
                        for (Body body : bodyArrayList) {
                            if (!body.isRemoved() && !body.equals(currentBody) && clusterColor != null && clusterColor
                                    .equals(body.getColor())) {

                                extraPopBalls.add(body);
                                bombSpritesArrayList.add(addBallBodyToExtraBallBody(body));
                            }
                        }

                        // Overlays are attached as children of the ball sprites, so they take
                        // their position and scale.
                        for (int i = 0; i < extraPopBalls.size(); i++) {
                            extraPopBalls.get(i).getAttachedSprite().attachChild(bombSpritesArrayList.get(i));
                        }

                        removeChallengerExtraBallsFromScene(bombSpritesArrayList, extraPopBalls);
                    }
                }
            });
        }

    }

    /**
     * True when any unpopped body in play, other than the held piece, shares the cluster's colour;
     * the cluster itself is already flagged popped, so it does not count.
     */
    private boolean isThereOtherSameColorChallengerPops(final boolean isBodiesHaveSameColor, ArrayList<Body> arrayList) {
        String clusterColor = null;
        boolean isContain = false;
        for (Body body : arrayList) {
            if (!body.getUserData().equals("joker")) {
                clusterColor = body.getColor();
            }
        }

        if (isBodiesHaveSameColor) {
            for (Body body : bodyArrayList) {
                if (!body.isRemoved() && !body.equals(currentBody) && clusterColor != null && clusterColor
                        .equals(body.getColor())) {
                    isContain = true;
                }
            }
        }

        return isContain;
    }

    /**
     * BASE CLEAR bonus after a two-pop chain: once the banner ends, bodies whose bottom value,
     * plus 2 px, reaches CAMERA_HEIGHT are popped one by one.
     */
    private void combo2XChallenger() {
        if (!isGameFinished && isThere2xChallengerPops()) {
            createTextsFor2xComboChallengerAnimation(new AnimationManager.AnimationManagerCallback() {
                @Override
                public void animationFinished() {

                }

                @Override
                public void animationFinished(Text textObject, float duration, float fromX, float toX, float fromY,
                                              float toY) {

                    final ArrayList<Sprite> bombSpritesArrayList = new ArrayList<>();
                    final ArrayList<Body> extraPopBalls = new ArrayList<>();

                    float bodyBottomYValue;
                    for (Body body : bodyArrayList) {
                        bodyBottomYValue =
                                body.getAttachedSprite().getY() + (DifferenceCalculator
                                        .differenceSpriteScaledHeight(body.getAttachedSprite())) + body.getAttachedSprite().getHeightScaled()
                                        + 2;

                        if (bodyBottomYValue >= CAMERA_HEIGHT && !body.isRemoved() && !body.equals(currentBody)) {
                            extraPopBalls.add(body);

                            bombSpritesArrayList.add(addBallBodyToExtraBallBody(body));
                        }
                    }

                    for (int i = 0; i < extraPopBalls.size(); i++) {
                        extraPopBalls.get(i).getAttachedSprite().attachChild(bombSpritesArrayList.get(i));
                    }

                    removeChallengerExtraBallsFromScene(bombSpritesArrayList, extraPopBalls);
                }
            });
        }
    }

    /**
     * Same bottom test as combo2XChallenger, so the banner is skipped when nothing qualifies.
     */
    private boolean isThere2xChallengerPops() {
        boolean isContain = false;
        float bodyBottomYValue;

        for (Body body : bodyArrayList) {
            bodyBottomYValue =
                    body.getAttachedSprite().getY() + (DifferenceCalculator
                            .differenceSpriteScaledHeight(body.getAttachedSprite())) + body.getAttachedSprite().getHeightScaled() + 2;

            if (bodyBottomYValue >= CAMERA_HEIGHT && !body.isRemoved() && !body.equals(currentBody)) {
                isContain = true;
            }
        }

        return isContain;
    }

    /**
     * BUBBLE SMASH bonus after a chain of three or more pops: every unpopped body except the held
     * piece is queued once the banner ends.
     */
    private void popAllBallsChallenger() {
        if (!isGameFinished && isThereAllBallChallengerPops()) {
            createTextsForPopAllBallsChallengerAnimation(new AnimationManager.AnimationManagerCallback() {
                @Override
                public void animationFinished() {

                }

                @Override
                public void animationFinished(Text textObject, float duration, float fromX, float toX, float fromY,
                                              float toY) {
                    final ArrayList<Sprite> bombSpritesArrayList = new ArrayList<>();
                    final ArrayList<Body> extraPopBalls = new ArrayList<>();

                    for (Body body : bodyArrayList) {
                        if (!body.isRemoved() && !body.equals(currentBody)) {

                            extraPopBalls.add(body);

                            bombSpritesArrayList.add(addBallBodyToExtraBallBody(body));
                        }
                    }

                    for (int i = 0; i < extraPopBalls.size(); i++) {
                        extraPopBalls.get(i).getAttachedSprite().attachChild(bombSpritesArrayList.get(i));
                    }

                    removeChallengerExtraBallsFromScene(bombSpritesArrayList, extraPopBalls);
                }
            });
        }
    }

    private boolean isThereAllBallChallengerPops() {
        boolean isRemaining = false;
        for (Body body : bodyArrayList) {
            if (!body.isRemoved() && !body.equals(currentBody)) {
                isRemaining = true;
            }
        }

        return isRemaining;
    }

    /**
     * Overlay marking a body for a bonus pop: the special-pop texture at the ball's unscaled size,
     * tinted with its colour (white for null) and tagged extrabomb. Attached as a child, it
     * inherits the ball's scale.
     */
    private Sprite addBallBodyToExtraBallBody(Body body) {
        Sprite sprite;
        float ballSpriteHeight = body.getAttachedSprite().getHeight();
        float ballSpriteWidth = body.getAttachedSprite().getHeight();

        sprite = new Sprite(0, 0, ballSpriteWidth, ballSpriteHeight, mSpecialPopTextureRegion, this.getVertexBufferObjectManager());
        sprite.setUserData("extrabomb");
        sprite.setColor(getRedColor(body.getColor()), getGreenColor(body.getColor()), getBlueColor(body.getColor()));

        return sprite;
    }


    /**
     * Layout holding the render surface, the banner and the GIF views that createUI binds.
     */
    protected int getLayoutID() {
        return R.layout.activity_game_scene;
    }


    protected int getRenderSurfaceViewID() {
        return R.id.game_surface;
    }

    /**
     * Handles the header and tutorial buttons.
     */
    @Override
    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {

        AudioEffects.startButtonClickedEffect(this);

        // Pause and bomb do nothing during a tutorial.
        if (pButtonSprite == pauseSprite && !isTutorialActive) {
            pauseGame(false);

        } else if (!isTutorialActive && pButtonSprite == bombThrowSprite) {
            // A held bomb cannot be swapped again. With bombs stored, the held ball is set aside
            // for a bomb; with none, the pause screen opens with bomb_zero set.
            if (!currentBody.getUserData().equals("bomb")) {
                if (SharedPrefs.getBombCount(getApplicationContext()) > 0) {
                    setInvisibleCurrentBody();
                } else if (SharedPrefs.getBombCount(getApplicationContext()) == 0) {
                    pauseGame(true);
                }
            }

        } else if (isTutorialActive && pButtonSprite == mGotItSprite) {
            if (currentLevel == 2) {
                // The visibility check makes a repeat tap do nothing once the step has run.
                if (nextFace.isVisible()) {
                    nextFace.setVisible(false);
                    createChallengesBar();
                    mScene.unregisterTouchArea(mGotItSprite);
                    mScene.detachChild(mThisIsNextBallColorSprite);
                    mScene.detachChild(mGotItSprite);
                    mYouNeedPopSprite.setVisible(true);
                    mScene.registerTouchArea(mLetsGoSprite);
                    mLetsGoSprite.setVisible(true);

                }
            } else if (currentLevel == 3) {
                // Level 3: removes the top-edge explanation, builds the bomb button and spawns the
                // first ball, but the tutorial stays active until Let's go.
                if (mTopEdgeWithWhiteLineSprite.isVisible()) {

                    createBomb();
                    mTopEdgeWithWhiteLineSprite.setVisible(false);
                    mScene.detachChild(mYouTouchYouDieSprite);
                    mScene.detachChild(mTopEdgeWithWhiteLineSprite);
                    mScene.unregisterTouchArea(mGotItSprite);
                    mScene.detachChild(mGotItSprite);
                    mScene.registerTouchArea(mLetsGoSprite);
                    mLetsGoSprite.setVisible(true);
                    mScene.attachChild(mYoureReadySprite);
                    changeOpacityBgHeadVisibility(true);

                    addBall(CAMERA_WIDTH / 2 - 100, 96);
                }

            } else if (currentLevel == 8) {

                // Level 8 ends the tutorial on Got it: spawns the first ball and starts the
                // stopwatch.
                if (mUseBombsWhenNecessarySprite.isVisible()) {

                    mScene.unregisterTouchArea(mGotItSprite);
                    mScene.detachChild(mGotItSprite);
                    mScene.detachChild(mUseBombsWhenNecessarySprite);

                    addBall(CAMERA_WIDTH / 2 - 100, 96);
                    isTutorialActive = false;
                    changeOpacityBgHeadVisibility(true);
                    startTime = SystemClock.uptimeMillis();

                }

            }


        } else if (isTutorialActive && pButtonSprite == mLetsGoSprite) {

            // Level 2: restores the next-ball bar, spawns the first ball from its roll, ends the
            // tutorial and starts the stopwatch.
            if (currentLevel == 2) {

                mScene.unregisterTouchArea(mLetsGoSprite);
                mScene.detachChild(mYouNeedPopSprite);
                mScene.detachChild(mLetsGoSprite);

                nextFace.setVisible(true);
                addBall(CAMERA_WIDTH / 2 - 100, 96);

                isTutorialActive = false;
                changeOpacityBgHeadVisibility(true);
                startTime = SystemClock.uptimeMillis();

            } else if (currentLevel == 3) {
                mScene.unregisterTouchArea(mLetsGoSprite);
                mScene.detachChild(mLetsGoSprite);
                mScene.detachChild(mYoureReadySprite);

                isTutorialActive = false;
                startTime = SystemClock.uptimeMillis();

            }
        }
    }


    /**
     * Pause-screen results: resume, retry (restarts and spawns a fresh ball) and finish (gives up,
     * after resetting the play-time base, through the fail path).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == AppConstants.GAME_ACTIVITY_RESUME_CODE) {
            resumeGame();
        } else if (resultCode == AppConstants.GAME_ACTIVITY_RETRY_CODE) {
            restartGame();
            // restartGame leaves no held piece, so one is spawned from the new bar's roll.
            addBall(CAMERA_WIDTH / 2 - 100, 96);
        } else if (resultCode == AppConstants.GAME_ACTIVITY_FINISH_CODE) {
            currentTime = System.currentTimeMillis();
            finishGameWithFailed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the pause screen instead of leaving.
        pauseGame(false);
    }

    /**
     * Loads sounds, textures and fonts, the bomb body shape and the challenge bar. It runs in
     * onCreateResources, after onCreate has set currentLevel, lvlMdl and backgroundImageName.
     */
    private void setResourcesPreLoad(ResourceManager resourceManager) {

        // A failed sound load is only printed, and the sounds after it in this block are then not
        // loaded.
        try {

            bombExplodeSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "explode.mp3");
            alarmSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "level_alarm.mp3");
            throwBallSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "top_atma.mp3");
            ballExplosionSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "top_patlama.mp3");
            inGameFail = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "in_game_fail.mp3");
            challengeDone = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "challenge_done.mp3");
            inGameSucceed = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "in_game_succeed.mp3");
            // Looping, so the success sound lasts through the sweep until finishGameWithSuccess
            // stops it.
            inGameSucceed.setLooping(true);

        } catch (final IOException e) {
            e.printStackTrace();
        }
        // Tutorial textures are loaded only for the level that shows them.
        if (currentLevel == 1) {
            mPutYourThumbTextureRegion =
                    resourceManager.loadNewTexture(1035, 1029, "put_your.png");

            mNowDragAndReleaseTextureRegion =
                    resourceManager.loadNewTexture(975, 978, "drag.png");
        } else if (currentLevel == 2) {

            mGotItTxtureRegion =
                    resourceManager.loadNewTexture(396, 396, "got_it.png");

            mThisIsNextBallColorTextureRegion =
                    resourceManager.loadNewTexture(1026, 711, "next_ball.png");

            mYouNeedPopTextureRegion =
                    resourceManager.loadNewTexture(885, 552, "you_need.png");

            mLetsGoTextureRegion =
                    resourceManager.loadNewTexture(396, 396, "lets_go.png");

        } else if (currentLevel == 3) {
            mGotItTxtureRegion =
                    resourceManager.loadNewTexture(396, 396, "got_it.png");

            mLetsGoTextureRegion =
                    resourceManager.loadNewTexture(396, 396, "lets_go.png");

            mYouTouchYouDieTextureRegion =
                    resourceManager.loadNewTexture(1122, 669, "you_touch.png");

            mTopEdgeWithWhiteLineTextureRegion =
                    resourceManager.loadNewTexture(1500, 438, "top_edge_tutorial.png");

            mYoureReadyTextureRegion =
                    resourceManager.loadNewTexture(972, 807, "youre_ready.png");

        } else if (currentLevel == 8) {
            mGotItTxtureRegion =
                    resourceManager.loadNewTexture(396, 396, "got_it.png");

            mUseBombsWhenNecessaryTextureRegion = resourceManager.loadNewTexture(936, 441, "use_bomb.png");
        }

        mFailLineAnimateTextureRegion = resourceManager.loadNewAnimateTexture(2500, 665, 5, 5, "fail_line_animation"
                + ".png");

        mPauseButtonTextureRegion =
                resourceManager.loadNewTexture(117, 117, "pause_icon.png");

        mParticleTextureRegion =
                resourceManager.loadNewTexture(32, 32, "small_halfball.png");


        mBombAnimateTextureRegion =
                resourceManager.loadNewAnimateTexture(800, 400, 2, 4, "xplode_tiled.png");

        mExplodeAnimateTextureRegion =
                resourceManager.loadNewAnimateTexture(960, 600, 5, 8, "explode_animation.png");

        mHalfBallFaceTextureRegion =
                resourceManager.loadNewTexture(200, 200, "halfball.png");

        mGreenBallFaceTextureRegion =
                resourceManager.loadNewTexture(200, 200, "ball_green.png");

        mBlueBallFaceTextureRegion =
                resourceManager.loadNewTexture(200, 200, "ball_blue.png");

        mPurpleBallFaceTextureRegion =
                resourceManager.loadNewTexture(200, 200, "ball_purple.png");

        mRedBallFaceTextureRegion =
                resourceManager.loadNewTexture(200, 200, "ball_red.png");

        mYellowBallFaceTextureRegion =
                resourceManager.loadNewTexture(200, 200, "ball_yellow.png");

        mPinkBallFaceTextureRegion =
                resourceManager.loadNewTexture(200, 200, "ball_pink.png");

        mOrangeBallFaceTextureRegion =
                resourceManager.loadNewTexture(200, 200, "ball_orange.png");

        mFont = FontFactory.createFromAsset(mEngine.getFontManager(), mEngine.getTextureManager(), 256, 256,
                                            TextureOptions.BILINEAR, this.getAssets(), "GothamX_Black.otf", 25f, true, 0xFF000000);
        mFont.load();

        fontForChallengerTextsAnimation = FontFactory.createFromAsset(mEngine.getFontManager(), mEngine.getTextureManager(), 256, 256,
                                                                      TextureOptions.BILINEAR, this.getAssets(), "GothamX_Ultra.otf", 75f,
                                                                      true, 0xFFFFFFFF);
        fontForChallengerTextsAnimation.load();

        mCurrentLevelFont = FontFactory.createFromAsset(mEngine.getFontManager(), mEngine.getTextureManager(), 256, 256,
                                                        TextureOptions.BILINEAR, this.getAssets(), "GothamX_Regular.otf", 17f, true,
                                                        0xFFFFFFFF);
        mCurrentLevelFont.load();

        // Background from the level file, with .png added when missing; bg_1.png when there is no
        // name.
        if ((backgroundImageName != null) && !backgroundImageName.equals("")) {
            String background;
            if (backgroundImageName.contains(".png")) {
                background = backgroundImageName;
            } else {
                background = backgroundImageName + ".png";
            }

            mBackgroundFaceTextureRegion =
                    resourceManager.loadNewTexture(1500, 2134, background);
        } else {
            mBackgroundFaceTextureRegion =
                    resourceManager.loadNewTexture(1500, 2134, "bg_1.png");
        }


        mBrickTextureRegion =
                resourceManager.loadNewTexture(200, 200, "brick_ball.png");

        mJokerTextureRegion =
                resourceManager.loadNewTexture(200, 200, "joker_ball.png");

        mObstacleTextureRegion = resourceManager.loadNewTexture(45, 45, "obstacle.png");

        mSpecialPopTextureRegion =
                resourceManager.loadNewTexture(168, 168, "special_pop_ball.png");

        mTopEdgeActiveTextureRegion =
                resourceManager.loadNewTexture(1125, 252, "top_edge_active.png");

        mTopEdgeNormalTextureRegion =
                resourceManager.loadNewTexture(1125, 252, "top_edge_normal.png");

        mBombTextureRegion = resourceManager.loadNewTexture(80, 121, "bombball.png");

        mBombBuyTextureRegion =
                resourceManager.loadNewTexture(123, 174, "bomb_sprite.png");

        mBombBuyDisableTextureRegion =
                resourceManager.loadNewTexture(123, 174, "bomb_sprite_disable.png");

        mBombBuyPlusTextureRegion =
                resourceManager.loadNewTexture(60, 60, "buy_bomb_plus.png");

        mCurrentLevelLineTextureRegion =
                resourceManager.loadNewTexture(563, 26, "current_level_line.png");


        // Bomb body shapes from this XML shape file; addBomb builds bombball from it.
        physicsEditorShapeLibrary = new PhysicsEditorShapeLibrary();
        physicsEditorShapeLibrary.open(this, "gfx/bomb_physics_body_80.xml");

        // Transparent container for the challenge cells from x 90 to CAMERA_WIDTH - 80 at y 30, 60
        // px tall; ChallengeManager fills it and createChallengesBar attaches it.
        challengebarContainer = new Rectangle(90, 30, CAMERA_WIDTH - 170, 60, this.mEngine.getVertexBufferObjectManager());
        challengebarContainer.setColor(Color.TRANSPARENT);

        challengeManager =
                new ChallengeManager(this, lvlMdl, lvlMdl.getLevels().get(currentLevel - 1).getChallenges(),
                                     challengebarContainer,
                                     mEngine.getVertexBufferObjectManager(), resourceManager);

    }

    /**
     * Picks one of four praise GIFs at random and plays it over the game view, hiding the view
     * when it completes.
     */
    private void startGifAnimationForPopping() {
        Random random = new Random();
        int number = random.nextInt(4);

        switch (number) {
            case 0: {
                typeOfAnimationForPopping = TypeAnimation.GREAT.getTypeCode();
            }
            break;
            case 1: {
                typeOfAnimationForPopping = TypeAnimation.PERFECT.getTypeCode();
            }
            break;
            case 2: {
                typeOfAnimationForPopping = TypeAnimation.AWESOME.getTypeCode();
            }
            break;
            case 3: {
                typeOfAnimationForPopping = TypeAnimation.POPILICIOUS.getTypeCode();
            }
            break;
            default: {
                typeOfAnimationForPopping = TypeAnimation.GREAT.getTypeCode();
                // Gif combo animation resources default olarak great olacak.
            }
            break;
        }

        if (typeOfAnimationForPopping == null) {
            typeOfAnimationForPopping = TypeAnimation.GREAT.getTypeCode(); // Gif combo animation resources default olarak great olacak.
        }

        // Loading, binding and starting happen on the UI thread, since the GIF view belongs to the
        // Android view hierarchy.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getTypeOfAnimation(typeOfAnimationForPopping);
                gifImageViewForCombo.setImageDrawable(gifDrawableForComboAnimation);
                gifDrawableForComboAnimation.setSpeed(0.9f);
                gifDrawableForComboAnimation.addAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationCompleted() {
                        gifImageViewForCombo.setVisibility(View.GONE);
                    }
                });

                gifImageViewForCombo.setVisibility(View.VISIBLE);
                gifDrawableForComboAnimation.start();
            }
        });
    }

    /**
     * Shows the chain multiplier: comboCount 1 is x2, 2 is x3, 3 is x4 and anything higher x5, one
     * more than the extra pops. The GIF is loaded on the calling thread and played on the UI
     * thread.
     */
    private void startGifAnimationForX(int comboCount) {
        if (comboCount == 1) {
            getTypeOfAnimation(TypeAnimation.X2COMBO.getTypeCode());
        } else if (comboCount == 2) {
            getTypeOfAnimation(TypeAnimation.X3COMBO.getTypeCode());
        } else if (comboCount == 3) {
            getTypeOfAnimation(TypeAnimation.X4COMBO.getTypeCode());
        } else {
            getTypeOfAnimation(TypeAnimation.X5COMBO.getTypeCode());
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gifImageViewForX.setImageDrawable(gifDrawableForXAnimation);
                gifDrawableForXAnimation.setSpeed(0.9f);
                gifDrawableForXAnimation.addAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationCompleted() {
                        gifImageViewForX.setVisibility(View.GONE);
                    }
                });

                gifImageViewForX.setVisibility(View.VISIBLE);
                gifDrawableForXAnimation.start();
            }
        });
    }

    /**
     * Binds Android views: the banner when ads are not removed, made visible only after a load
     * succeeds; the header dim view; and square GIF views at 60 and 40 percent of device width.
     * Example: 1080 px wide gives 648 px and 432 px.
     */
    private void createUI() {
        if (!SharedPrefs.isNoAdsAvailable(getApplicationContext())) {

            gameBanner = (MoPubView) findViewById(R.id.banner_GameActivity);
            gameBanner.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    Log.d("MoPub", "onBannerLoaded");
                    banner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    Log.d("MoPub", "onBannerFailed");
                }

                @Override
                public void onBannerClicked(MoPubView banner) {
                    Log.d("MoPub", "onBannerClicked");
                }

                @Override
                public void onBannerExpanded(MoPubView banner) {
                    Log.d("MoPub", "onBannerExpanded");
                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {
                    Log.d("MoPub", "onBannerCollapsed");
                }
            });
            gameBanner.setAdUnitId(getString(R.string.mopubview_adunitId_gamebanner));
            gameBanner.loadAd();
        }
        viewOpacityBgHead = findViewById(R.id.ivOpacityBgHead);

        int width = (int) DeviceSize.getDeviceWidth(this);
        gifImageViewForCombo = (GifImageView) findViewById(R.id.comboGifAnimation);
        gifImageViewForCombo.getLayoutParams().width = (int) (width * 0.6);
        gifImageViewForCombo.getLayoutParams().height = (int) (width * 0.6);

        gifImageViewForX = (GifImageView) findViewById(R.id.xGifAnimation);
        gifImageViewForX.getLayoutParams().width = (int) (width * 0.4);
        gifImageViewForX.getLayoutParams().height = (int) (width * 0.4);

    }

    /**
     * Loads the raw GIF for a type code; praise codes fill the combo drawable, multiplier codes
     * the X drawable, and an unknown code leaves both unchanged.
     */
    private void getTypeOfAnimation(String typeOfAnimation) {

        if (typeOfAnimation.equals(TypeAnimation.GREAT.getTypeCode())) {
            gifDrawableForComboAnimation = LoadManager.loadResourceForGifAnimation(this, R.raw.great);
        } else if (typeOfAnimation.equals(TypeAnimation.PERFECT.getTypeCode())) {
            gifDrawableForComboAnimation = LoadManager.loadResourceForGifAnimation(this, R.raw.perfect);
        } else if (typeOfAnimation.equals(TypeAnimation.POPILICIOUS.getTypeCode())) {
            gifDrawableForComboAnimation = LoadManager.loadResourceForGifAnimation(this, R.raw.popilicious);
        } else if (typeOfAnimation.equals(TypeAnimation.AWESOME.getTypeCode())) {
            gifDrawableForComboAnimation = LoadManager.loadResourceForGifAnimation(this, R.raw.awesome);
        } else if (typeOfAnimation.equals(TypeAnimation.X2COMBO.getTypeCode())) {
            gifDrawableForXAnimation = LoadManager.loadResourceForGifAnimation(this, R.raw.x2combo);
        } else if (typeOfAnimation.equals(TypeAnimation.X3COMBO.getTypeCode())) {
            gifDrawableForXAnimation = LoadManager.loadResourceForGifAnimation(this, R.raw.x3combo);
        } else if (typeOfAnimation.equals(TypeAnimation.X4COMBO.getTypeCode())) {
            gifDrawableForXAnimation = LoadManager.loadResourceForGifAnimation(this, R.raw.x4combo);
        } else if (typeOfAnimation.equals(TypeAnimation.X5COMBO.getTypeCode())) {
            gifDrawableForXAnimation = LoadManager.loadResourceForGifAnimation(this, R.raw.x5combo);
        }

    }

    /**
     * Stops and frees each of these loaded sounds that is not null.
     */
    private void soundsRelease() {
        if (bombExplodeSound != null) {
            bombExplodeSound.stop();
            bombExplodeSound.release();
        }

        if (throwBallSound != null) {
            throwBallSound.stop();
            throwBallSound.release();
        }

        if (ballExplosionSound != null) {
            ballExplosionSound.stop();
            ballExplosionSound.release();
        }

        if (alarmSound != null) {
            alarmSound.stop();
            alarmSound.release();
        }

        if (inGameFail != null) {
            inGameFail.stop();
            inGameFail.release();
        }

        if (inGameSucceed != null) {
            inGameSucceed.stop();
            inGameSucceed.release();
        }
    }

    /**
     * Codes for the GIF overlays; getTypeOfAnimation maps each one to its raw resource.
     */
    public enum TypeAnimation {
        PERFECT("perfect"), POPILICIOUS("popilicious"), GREAT("great"), AWESOME("awesome"), X2COMBO("x2combo"), X3COMBO("x3combo"),
        X4COMBO("x4combo"), X5COMBO("x5combo");

        private String typeCode;

        TypeAnimation(String typeCode) {
            this.typeCode = typeCode;
        }

        public String getTypeCode() {
            return this.typeCode;
        }
    }

}
