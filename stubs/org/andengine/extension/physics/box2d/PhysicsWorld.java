/*
 * Stand-in for the AndEngine Box2D extension's org.andengine.extension.physics.box2d.PhysicsWorld:
 * a gdx-box2d World that, registered as an update handler, steps by the seconds of each update and
 * then moves the connected shapes to their bodies. Loads the gdx-box2d natives before the first
 * world is made.
 */
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import org.andengine.engine.handler.IUpdateHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The velocity and position iterations are fixed at 8 here, whereas the engine's PhysicsWorld
 * takes them in a constructor and has setters for them.
 */
public class PhysicsWorld implements IUpdateHandler {

    public static final int VELOCITY_ITERATIONS_DEFAULT = 8;
    public static final int POSITION_ITERATIONS_DEFAULT = 8;

    static {
        Box2D.init();
    }

    protected final World mWorld;
    protected final PhysicsConnectorManager mPhysicsConnectorManager = new PhysicsConnectorManager();

    public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep) {
        this.mWorld = new World(pGravity, pAllowSleep);
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        this.mWorld.step(pSecondsElapsed, VELOCITY_ITERATIONS_DEFAULT, POSITION_ITERATIONS_DEFAULT);
        this.mPhysicsConnectorManager.onUpdate(pSecondsElapsed);
    }

    @Override
    public void reset() {
        this.mPhysicsConnectorManager.reset();
    }

    public PhysicsConnectorManager getPhysicsConnectorManager() {
        return this.mPhysicsConnectorManager;
    }

    public void registerPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
        this.mPhysicsConnectorManager.add(pPhysicsConnector);
    }

    public void unregisterPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
        this.mPhysicsConnectorManager.remove(pPhysicsConnector);
    }

    public void clearPhysicsConnectors() {
        this.mPhysicsConnectorManager.clear();
    }

    public void setContactListener(final ContactListener pListener) {
        this.mWorld.setContactListener(pListener);
    }

    public Body createBody(final BodyDef pDef) {
        return this.mWorld.createBody(pDef);
    }

    public void destroyBody(final Body pBody) {
        this.mWorld.destroyBody(pBody);
    }

    public void destroyJoint(final Joint pJoint) {
        this.mWorld.destroyJoint(pJoint);
    }

    public void clearForces() {
        this.mWorld.clearForces();
    }

    /**
     * The bodies of the world when called; bodies may be destroyed while iterating.
     */
    public Iterator<Body> getBodies() {
        final Array<Body> bodies = new Array<Body>();
        this.mWorld.getBodies(bodies);
        final List<Body> bodyList = new ArrayList<Body>(bodies.size);
        for (final Body body : bodies) {
            bodyList.add(body);
        }
        return bodyList.iterator();
    }
}
