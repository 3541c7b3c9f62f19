/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.particle.initializer.IParticleInitializer: sets
 * up each new particle of a particle system. No particles are drawn, so the values are only kept.
 */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;

public interface IParticleInitializer<T extends IEntity> {
}
