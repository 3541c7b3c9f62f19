/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.particle.modifier.ColorParticleModifier: tints
 * particles between two times of their life (kept only; nothing is drawn).
 */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;

/**
 * Nothing reads these values, whereas AndEngine moves each channel linearly between its two values
 * over the given span of the particle's life.
 */
public class ColorParticleModifier<T extends IEntity> implements IParticleModifier<T> {

    private final float mFromTime;
    private final float mToTime;
    private final float mFromRed;
    private final float mToRed;
    private final float mFromGreen;
    private final float mToGreen;
    private final float mFromBlue;
    private final float mToBlue;

    public ColorParticleModifier(final float pFromTime, final float pToTime, final float pFromRed, final float pToRed,
                                 final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue) {
        this.mFromTime = pFromTime;
        this.mToTime = pToTime;
        this.mFromRed = pFromRed;
        this.mToRed = pToRed;
        this.mFromGreen = pFromGreen;
        this.mToGreen = pToGreen;
        this.mFromBlue = pFromBlue;
        this.mToBlue = pToBlue;
    }
}
