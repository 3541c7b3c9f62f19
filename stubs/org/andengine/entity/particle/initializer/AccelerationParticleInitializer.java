/*
 * Stand-in for AndEngine GLES2
 * org.andengine.entity.particle.initializer.AccelerationParticleInitializer: gives new particles an
 * acceleration (kept only; nothing is drawn).
 */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;

public class AccelerationParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {

    private final float mAccelerationX;
    private final float mAccelerationY;

    public AccelerationParticleInitializer(final float pAccelerationX, final float pAccelerationY) {
        this.mAccelerationX = pAccelerationX;
        this.mAccelerationY = pAccelerationY;
    }
}
