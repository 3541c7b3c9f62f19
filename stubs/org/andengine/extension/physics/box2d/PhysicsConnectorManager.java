/*
 * Stand-in for the AndEngine Box2D extension's org.andengine.extension.physics.box2d.PhysicsConnectorManager:
 * the physics world's connectors, updated after each step.
 */
package org.andengine.extension.physics.box2d;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.shape.IShape;

import java.util.concurrent.CopyOnWriteArrayList;

public class PhysicsConnectorManager extends CopyOnWriteArrayList<PhysicsConnector> implements IUpdateHandler {

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        for (final PhysicsConnector physicsConnector : this) {
            physicsConnector.onUpdate(pSecondsElapsed);
        }
    }

    @Override
    public void reset() {
        for (final PhysicsConnector physicsConnector : this) {
            physicsConnector.reset();
        }
    }

    /**
     * The connector of the shape, or null when it has none.
     */
    public PhysicsConnector findPhysicsConnectorByShape(final IShape pShape) {
        for (final PhysicsConnector physicsConnector : this) {
            if (physicsConnector.getShape() == pShape) {
                return physicsConnector;
            }
        }
        return null;
    }
}
