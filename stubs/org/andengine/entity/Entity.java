/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.Entity. An entity is placed by its top-left
 * corner in its parent's coordinates (y grows downward), scaled about its scale centre and turned
 * clockwise by its rotation in degrees about its rotation centre. Each update runs its update
 * handlers and then its children, unless updates are ignored. Lists are copied on change, so
 * handlers and children may be added or removed from any thread and during an update.
 */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.util.color.Color;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps no entity modifiers, culling, skew or child-visibility flags, all of which AndEngine's
 * entity has.
 */
public class Entity implements IEntity {

    private IEntity mParent;
    private final List<IEntity> mChildren = new CopyOnWriteArrayList<IEntity>();
    private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();

    protected float mX;
    protected float mY;
    protected float mRotation = 0;
    protected float mRotationCenterX = 0;
    protected float mRotationCenterY = 0;
    protected float mScaleX = 1;
    protected float mScaleY = 1;
    protected float mScaleCenterX = 0;
    protected float mScaleCenterY = 0;

    private boolean mVisible = true;
    private boolean mIgnoreUpdate = false;
    private final Color mColor = new Color(1, 1, 1, 1);
    private int mTag = Integer.MIN_VALUE;
    private Object mUserData;

    public Entity(final float pX, final float pY) {
        this.mX = pX;
        this.mY = pY;
    }

    @Override
    public boolean hasParent() {
        return this.mParent != null;
    }

    @Override
    public IEntity getParent() {
        return this.mParent;
    }

    @Override
    public void setParent(final IEntity pEntity) {
        this.mParent = pEntity;
    }

    @Override
    public void attachChild(final IEntity pEntity) {
        if (pEntity.hasParent()) {
            throw new IllegalStateException("pEntity already has a parent!");
        }
        this.mChildren.add(pEntity);
        pEntity.setParent(this);
    }

    @Override
    public boolean detachChild(final IEntity pEntity) {
        final boolean removed = this.mChildren.remove(pEntity);
        if (removed) {
            pEntity.setParent(null);
        }
        return removed;
    }

    @Override
    public boolean detachSelf() {
        final IEntity parent = this.mParent;
        return parent != null && parent.detachChild(this);
    }

    @Override
    public float getX() {
        return this.mX;
    }

    @Override
    public float getY() {
        return this.mY;
    }

    @Override
    public void setPosition(final float pX, final float pY) {
        this.mX = pX;
        this.mY = pY;
    }

    @Override
    public float getRotation() {
        return this.mRotation;
    }

    @Override
    public void setRotation(final float pRotation) {
        this.mRotation = pRotation;
    }

    public float getScaleX() {
        return this.mScaleX;
    }

    public float getScaleY() {
        return this.mScaleY;
    }

    public void setScale(final float pScale) {
        this.mScaleX = pScale;
        this.mScaleY = pScale;
    }

    public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
        this.mScaleCenterX = pScaleCenterX;
        this.mScaleCenterY = pScaleCenterY;
    }

    public boolean isVisible() {
        return this.mVisible;
    }

    public void setVisible(final boolean pVisible) {
        this.mVisible = pVisible;
    }

    public Color getColor() {
        return this.mColor;
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue) {
        this.mColor.set(pRed, pGreen, pBlue);
    }

    public void setColor(final Color pColor) {
        this.mColor.set(pColor);
    }

    public float getAlpha() {
        return this.mColor.getAlpha();
    }

    public void setAlpha(final float pAlpha) {
        this.mColor.setAlpha(pAlpha);
    }

    public int getTag() {
        return this.mTag;
    }

    public void setTag(final int pTag) {
        this.mTag = pTag;
    }

    public Object getUserData() {
        return this.mUserData;
    }

    public void setUserData(final Object pUserData) {
        this.mUserData = pUserData;
    }

    public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
        this.mIgnoreUpdate = pIgnoreUpdate;
    }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        this.mUpdateHandlers.add(pUpdateHandler);
    }

    public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
        return this.mUpdateHandlers.remove(pUpdateHandler);
    }

    @Override
    public float[] getSceneCenterCoordinates() {
        return this.convertLocalToSceneCoordinates(0, 0);
    }

    /**
     * Returns a new array on each call, whereas AndEngine fills one shared temporary array that
     * the next conversion overwrites, so its callers must copy the result.
     */
    @Override
    public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
        // Scale about the scale centre, then turn about the rotation centre, then move to the position.
        final float scaledX = this.mScaleCenterX + (pX - this.mScaleCenterX) * this.mScaleX;
        final float scaledY = this.mScaleCenterY + (pY - this.mScaleCenterY) * this.mScaleY;
        final double rotationRad = Math.toRadians(this.mRotation);
        final float cos = (float) Math.cos(rotationRad);
        final float sin = (float) Math.sin(rotationRad);
        final float dX = scaledX - this.mRotationCenterX;
        final float dY = scaledY - this.mRotationCenterY;
        final float parentX = this.mRotationCenterX + dX * cos - dY * sin + this.mX;
        final float parentY = this.mRotationCenterY + dX * sin + dY * cos + this.mY;

        if (this.mParent != null) {
            return this.mParent.convertLocalToSceneCoordinates(parentX, parentY);
        }
        return new float[]{parentX, parentY};
    }

    /**
     * Also returns a new array, unlike AndEngine's shared temporary array.
     */
    @Override
    public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
        final float[] parentPoint = (this.mParent != null) ? this.mParent.convertSceneToLocalCoordinates(pX, pY) : new float[]{pX, pY};

        final double rotationRad = Math.toRadians(this.mRotation);
        final float cos = (float) Math.cos(rotationRad);
        final float sin = (float) Math.sin(rotationRad);
        final float dX = parentPoint[0] - this.mX - this.mRotationCenterX;
        final float dY = parentPoint[1] - this.mY - this.mRotationCenterY;
        final float scaledX = this.mRotationCenterX + dX * cos + dY * sin;
        final float scaledY = this.mRotationCenterY - dX * sin + dY * cos;
        return new float[]{this.mScaleCenterX + (scaledX - this.mScaleCenterX) / this.mScaleX,
                           this.mScaleCenterY + (scaledY - this.mScaleCenterY) / this.mScaleY};
    }

    @Override
    public final void onUpdate(final float pSecondsElapsed) {
        if (!this.mIgnoreUpdate) {
            this.onManagedUpdate(pSecondsElapsed);
        }
    }

    /**
     * AndEngine's entity runs its entity modifiers before the update handlers; this stub has none
     * to run.
     */
    protected void onManagedUpdate(final float pSecondsElapsed) {
        for (final IUpdateHandler updateHandler : this.mUpdateHandlers) {
            updateHandler.onUpdate(pSecondsElapsed);
        }
        for (final IEntity child : this.mChildren) {
            child.onUpdate(pSecondsElapsed);
        }
    }

    @Override
    public void reset() {
        this.mVisible = true;
        this.mIgnoreUpdate = false;
        this.mRotation = 0;
        this.mScaleX = 1;
        this.mScaleY = 1;
        this.mColor.set(Color.WHITE);
        for (final IEntity child : this.mChildren) {
            child.reset();
        }
    }
}
