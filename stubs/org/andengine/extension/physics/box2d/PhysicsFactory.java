/*
 * Stand-in for the AndEngine Box2D extension's org.andengine.extension.physics.box2d.PhysicsFactory:
 * fixture definitions, and circle and box bodies made at a shape's centre from its scaled size and
 * its rotation, in metres of the default pixel to metre ratio.
 */
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.util.math.MathUtils;

/**
 * Every body and radius uses the default pixel to metre ratio here; the engine also has overloads
 * that take a ratio, and fixture definitions that set the sensor flag and collision filter.
 */
public class PhysicsFactory {

    public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction) {
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = pDensity;
        fixtureDef.restitution = pElasticity;
        fixtureDef.friction = pFriction;
        fixtureDef.isSensor = false;
        return fixtureDef;
    }

    public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape, final BodyDef.BodyType pBodyType,
                                        final FixtureDef pFixtureDef) {
        final float pixelToMeterRatio = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        final CircleShape circleShape = new CircleShape();
        circleShape.setRadius(pAreaShape.getWidthScaled() * 0.5f / pixelToMeterRatio);
        return createBody(pPhysicsWorld, pAreaShape, pBodyType, pFixtureDef, circleShape);
    }

    public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape, final BodyDef.BodyType pBodyType,
                                     final FixtureDef pFixtureDef) {
        final float pixelToMeterRatio = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        final PolygonShape boxShape = new PolygonShape();
        boxShape.setAsBox(pAreaShape.getWidthScaled() * 0.5f / pixelToMeterRatio, pAreaShape.getHeightScaled() * 0.5f / pixelToMeterRatio);
        return createBody(pPhysicsWorld, pAreaShape, pBodyType, pFixtureDef, boxShape);
    }

    private static Body createBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape, final BodyDef.BodyType pBodyType,
                                   final FixtureDef pFixtureDef, final Shape pShape) {
        final float pixelToMeterRatio = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        final float[] sceneCenterCoordinates = pAreaShape.getSceneCenterCoordinates();

        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = pBodyType;
        bodyDef.position.x = sceneCenterCoordinates[0] / pixelToMeterRatio;
        bodyDef.position.y = sceneCenterCoordinates[1] / pixelToMeterRatio;
        bodyDef.angle = MathUtils.degToRad(pAreaShape.getRotation());

        final Body body = pPhysicsWorld.createBody(bodyDef);
        pFixtureDef.shape = pShape;
        body.createFixture(pFixtureDef);
        pFixtureDef.shape = null;
        pShape.dispose();
        return body;
    }
}
