/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.particle.ParticleSystem: an entity that takes
 * part in updates like any other and keeps its emitter, rates, initializers and modifiers. No
 * particles are made, since nothing is drawn.
 */
package org.andengine.entity.particle;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.particle.emitter.IParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;

import java.util.ArrayList;
import java.util.List;

/**
 * The rates and maximum are stored but never read, whereas AndEngine spawns particles between the
 * two rates per second, up to the maximum live count.
 */
public class ParticleSystem<T extends IEntity> extends Entity {

    private final IParticleEmitter mParticleEmitter;
    private final float mRateMinimum;
    private final float mRateMaximum;
    private final int mParticlesMaximum;
    private final List<IParticleInitializer<T>> mParticleInitializers = new ArrayList<IParticleInitializer<T>>();
    private final List<IParticleModifier<T>> mParticleModifiers = new ArrayList<IParticleModifier<T>>();

    public ParticleSystem(final IParticleEmitter pParticleEmitter, final float pRateMinimum, final float pRateMaximum,
                          final int pParticlesMaximum) {
        super(0, 0);
        this.mParticleEmitter = pParticleEmitter;
        this.mRateMinimum = pRateMinimum;
        this.mRateMaximum = pRateMaximum;
        this.mParticlesMaximum = pParticlesMaximum;
    }

    public void addParticleInitializer(final IParticleInitializer<T> pParticleInitializer) {
        this.mParticleInitializers.add(pParticleInitializer);
    }

    public void addParticleModifier(final IParticleModifier<T> pParticleModifier) {
        this.mParticleModifiers.add(pParticleModifier);
    }
}
