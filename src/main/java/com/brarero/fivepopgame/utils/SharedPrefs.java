/*
 * Keeps the game's settings, counters and flags in one app-private Android preferences file so
 * they survive restarts. Most values are written by a store method that opens an editor, puts one
 * key and calls apply(), and read by a matching getter that returns a fixed default when the key
 * is absent. Some keys are per level or per day, built by appending an underscore and a number to
 * a base key. getCurrentLevel also reads LevelManager's level list to clamp the stored level, and
 * storeBombCount refreshes the update timestamp as a side effect. The class holds no state of its
 * own; every method looks the file up by name through the Context it is given.
 */
package com.brarero.fivepopgame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarero.fivepopgame.helper.LevelManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SharedPrefs {
    /**
     * Name of the preferences file; renaming it would leave every previously stored value
     * unreachable.
     */
    public static final String PREF_NAME = "fivepopPreferences";
    public static final String GAME_IS_ALIVE = "game_is_alive";
    public static final String USER_TOKEN = "user_token";
    public static final String FACEBOOK_TOKEN = "facebook_token";
    public static final String LEVEL_VERSION = "level_version";
    public static final String CURRENT_LEVEL = "current_level";
    public static final String HEART_COUNT = "heart_count";
    public static final String BOMB_COUNT = "bomb_count";
    /**
     * Key for the timestamp string written by storeUpdatedAt, not for a number.
     */
    public static final String UPDATEDAT = "updated_at";
    public static final String LAST_TIME_VALUE = "last_time_value";
    public static final String LAST_CPU_TIME_VALUE = "last_cpu_time_value";
    public static final String IS_SERVICE_ACTIVE = "is_service_active";
    public static final String IS_SIGN_IN_CLICKED = "is_sign_in_clicked";
    public static final String WILL_PUSH_ACCOMPLISHMENTS = "will_push_accomplishments";
    public static final String TOTAL_PLAY_TIME = "total_play_time";
    public static final String EFFECTS_SITUATION = "effects_situation";
    public static final String MUSICS_SITUATION = "musics_situation";
    public static final String INVITE_FRIENDS_TIME = "invite_friends_time";
    public static final String USER_FRIENDS = "user_friends";
    public static final String BOMB_MODEL = "bomb_model";
    /**
     * The literal stored here is the real key on disk; changing its spelling would lose values
     * already saved under it.
     */
    public static final String MESSAGE_MODEL = "messsage_model";
    public static final String INTERSTITIAL_FOR_FIRST_OPENING = "interstitial_for_first_opening";
    public static final String SOUND_FOR_FIRST_OPENING = "sound_for_first_opening";
    public static final String APP_REVIEW_SHOWN = "app_review_shown";
    public static final String TUTORIAL_PREFS = "tutorial_prefs";
    public static final String NO_ADS = "no_ads";
    /**
     * This and the two assist keys are base keys only; values live under the base plus "_" plus a
     * level number.
     */
    public static final String FAIL_COUNT = "fail_count";
    public static final String ASSIST_1_COUNT = "assist_1_count";
    public static final String ASSIST_2_COUNT = "assist_2_count";
    public static final String HEART_TESTER = "heart_tester";
    /**
     * Used both as a boolean key on its own and as a prefix for per-day long keys, which keeps the
     * two value types under different names.
     */
    public static final String DAYS_ALARM = "days_alarm";
    public static final String CLAIM = "claim";

    /**
     * Context.MODE_PRIVATE limits the file to this app. Android hands back one shared instance per
     * file name, and apply() updates that instance in memory at once while writing to disk in the
     * background, so a getter called right after a store already sees the new value.
     */
    public static SharedPreferences getFivePopPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void storeGameActivitySituation(Context context, boolean gameActivityIsAlive) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(GAME_IS_ALIVE, gameActivityIsAlive);
        editor.apply();
    }

    public static boolean isGameActivityAlive(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Reads false when nothing has been stored, so a fresh install counts as the game activity
        // not being alive.
        return preferences.getBoolean(GAME_IS_ALIVE, false);
    }

    public static void storeUserToken(Context context, String userToken) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_TOKEN, userToken);
        editor.apply();
    }

    public static String getUserToken(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // An absent token comes back as an empty string rather than null.
        return preferences.getString(USER_TOKEN, "");
    }

    public static void storeFacebookAccessToken(Context context, String facebookToken) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FACEBOOK_TOKEN, facebookToken);
        editor.apply();
    }

    public static String getFacebookAccessToken(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // As with the user token, a missing value reads as an empty string, not null.
        return preferences.getString(FACEBOOK_TOKEN, "");
    }

    public static void storeLevelVersion(Context context, int levelVersion) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LEVEL_VERSION, levelVersion);
        editor.apply();
    }

    public static int getLevelVersion(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // The default of -1 marks that no level version has ever been stored, distinct from any
        // version a caller saves.
        return preferences.getInt(LEVEL_VERSION, -1);
    }

    public static void storeCurrentLevel(Context context, int currentLevel) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CURRENT_LEVEL, currentLevel);
        editor.apply();
    }

    /**
     * Clamps the stored level to the number of levels LevelManager loads. Example with 10 levels:
     * stored 7 gives 7, stored 10 or 12 gives 10, and a never-stored key reads as 1. A stored
     * value below 1 is less than the size and is returned unchanged, and with an empty level list
     * the default 1 is not below 0, so the result is 0.
     */
    public static int getCurrentLevel(Context context) {
        int level = 1;
        if (getFivePopPreferences(context).getInt(CURRENT_LEVEL, 1) < LevelManager.getLevelsFromFile().getLevels().size()) {
            level = getFivePopPreferences(context).getInt(CURRENT_LEVEL, 1);
        } else if (getFivePopPreferences(context).getInt(CURRENT_LEVEL, 1) >= LevelManager.getLevelsFromFile().getLevels().size()) {
            level = LevelManager.getLevelsFromFile().getLevels().size();
        }
        return level;
    }

    public static void storeHeartCount(Context context, int heartCount) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(HEART_COUNT, heartCount);
        editor.apply();
    }

    public static int getHeartCount(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // The default of -1 tells a never-stored heart count apart from a stored count of zero.
        return preferences.getInt(HEART_COUNT, -1);
    }

    public static void storeHeartTester(Context context, boolean value) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(HEART_TESTER, value);
        editor.apply();
    }

    public static boolean isHeartTester(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        return preferences.getBoolean(HEART_TESTER, false);
    }

    /**
     * Heart capacity derived from the tester flag: 10 when isHeartTester is true, otherwise 5.
     */
    public static int getHeartConstantsCount(Context context) {
        return isHeartTester(context) ? 10 : 5;
    }

    /**
     * Besides the bomb count, this stamps updated_at through storeUpdatedAt, which opens its own
     * editor and applies it as a second, separate write.
     */
    public static void storeBombCount(Context context, int bombCount) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(BOMB_COUNT, bombCount);
        editor.apply();

        storeUpdatedAt(context);
    }

    public static int getBombCount(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Defaults to 0, so a fresh install starts with no bombs.
        return preferences.getInt(BOMB_COUNT, 0);
    }

    public static void storeUpdatedAt(Context context) {
        // A new formatter per call gives year-month-day, a literal T, hour:minute:second and a
        // numeric zone offset such as +0000; the default locale is passed, so digit shapes follow
        // the device locale.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.getDefault());
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // The moment written is the current device time when this runs.
        editor.putString(UPDATEDAT, dateFormat.format(new Date()));
        editor.apply();
    }

    public static String getUpdatedAt(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Reads an empty string when no bomb count has ever been stored through storeBombCount.
        return preferences.getString(UPDATEDAT, "");
    }

    /**
     * The long is stored exactly as given; its unit is whatever the caller supplies, and it reads
     * back as 0 if never stored.
     */
    public static void storeLastTimeValue(Context context, long timeValue) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(LAST_TIME_VALUE, timeValue);
        editor.apply();
    }

    public static long getLastTimeValue(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        return preferences.getLong(LAST_TIME_VALUE, 0);
    }

    /**
     * Kept under a separate key from the last time value, so the two can be written and read
     * independently; also defaults to 0.
     */
    public static void storeLastCPUTimeValue(Context context, long cpuTimeValue) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(LAST_CPU_TIME_VALUE, cpuTimeValue);
        editor.apply();
    }

    public static long getLastCPUTimeValue(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        return preferences.getLong(LAST_CPU_TIME_VALUE, 0);
    }

    public static void storeServiceActiveValue(Context context, boolean isActive) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_SERVICE_ACTIVE, isActive);
        editor.apply();
    }

    public static boolean isServiceActive(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Reads false until something stores true.
        return preferences.getBoolean(IS_SERVICE_ACTIVE, false);
    }

    public static void storeSignInClicked(Context context, boolean clicked) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_SIGN_IN_CLICKED, clicked);
        editor.apply();
    }

    public static boolean getSignInClicked(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Reads false when never stored.
        return preferences.getBoolean(IS_SIGN_IN_CLICKED, false);
    }

    public static void storeWillPushAccomplishments(Context context, String value) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(WILL_PUSH_ACCOMPLISHMENTS, value);
        editor.apply();
    }

    public static String getWillPushAccomplishments(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // The value is kept as an opaque string and reads back as an empty string when absent.
        return preferences.getString(WILL_PUSH_ACCOMPLISHMENTS, "");
    }

    public static void storeTotalPlayTime(Context context, long totalPlayTime) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(TOTAL_PLAY_TIME, totalPlayTime);
        editor.apply();
    }

    public static long getTotalPlayTime(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Defaults to 0 for a fresh install; callers add to it and store the total back.
        return preferences.getLong(TOTAL_PLAY_TIME, 0);
    }

    public static void storeEffectsSituation(Context context, boolean value) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(EFFECTS_SITUATION, value);
        editor.apply();
    }

    public static boolean getEffectsSituation(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Defaults to true, so sound effects count as on until turned off.
        return preferences.getBoolean(EFFECTS_SITUATION, true);
    }

    public static void storeMusicsSituation(Context context, boolean value) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(MUSICS_SITUATION, value);
        editor.apply();
    }

    public static boolean getMusicsSituation(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Defaults to true, so music counts as on until turned off.
        return preferences.getBoolean(MUSICS_SITUATION, true);
    }

    public static void storeInviteFriendsTime(Context context, long value) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(INVITE_FRIENDS_TIME, value);
        editor.apply();
    }

    public static long getInviteFriendsTime(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Reads 0 when no time has been stored.
        return preferences.getLong(INVITE_FRIENDS_TIME, 0);
    }

    public static void storeUserFriendsPermission(Context context, boolean value) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(USER_FRIENDS, value);
        editor.apply();
    }

    public static boolean isThereUserFriendsPermission(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Defaults to true, so the permission counts as present until false is stored.
        return preferences.getBoolean(USER_FRIENDS, true);
    }

    public static void storeBombModel(Context context, String value) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(BOMB_MODEL, value);
        editor.apply();
    }

    public static String getBombModel(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // The string is stored and returned unchanged; absent means empty string.
        return preferences.getString(BOMB_MODEL, "");
    }

    public static void storeMessageModel(Context context, String value) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(MESSAGE_MODEL, value);
        editor.apply();
    }

    public static String getMessageModel(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Same behaviour as the bomb model: stored as given, empty string when absent.
        return preferences.getString(MESSAGE_MODEL, "");
    }

    public static void storeInterstitialLevel(Context context, int value) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(INTERSTITIAL_FOR_FIRST_OPENING, value);
        editor.apply();
    }

    public static int getInterstitialLevel(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Reads 1 when never stored.
        return preferences.getInt(INTERSTITIAL_FOR_FIRST_OPENING, 1);
    }

    public static void storeFirstSound(Context context, boolean value) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SOUND_FOR_FIRST_OPENING, value);
        editor.apply();
    }

    public static boolean isSoundForFirstOpening(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Reads false until storeFirstSound saves true.
        return preferences.getBoolean(SOUND_FOR_FIRST_OPENING, false);
    }

    public static void storeAppReviewShown(Context context, boolean isShown) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(APP_REVIEW_SHOWN, isShown);
        editor.apply();
    }

    public static boolean isAppReviewShown(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Reads false until storeAppReviewShown saves true.
        return preferences.getBoolean(APP_REVIEW_SHOWN, false);
    }

    /**
     * Records that the tutorial for one level number has been shown by adding that number to a
     * stored string set. The editor is taken before the set is read, but nothing is written until
     * apply() puts the whole new set.
     */
    public static void storeTutorialShown(Context context, String currentLevelNumber) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Set<String> tutorialPreferences = getFivePopPreferences(context).getStringSet(TUTORIAL_PREFS, null);
        // The stored set must not be modified in place, so work on a copy
        if (tutorialPreferences != null) {
            tutorialPreferences = new HashSet<>(tutorialPreferences);
        } else {
            tutorialPreferences = new HashSet<>();
        }
        // Adding a level number already present leaves the set unchanged, so repeated calls are
        // harmless.
        tutorialPreferences.add(currentLevelNumber);
        editor.putStringSet(TUTORIAL_PREFS, tutorialPreferences);
        editor.apply();
    }

    public static boolean isTutorialShown(Context context, String currentLevelNumber) {
        Set<String> tutorialPreferences = getFivePopPreferences(context).getStringSet(TUTORIAL_PREFS, null);
        // With no set stored yet, every level reads as not shown.
        return tutorialPreferences != null && tutorialPreferences.contains(currentLevelNumber);
    }

    public static void storeNoAdsAvailable(Context context, boolean value) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(NO_ADS, value);
        editor.apply();
    }

    public static boolean isNoAdsAvailable(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Reads false when never stored.
        return preferences.getBoolean(NO_ADS, false);
    }

    public static void storeFailCount(Context context, String levelNumber, int value) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // The key is per level: level number "12" gives "fail_count_12", so each level keeps its
        // own count.
        editor.putInt(FAIL_COUNT + "_" + levelNumber, value);
        editor.apply();
    }

    public static int getFailCount(Context context, String levelNumber) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // A level with no stored count reads as 0 failures.
        return preferences.getInt(FAIL_COUNT + "_" + levelNumber, 0);
    }

    public static void storeAssist1Count(Context context, String levelNumber, int value) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Per-level key built the same way, for example "assist_1_count_12" for level "12".
        editor.putInt(ASSIST_1_COUNT + "_" + levelNumber, value);
        editor.apply();
    }

    public static int getAssist1Count(Context context, String levelNumber) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Reads 0 when this level has no stored value.
        return preferences.getInt(ASSIST_1_COUNT + "_" + levelNumber, 0);
    }

    public static void storeAssist2Count(Context context, String levelNumber, int value) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Per-level key, for example "assist_2_count_12" for level "12".
        editor.putInt(ASSIST_2_COUNT + "_" + levelNumber, value);
        editor.apply();
    }

    public static int getAssist2Count(Context context, String levelNumber) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Reads 0 when this level has no stored value.
        return preferences.getInt(ASSIST_2_COUNT + "_" + levelNumber, 0);
    }

    public static void storeAlarmDays(final Context context, boolean value) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(DAYS_ALARM, value);
        editor.apply();
    }

    public static boolean isSetupAlarmDays(Context context) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // Reads false until storeAlarmDays saves true.
        return preferences.getBoolean(DAYS_ALARM, false);
    }

    public static void storeDaysTime(final Context context, int days, long milliseconds) {
        SharedPreferences preferences = getFivePopPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // The key is the day count appended to the alarm key, for example days 3 gives
        // "days_alarm_3". The suffix keeps this long from colliding with the boolean stored under
        // the bare key, since SharedPreferences throws ClassCastException when a key is read as a
        // different type.
        editor.putLong(DAYS_ALARM + "_" + days, milliseconds);
        editor.apply();
    }

    public static long getDaysTime(Context context, int days) {
        SharedPreferences preferences = getFivePopPreferences(context);
        // A day count with no stored time reads as 0.
        return preferences.getLong(DAYS_ALARM + "_" + days, 0);
    }
}
