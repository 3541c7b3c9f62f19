/*
 * Plays one raw audio resource in a gapless loop by chaining two MediaPlayer objects. The current
 * player starts once prepared, then builds a second player from the same resource. When that
 * player is prepared, it is set as the current player's next player so playback passes over
 * without a gap. On completion the finished player is released, the next one becomes current and a
 * new next player is built, repeating the cycle. Pausing releases both players, so a paused
 * instance is not resumed; a new one is created instead.
 */
package com.brarero.fivepopgame.audio;

import android.content.Context;
import android.media.MediaPlayer;

public class GameLoopMusicMediaPlayer  {

    public static final String TAG = GameLoopMusicMediaPlayer.class.getSimpleName();

    private Context mContext           = null;
    private int mResId                 = 0;
    private int mCounter               = 1;

    /**
     * Static, so shared by every instance. pauseMusic sets it to true when the current player was
     * playing, and to false otherwise.
     */
    private static boolean currentMediaPlayer;

    private MediaPlayer mCurrentPlayer = null;
    private MediaPlayer mNextPlayer    = null;

    private GameLoopMusicMediaPlayer(Context context, int resId) {
        mContext = context;
        mResId   = resId;
        createCurrentMediaPlayer(context,resId);
    }

    public static GameLoopMusicMediaPlayer create(Context context, int resId) {
        return new GameLoopMusicMediaPlayer(context, resId);
    }

    public void createCurrentMediaPlayer(Context context, int resId){
        mCurrentPlayer = MediaPlayer.create(context,resId);
        mCurrentPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mCurrentPlayer.start();
                createNextMediaPlayer();
            }
        });
    }

    public void createNextMediaPlayer(){
        mNextPlayer =  MediaPlayer.create(mContext, mResId);
        mNextPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The completion listener is attached only here, so the swap in onCompletion
                // happens only once a next player has been prepared.
                mCurrentPlayer.setNextMediaPlayer(mNextPlayer);
                mCurrentPlayer.setOnCompletionListener(onCompletionListener);
            }
        });
    }

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // The argument is the player that just finished. The chained next player has already
            // taken over, so releasing this one does not interrupt the sound.
            mediaPlayer.release();
            mCurrentPlayer = mNextPlayer;
            createNextMediaPlayer();
        }
    };

    public void pauseMusic(){
        if (mCurrentPlayer != null && mCurrentPlayer.isPlaying()){
            mCurrentPlayer.pause();
            currentMediaPlayer = true;
        }else{
            if (mNextPlayer != null && mNextPlayer.isPlaying()){
                mNextPlayer.pause();
            }
            currentMediaPlayer = false;
        }
        // Both players are released right after pausing, so this object cannot resume;
        // AudioEffects discards it and creates a new one.
        stopMusic();
    }

    public void stopMusic(){
        if (mCurrentPlayer != null){
            mCurrentPlayer.release();
        }
        if (mNextPlayer != null){
            mNextPlayer.release();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public int getResId() {
        return mResId;
    }

    public void setResId(int resId) {
        this.mResId = resId;
    }

    public int getCounter() {
        return mCounter;
    }

    public void setCounter(int counter) {
        this.mCounter = counter;
    }

    public boolean isCurrentMediaPlayer() {
        return currentMediaPlayer;
    }

    public void setCurrentMediaPlayer(boolean currentPlayer) {
        currentMediaPlayer = currentPlayer;
    }

    public MediaPlayer getCurrentPlayer() {
        return mCurrentPlayer;
    }

    public void setCurrentPlayer(MediaPlayer currentPlayer) {
        this.mCurrentPlayer = currentPlayer;
    }

    public MediaPlayer getNextPlayer() {
        return mNextPlayer;
    }

    public void setNextPlayer(MediaPlayer nextPlayer) {
        this.mNextPlayer = nextPlayer;
    }
}
