/*
 * Stand-in for AndEngine GLES2
 * org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer: gives new particles a
 * GL blend function (kept only; nothing is drawn).
 */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;

public class BlendFunctionParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {

    private final int mBlendFunctionSource;
    private final int mBlendFunctionDestination;

    public BlendFunctionParticleInitializer(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
        this.mBlendFunctionSource = pBlendFunctionSource;
        this.mBlendFunctionDestination = pBlendFunctionDestination;
    }
}
