/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.particle.modifier.IParticleModifier: changes a
 * particle over its life. No particles are drawn, so the values are only kept.
 */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.initializer.IParticleInitializer;

public interface IParticleModifier<T extends IEntity> extends IParticleInitializer<T> {
}
