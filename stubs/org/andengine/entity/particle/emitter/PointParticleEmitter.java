/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.particle.emitter.PointParticleEmitter:
 * particles start at one point.
 */
package org.andengine.entity.particle.emitter;

/**
 * The centre is fixed here, whereas AndEngine's emitter can be moved with setCenter.
 */
public class PointParticleEmitter implements IParticleEmitter {

    private final float mCenterX;
    private final float mCenterY;

    public PointParticleEmitter(final float pCenterX, final float pCenterY) {
        this.mCenterX = pCenterX;
        this.mCenterY = pCenterY;
    }

    @Override
    public void getPositionOffset(final float[] pOffset) {
        pOffset[0] = this.mCenterX;
        pOffset[1] = this.mCenterY;
    }
}
