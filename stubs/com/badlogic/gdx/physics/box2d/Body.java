/*
 * Stand-in for com.badlogic.gdx.physics.box2d.Body of gdx-box2d 1.11.0, as the AndEngine Box2D
 * extension ships it: the game's bodies carry an attached sprite, a colour name and removed,
 * contacted and impulse values beside the native body. This class takes the place of gdx's Body
 * on the class path, binds to the same natives of gdx-box2d (the JNI names come from this class
 * and method names) and keeps the members gdx's World, Fixture, Contact and joints use.
 */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import org.andengine.entity.sprite.Sprite;

public class Body implements Pool.Poolable {

    protected long addr;
    private final float[] tmp = new float[4];
    private final World world;
    private Array<Fixture> fixtures = new Array<Fixture>(2);
    protected Array<JointEdge> joints = new Array<JointEdge>(2);
    private Object userData;

    private final Transform transform = new Transform();
    private final Vector2 position = new Vector2();
    private final Vector2 linearVelocity = new Vector2();
    private final Vector2 localPoint = new Vector2();
    private final Vector2 localVector = new Vector2();

    private Sprite attachedSprite;
    private boolean isRemoved = false;
    private boolean isContacted = false;
    private String color;
    private float impulseValue;

    protected Body(World world, long addr) {
        this.world = world;
        this.addr = addr;
    }

    /**
     * Called by World.createBody with the address of the new native body.
     */
    protected void reset(long addr) {
        this.addr = addr;
        this.userData = null;
        for (int i = 0; i < fixtures.size; i++) {
            world.freeFixtures.free(fixtures.get(i));
        }
        fixtures.clear();
        joints.clear();
        attachedSprite = null;
        isRemoved = false;
        isContacted = false;
        color = null;
        impulseValue = 0;
    }

    /**
     * World.destroyBody hands the destroyed body to the world's body pool. It is taken out again at
     * once, so that every createBody makes a new Body: the game keeps references to destroyed
     * bodies (flagged removed) and must never see one of them come back as a new body.
     */
    @Override
    public void reset() {
        world.freeBodies.obtain();
    }

    public Fixture createFixture(FixtureDef def) {
        long fixtureAddr = jniCreateFixture(addr, def.shape.addr, def.friction, def.restitution, def.density, def.isSensor,
                def.filter.categoryBits, def.filter.maskBits, def.filter.groupIndex);
        Fixture fixture = world.freeFixtures.obtain();
        fixture.reset(this, fixtureAddr);
        world.fixtures.put(fixture.addr, fixture);
        fixtures.add(fixture);
        return fixture;
    }

    private native long jniCreateFixture(long addr, long shapeAddr, float friction, float restitution, float density,
                                         boolean isSensor, short filterCategoryBits, short filterMaskBits, short filterGroupIndex);

    public void setTransform(float x, float y, float angle) {
        jniSetTransform(addr, x, y, angle);
    }

    private native void jniSetTransform(long addr, float positionX, float positionY, float angle);

    public Transform getTransform() {
        jniGetTransform(addr, transform.vals);
        return transform;
    }

    private native void jniGetTransform(long addr, float[] vals);

    public Vector2 getPosition() {
        jniGetPosition(addr, tmp);
        position.x = tmp[0];
        position.y = tmp[1];
        return position;
    }

    private native void jniGetPosition(long addr, float[] position);

    public float getAngle() {
        return jniGetAngle(addr);
    }

    private native float jniGetAngle(long addr);

    public void setLinearVelocity(float vX, float vY) {
        jniSetLinearVelocity(addr, vX, vY);
    }

    private native void jniSetLinearVelocity(long addr, float x, float y);

    public Vector2 getLinearVelocity() {
        jniGetLinearVelocity(addr, tmp);
        linearVelocity.x = tmp[0];
        linearVelocity.y = tmp[1];
        return linearVelocity;
    }

    private native void jniGetLinearVelocity(long addr, float[] linearVelocity);

    public Vector2 getLocalPoint(Vector2 worldPoint) {
        jniGetLocalPoint(addr, worldPoint.x, worldPoint.y, tmp);
        localPoint.x = tmp[0];
        localPoint.y = tmp[1];
        return localPoint;
    }

    private native void jniGetLocalPoint(long addr, float worldPointX, float worldPointY, float[] localPoint);

    public Vector2 getLocalVector(Vector2 worldVector) {
        jniGetLocalVector(addr, worldVector.x, worldVector.y, tmp);
        localVector.x = tmp[0];
        localVector.y = tmp[1];
        return localVector;
    }

    private native void jniGetLocalVector(long addr, float worldVectorX, float worldVectorY, float[] localVector);

    public void setType(BodyDef.BodyType type) {
        jniSetType(addr, type.getValue());
    }

    private native void jniSetType(long addr, int type);

    public BodyDef.BodyType getType() {
        int type = jniGetType(addr);
        if (type == 1) {
            return BodyDef.BodyType.KinematicBody;
        } else if (type == 2) {
            return BodyDef.BodyType.DynamicBody;
        }
        return BodyDef.BodyType.StaticBody;
    }

    private native int jniGetType(long addr);

    public boolean isAwake() {
        return jniIsAwake(addr);
    }

    private native boolean jniIsAwake(long addr);

    /**
     * Deactivation goes through World.deactivateBody, as in gdx.
     */
    public void setActive(boolean flag) {
        if (flag) {
            jniSetActive(addr, flag);
        } else {
            world.deactivateBody(this);
        }
    }

    private native void jniSetActive(long addr, boolean flag);

    public boolean isActive() {
        return jniIsActive(addr);
    }

    private native boolean jniIsActive(long addr);

    public Array<Fixture> getFixtureList() {
        return fixtures;
    }

    public Array<JointEdge> getJointList() {
        return joints;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public Sprite getAttachedSprite() {
        return attachedSprite;
    }

    public void setAttachedSprite(Sprite attachedSprite) {
        this.attachedSprite = attachedSprite;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public void setIsRemoved(boolean isRemoved) {
        this.isRemoved = isRemoved;
    }

    public boolean isContacted() {
        return isContacted;
    }

    public void setIsContacted(boolean isContacted) {
        this.isContacted = isContacted;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setImpulseValue(float impulseValue) {
        this.impulseValue = impulseValue;
    }
}
