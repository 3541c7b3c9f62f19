/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.particle.initializer.ColorParticleInitializer:
 * gives new particles a colour (kept only; nothing is drawn).
 */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;

public class ColorParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {

    private final float mRed;
    private final float mGreen;
    private final float mBlue;

    public ColorParticleInitializer(final float pRed, final float pGreen, final float pBlue) {
        this.mRed = pRed;
        this.mGreen = pGreen;
        this.mBlue = pBlue;
    }
}
