/*
 * Plays one raw audio resource in a gapless loop by chaining two MediaPlayer objects. The current
 * player starts once prepared and builds a second player from the same resource, which is chained
 * as its next player. Each completion releases the finished player, promotes the next one and
 * builds a replacement. Unlike the game loop, pausing keeps both players alive, and the static
 * flag records which player to restart in resumeMusic. The players and the flag are static, so
 * every instance shares one pair, and creating a new instance replaces that pair.
 */
package com.brarero.fivepopgame.audio;

import android.content.Context;
import android.media.MediaPlayer;

public class MenuLoopMusicMediaPlayer {

    public static final String TAG = MenuLoopMusicMediaPlayer.class.getSimpleName();

    private Context mContext           = null;
    private int mResId                 = 0;
    private int mCounter               = 1;

    private static boolean currentMediaPlayer;

    /**
     * Static and shared by all instances, so methods called on any instance act on the most
     * recently created pair.
     */
    private static MediaPlayer mCurrentPlayer = null;
    private static MediaPlayer mNextPlayer    = null;

    private MenuLoopMusicMediaPlayer(Context context, int resId) {
        mContext = context;
        mResId   = resId;
        createCurrentMediaPlayer(context,resId);
    }

    public static MenuLoopMusicMediaPlayer create(Context context, int resId) {
        return new MenuLoopMusicMediaPlayer(context, resId);
    }

    public void createCurrentMediaPlayer(Context context, int resId){
        mCurrentPlayer = MediaPlayer.create(mContext,mResId);
        mCurrentPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Marks the current player as the one to resume before playback starts.
                currentMediaPlayer = true;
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
                // Chaining and the completion listener are set only once the next player is ready,
                // so onCompletion always has a prepared successor to promote.
                mCurrentPlayer.setNextMediaPlayer(mNextPlayer);
                mCurrentPlayer.setOnCompletionListener(onCompletionListener);
            }
        });
    }

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.release();
            // The released argument is the finished player; the chained next player is already
            // playing and becomes current here.
            mCurrentPlayer = mNextPlayer;
            createNextMediaPlayer();
        }
    };

    public boolean isPlaying(){
        // The next player exists only once the first one is prepared.
        return mCurrentPlayer.isPlaying() || (mNextPlayer != null && mNextPlayer.isPlaying());
    }

    public void resumeMusic(){
        // Restarts whichever player pauseMusic recorded. If the pause caught the next player
        // mid-play, the flag is false and only that player is started.
        if (currentMediaPlayer){
            if (mCurrentPlayer != null && !mCurrentPlayer.isPlaying()){
                mCurrentPlayer.start();
            }
        }else{
            if (mNextPlayer != null && !mNextPlayer.isPlaying()){
                mNextPlayer.start();
            }
        }
    }

    public void pauseMusic(){
        // Pauses without releasing, so resumeMusic can continue from the same position. If neither
        // player is playing, nothing changes and the flag keeps its previous value.
        if (mCurrentPlayer != null && mCurrentPlayer.isPlaying()){
            mCurrentPlayer.pause();
            currentMediaPlayer = true;
        }else if (mNextPlayer != null && mNextPlayer.isPlaying()){
            mNextPlayer.pause();
            currentMediaPlayer = false;
        }
    }

    /**
     * Releases both players but keeps the shared references. Those references then point to
     * released players until a new instance replaces them.
     */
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
        mCurrentPlayer = currentPlayer;
    }

    public MediaPlayer getNextPlayer() {
        return mNextPlayer;
    }

    public void setNextPlayer(MediaPlayer nextPlayer) {
        mNextPlayer = nextPlayer;
    }
}
