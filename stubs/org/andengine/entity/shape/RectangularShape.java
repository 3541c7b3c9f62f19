/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.shape.RectangularShape: a rectangle of the given
 * size whose scale and rotation centres start at its middle, so setScale keeps its centre in place.
 * A point is inside when it falls in the rectangle after the entity's scale and rotation.
 */
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public abstract class RectangularShape extends Entity implements IAreaShape {

    protected float mWidth;
    protected float mHeight;
    private boolean mCullingEnabled;

    public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY);
        this.mWidth = pWidth;
        this.mHeight = pHeight;
        this.mScaleCenterX = pWidth * 0.5f;
        this.mScaleCenterY = pHeight * 0.5f;
        this.mRotationCenterX = pWidth * 0.5f;
        this.mRotationCenterY = pHeight * 0.5f;
    }

    @Override
    public float getWidth() {
        return this.mWidth;
    }

    @Override
    public float getHeight() {
        return this.mHeight;
    }

    public void setWidth(final float pWidth) {
        this.mWidth = pWidth;
    }

    public void setHeight(final float pHeight) {
        this.mHeight = pHeight;
    }

    @Override
    public float getWidthScaled() {
        return this.mWidth * this.mScaleX;
    }

    @Override
    public float getHeightScaled() {
        return this.mHeight * this.mScaleY;
    }

    public boolean isCullingEnabled() {
        return this.mCullingEnabled;
    }

    public void setCullingEnabled(final boolean pCullingEnabled) {
        this.mCullingEnabled = pCullingEnabled;
    }

    @Override
    public float[] getSceneCenterCoordinates() {
        return this.convertLocalToSceneCoordinates(this.mWidth * 0.5f, this.mHeight * 0.5f);
    }

    @Override
    public boolean contains(final float pX, final float pY) {
        final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
        return local[0] >= 0 && local[0] <= this.mWidth && local[1] >= 0 && local[1] <= this.mHeight;
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        return false;
    }
}
