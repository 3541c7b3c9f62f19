/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.sprite.ButtonSprite: a sprite that, as a touch
 * area of its scene, is pressed by a touch down inside it and clicked when that touch comes up; a
 * touch moving out of it or cancelled lets it go without a click. It takes every touch handed to it.
 */
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends Sprite {

    private OnClickListener mOnClickListener;
    private boolean mPressed;

    public ButtonSprite(final float pX, final float pY, final ITextureRegion pTextureRegion,
                        final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    }

    public void setOnClickListener(final OnClickListener pOnClickListener) {
        this.mOnClickListener = pOnClickListener;
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        switch (pSceneTouchEvent.getAction()) {
            case TouchEvent.ACTION_DOWN:
                this.mPressed = true;
                break;
            case TouchEvent.ACTION_MOVE:
                if (!this.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
                    this.mPressed = false;
                }
                break;
            case TouchEvent.ACTION_UP:
                if (this.mPressed) {
                    this.mPressed = false;
                    if (this.mOnClickListener != null) {
                        this.mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
                    }
                }
                break;
            case TouchEvent.ACTION_CANCEL:
                this.mPressed = false;
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnClickListener {

        void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }
}
