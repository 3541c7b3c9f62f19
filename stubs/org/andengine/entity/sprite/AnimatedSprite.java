/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.sprite.AnimatedSprite: a sprite one tile of a
 * tiled region in size that, while it is updated, steps through the tiles at the given frame time,
 * once or looping, and tells its listener when the animation starts, changes frame, ends a loop and
 * finishes.
 */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Extends Sprite rather than TiledSprite as the engine's AnimatedSprite does, so the current tile
 * index is only a number and shows no tile. Only the one-duration animate is here, with no
 * stopAnimation or isAnimationRunning as the engine has, so a looping animation runs until animate
 * is called again.
 */
public class AnimatedSprite extends Sprite {

    public static final int LOOP_CONTINUOUS = -1;

    private final TiledTextureRegion mTiledTextureRegion;
    private int mCurrentTileIndex;

    private boolean mAnimationRunning;
    private boolean mAnimationStartedFired;
    private long mFrameDurationMs;
    private int mInitialLoopCount;
    private int mRemainingLoopCount;
    private float mAnimationProgressMs;
    private IAnimationListener mAnimationListener;

    public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion,
                          final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        this.mTiledTextureRegion = pTiledTextureRegion;
    }

    public int getCurrentTileIndex() {
        return this.mCurrentTileIndex;
    }

    public void setCurrentTileIndex(final int pCurrentTileIndex) {
        this.mCurrentTileIndex = pCurrentTileIndex;
    }

    public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
        this.mFrameDurationMs = pFrameDurationEach;
        this.mInitialLoopCount = pLoop ? LOOP_CONTINUOUS : 0;
        this.mRemainingLoopCount = this.mInitialLoopCount;
        this.mAnimationListener = pAnimationListener;
        this.mAnimationProgressMs = 0;
        this.mAnimationStartedFired = false;
        this.mCurrentTileIndex = 0;
        this.mAnimationRunning = true;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        if (this.mAnimationRunning) {
            this.onAnimationUpdate(pSecondsElapsed);
        }
        super.onManagedUpdate(pSecondsElapsed);
    }

    private void onAnimationUpdate(final float pSecondsElapsed) {
        final IAnimationListener listener = this.mAnimationListener;
        if (!this.mAnimationStartedFired) {
            this.mAnimationStartedFired = true;
            if (listener != null) {
                listener.onAnimationStarted(this, this.mInitialLoopCount);
            }
        }

        final int frameCount = this.mTiledTextureRegion.getTileCount();
        final float loopDurationMs = frameCount * (float) this.mFrameDurationMs;
        this.mAnimationProgressMs += pSecondsElapsed * 1000;

        while (this.mAnimationProgressMs >= loopDurationMs) {
            if (this.mRemainingLoopCount == 0) {
                this.changeFrame(frameCount - 1);
                this.mAnimationRunning = false;
                if (listener != null) {
                    listener.onAnimationFinished(this);
                }
                return;
            }
            this.mAnimationProgressMs -= loopDurationMs;
            if (this.mRemainingLoopCount > 0) {
                this.mRemainingLoopCount--;
            }
            if (listener != null) {
                listener.onAnimationLoopFinished(this, this.mRemainingLoopCount, this.mInitialLoopCount);
            }
        }

        this.changeFrame((int) (this.mAnimationProgressMs / this.mFrameDurationMs));
    }

    private void changeFrame(final int pNewFrameIndex) {
        final int oldFrameIndex = this.mCurrentTileIndex;
        if (pNewFrameIndex != oldFrameIndex) {
            this.mCurrentTileIndex = pNewFrameIndex;
            if (this.mAnimationListener != null) {
                this.mAnimationListener.onAnimationFrameChanged(this, oldFrameIndex, pNewFrameIndex);
            }
        }
    }

    public interface IAnimationListener {

        void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

        void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

        void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

        void onAnimationFinished(AnimatedSprite pAnimatedSprite);
    }
}
