/*
 * Stand-in for AndEngine GLES2
 * org.andengine.entity.particle.initializer.VelocityParticleInitializer: gives new particles a
 * velocity range (kept only; nothing is drawn).
 */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;

/**
 * Nothing here reads these ranges, whereas AndEngine picks each particle's velocity at random
 * within them.
 */
public class VelocityParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {

    private final float mVelocityMinX;
    private final float mVelocityMaxX;
    private final float mVelocityMinY;
    private final float mVelocityMaxY;

    public VelocityParticleInitializer(final float pVelocityMinX, final float pVelocityMaxX, final float pVelocityMinY,
                                       final float pVelocityMaxY) {
        this.mVelocityMinX = pVelocityMinX;
        this.mVelocityMaxX = pVelocityMaxX;
        this.mVelocityMinY = pVelocityMinY;
        this.mVelocityMaxY = pVelocityMaxY;
    }
}
