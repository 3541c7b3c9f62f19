/*
 * Stand-in for AndEngine GLES2
 * org.andengine.entity.particle.initializer.RotationParticleInitializer: gives new particles a
 * rotation range (kept only; nothing is drawn).
 */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;

public class RotationParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {

    private final float mMinRotation;
    private final float mMaxRotation;

    public RotationParticleInitializer(final float pMinRotation, final float pMaxRotation) {
        this.mMinRotation = pMinRotation;
        this.mMaxRotation = pMaxRotation;
    }
}
