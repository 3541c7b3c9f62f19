/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.scene.background.SpriteBackground: a sprite as
 * the scene's background.
 */
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

public class SpriteBackground implements IBackground {

    private final Sprite mSprite;

    public SpriteBackground(final Sprite pSprite) {
        this.mSprite = pSprite;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        this.mSprite.onUpdate(pSecondsElapsed);
    }

    @Override
    public void reset() {
        this.mSprite.reset();
    }
}
