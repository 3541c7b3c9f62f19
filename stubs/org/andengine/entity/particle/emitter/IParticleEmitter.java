/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.particle.emitter.IParticleEmitter: where a
 * particle system's particles start.
 */
package org.andengine.entity.particle.emitter;

public interface IParticleEmitter {

    void getPositionOffset(float[] pOffset);
}
