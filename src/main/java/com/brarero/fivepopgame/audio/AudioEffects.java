/*
 * Central static sound layer for the game. The constructor must run before any static method: it
 * stores a context, creates a SoundPool and loads all fifteen short effects into static ID fields.
 * Each play method checks the effects preference, then passes its ID to playEffects, which scales
 * the volume by the music stream level. Music uses two looping players. The menu loop is paused
 * and resumed in place. Game music is released on pause and rebuilt on resume, and resuming it
 * also pauses the menu loop. Both music resumes do nothing when the music preference is off.
 */
package com.brarero.fivepopgame.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.utils.SharedPrefs;

import org.andengine.audio.sound.Sound;

public class AudioEffects {

    /**
     * SoundPool IDs returned by load in loadSounds. They are static, so constructing another
     * AudioEffects replaces them together with the pool they belong to.
     */
    private static int clickSoundId;
    private static int pointCountSoundId;
    private static int lostLifeSoundId;
    private static int errorSoundId;
    private static int failedSoundId;
    private static int successSoundId;
    private static int jokerSoundId;
    private static int ballSoundId;
    private static int blockSoundId;
    private static int starSoundId;
    private static int bombSoundId;
    private static int colorJamSoundId;
    private static int gameStartSoundId;
    private static int specialPop1SoundId;
    private static int specialPop2SoundId;

    /**
     * Set only by the constructor. Most effect methods and both music resumes read preferences
     * through it, so they need an instance to have been built first.
     */
    private static Context mContext;

    public static MediaPlayer levelAlarmEffect = null;

    /**
     * Built lazily by resumeMenuMusic and kept across pauses so it can continue where it stopped.
     */
    public static MenuLoopMusicMediaPlayer menuLoopMusic;

    /**
     * Null while game music is stopped: pauseGameMusic clears it and resumeGameMusic assigns a new
     * player.
     */
    public static GameLoopMusicMediaPlayer gameLoopMusic;

    private static SoundPool soundPool;
    private static AudioManager audioManager;

    /**
     * Caps how many pool streams can play at the same time.
     */
    private final static int MAX_STREAMS = 20;
    private final static int STREAM_TYPE = AudioManager.STREAM_MUSIC;
    private final static int SRC_QUALITY = 0;

    public AudioEffects(Context context){
        mContext          = context;
        audioManager      = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        // API 21 and later use SoundPool.Builder. Older versions use the legacy constructor, which
        // also takes the stream type and a quality value of 0.
        if(Build.VERSION.SDK_INT >= 21) {
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(MAX_STREAMS)
                    .build();
        }else{
            soundPool = new SoundPool(MAX_STREAMS,STREAM_TYPE,SRC_QUALITY);
        }
        // Runs last so that soundPool and mContext are already set when the IDs are requested.
        loadSounds();
    }

    public static void pauseMenuMusic(){
       // Pauses without releasing, so resumeMenuMusic can continue from the same position.
       if (menuLoopMusic != null){
           menuLoopMusic.pauseMusic();
       }
    }

    public static void resumeMenuMusic(){
       if (SharedPrefs.getMusicsSituation(mContext.getApplicationContext())){
           // The first resume with music enabled builds and starts the loop. Later resumes restart
           // the paused player instead.
           if (menuLoopMusic == null){
               menuLoopMusic = MenuLoopMusicMediaPlayer.create(mContext,R.raw.menu_music_loop);
           }else {
               menuLoopMusic.resumeMusic();
           }
       }
    }

    public static void pauseGameMusic(){
        if (gameLoopMusic != null){
            // GameLoopMusicMediaPlayer.pauseMusic also releases its players, so the reference is
            // dropped. The next resume then builds a fresh player from the start of the track.
            gameLoopMusic.pauseMusic();
            gameLoopMusic = null;
        }
    }

    public static void resumeGameMusic(){
        if (SharedPrefs.getMusicsSituation(mContext.getApplicationContext())){
            // The menu loop is paused first so the two tracks do not play together.
            if (menuLoopMusic != null){
                menuLoopMusic.pauseMusic();
            }
            gameLoopMusic = GameLoopMusicMediaPlayer.create(mContext,R.raw.game_music_loop);
        }
    }

    private static void playEffects(int soundId){
        // Effects follow the music stream's current level as a fraction of its maximum. For
        // example, a level of 6 out of 15 gives 0.4 for both the left and right channels.
        float actVolume = audioManager.getStreamVolume(STREAM_TYPE);
        float maxVolume = audioManager.getStreamMaxVolume(STREAM_TYPE);
        float volume = actVolume / maxVolume;
        int priority = 1; //priority 0=lowest priority
        int no_loop = 0; //loop 0=no_loop, -1=loop_forever;
        float normal_playback_rate = 1f;//playback rate, 1=normal_playback_rate
        soundPool.play(soundId, volume, volume, priority, no_loop, normal_playback_rate);
    }

