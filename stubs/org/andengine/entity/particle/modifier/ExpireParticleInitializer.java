/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.particle.modifier.ExpireParticleInitializer:
 * gives new particles a life time in seconds (kept only; nothing is drawn).
 */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.initializer.IParticleInitializer;

public class ExpireParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {

    private final float mLifeTime;

    public ExpireParticleInitializer(final float pLifeTime) {
        this.mLifeTime = pLifeTime;
    }
}
