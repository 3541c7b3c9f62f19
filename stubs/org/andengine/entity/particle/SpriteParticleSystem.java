/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.particle.SpriteParticleSystem: a particle system
 * whose particles would be sprites of the given texture region.
 */
package org.andengine.entity.particle;

import org.andengine.entity.particle.emitter.IParticleEmitter;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Stores the texture region and ignores the vertex buffer object manager, whereas AndEngine builds
 * each particle's Sprite from both.
 */
public class SpriteParticleSystem extends ParticleSystem<Sprite> {

    private final ITextureRegion mTextureRegion;

    public SpriteParticleSystem(final IParticleEmitter pParticleEmitter, final float pRateMinimum, final float pRateMaximum,
                                final int pParticlesMaximum, final ITextureRegion pTextureRegion,
                                final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pParticleEmitter, pRateMinimum, pRateMaximum, pParticlesMaximum);
        this.mTextureRegion = pTextureRegion;
    }
}