    public static void startButtonClickedEffect(Context context){
        // Only this method reads the preference through the caller's context; the other effect
        // methods use the stored one.
        if (SharedPrefs.getEffectsSituation(context.getApplicationContext())){
            playEffects(clickSoundId);
        }
    }

    public static void playPointCountEffect(Context context){
        if (SharedPrefs.getEffectsSituation(mContext)){
            playEffects(pointCountSoundId);
        }
    }

    public static void playLostLifeEffect(Context context){
        if (SharedPrefs.getEffectsSituation(mContext)){
            playEffects(lostLifeSoundId);
        }
    }

    public static void playErrorEffectForWarningActivity(Context context){
        if (SharedPrefs.getEffectsSituation(mContext)){
            playEffects(errorSoundId);
        }
    }

    public static void playFailedActivityEffect(Context context){
        if (SharedPrefs.getEffectsSituation(mContext)){
            playEffects(failedSoundId);
        }
    }

    public static void playSuccessActivityEffect(Context context){
        if (SharedPrefs.getEffectsSituation(mContext)){
            playEffects(successSoundId);
        }
    }

    public static void playBrickEffect(Context context){
        if (SharedPrefs.getEffectsSituation(mContext)){
            playEffects(blockSoundId);
        }
    }

    public static void playBombEffect(Context context){
        if (SharedPrefs.getEffectsSituation(mContext)){
            playEffects(bombSoundId);
        }
    }

    public static void playJokerEffect(Context context){
        if(SharedPrefs.getEffectsSituation(mContext)){
            playEffects(jokerSoundId);
        }
    }

    public static void playStarEffect(Context context){
        if (SharedPrefs.getEffectsSituation(mContext)){
            playEffects(starSoundId);
        }
    }

    public static void playBallBounceEffect(Context context){
        if(SharedPrefs.getEffectsSituation(mContext)){
            playEffects(ballSoundId);
        }
    }

    public static void playGameStartEffect(Context context){
        if (SharedPrefs.getEffectsSituation(mContext)){
            playEffects(gameStartSoundId);
        }
    }

    public static void playSpecialPop1Effect(Context context){
        if (SharedPrefs.getEffectsSituation(mContext)){
            playEffects(specialPop1SoundId);
        }
    }

    public static void playSpecialPop2Effect(Context context){
        if (SharedPrefs.getEffectsSituation(mContext)){
            playEffects(specialPop2SoundId);
        }
    }

    /**
     * Plays an AndEngine Sound supplied by the caller instead of a pooled effect, and does nothing
     * when that sound is null.
     */
    public static void playInGameEffect(Context context,Sound sound){
        if (SharedPrefs.getEffectsSituation(mContext) && sound != null){
            sound.play();
        }
    }

    public static void playColorJamEffect(Context context){
        if (SharedPrefs.getEffectsSituation(mContext)){
            playEffects(colorJamSoundId);
        }
    }

    /**
     * The last load argument is the load priority, 1 for every effect. Each returned ID goes into
     * the static field its play method reads.
     */
    private void loadSounds(){
        clickSoundId      = soundPool.load(mContext,R.raw.click,1);
        pointCountSoundId = soundPool.load(mContext,R.raw.puan_count,1);
        lostLifeSoundId   = soundPool.load(mContext,R.raw.lost_life,1);
        errorSoundId      = soundPool.load(mContext, R.raw.error,1);
        failedSoundId     = soundPool.load(mContext,R.raw.fail,1);
        successSoundId    = soundPool.load(mContext,R.raw.succeed,1);

        jokerSoundId      = soundPool.load(mContext,R.raw.joker_sekme,1);
        ballSoundId       = soundPool.load(mContext,R.raw.top_sekme,1);
        blockSoundId      = soundPool.load(mContext,R.raw.brick_sekme,1);
        starSoundId       = soundPool.load(mContext,R.raw.yildiz_pop,1);
        bombSoundId       = soundPool.load(mContext,R.raw.bomba_sekme,1);
        colorJamSoundId   = soundPool.load(mContext,R.raw.color_jam,1);
        gameStartSoundId  = soundPool.load(mContext,R.raw.start,1);
        specialPop1SoundId  = soundPool.load(mContext,R.raw.specialpop,1);
        specialPop2SoundId  = soundPool.load(mContext,R.raw.specialpop2,1);
    }

}
