/*
 * Stand-in for the AndEngine Box2D extension's org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.
 * The game counts 180 scene pixels to one Box2D metre (its drag and bomb code convert with 180), so
 * that is the default ratio here.
 */
package org.andengine.extension.physics.box2d.util.constants;

public interface PhysicsConstants {

    float PIXEL_TO_METER_RATIO_DEFAULT = 180.0f;
}
