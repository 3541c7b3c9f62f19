/*
 * Stand-in for the AndEngine Box2D extension's org.andengine.extension.physics.box2d.PhysicsConnector:
 * after each physics step it puts the shape's centre on its body's position (metres times the
 * pixel to metre ratio) and turns the shape to the body's angle.
 */
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.util.math.MathUtils;

/**
 * The pixel to metre ratio is always the default here, whereas the engine's PhysicsConnector also
 * has constructors that take a ratio.
 */
public class PhysicsConnector implements IUpdateHandler {

    private final IAreaShape mShape;
    private final Body mBody;
    private final float mShapeHalfBaseWidth;
    private final float mShapeHalfBaseHeight;
    private final boolean mUpdatePosition;
    private final boolean mUpdateRotation;
    private final float mPixelToMeterRatio;

    public PhysicsConnector(final IAreaShape pAreaShape, final Body pBody, final boolean pUpdatePosition, final boolean pUpdateRotation) {
        this.mShape = pAreaShape;
        this.mBody = pBody;
        this.mUpdatePosition = pUpdatePosition;
        this.mUpdateRotation = pUpdateRotation;
        this.mPixelToMeterRatio = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        this.mShapeHalfBaseWidth = pAreaShape.getWidth() * 0.5f;
        this.mShapeHalfBaseHeight = pAreaShape.getHeight() * 0.5f;
    }

    public IAreaShape getShape() {
        return this.mShape;
    }

    public Body getBody() {
        return this.mBody;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        if (this.mUpdatePosition) {
            final Vector2 position = this.mBody.getPosition();
            this.mShape.setPosition(position.x * this.mPixelToMeterRatio - this.mShapeHalfBaseWidth,
                                    position.y * this.mPixelToMeterRatio - this.mShapeHalfBaseHeight);
        }
        if (this.mUpdateRotation) {
            this.mShape.setRotation(MathUtils.radToDeg(this.mBody.getAngle()));
        }
    }

    @Override
    public void reset() {
    }
}
