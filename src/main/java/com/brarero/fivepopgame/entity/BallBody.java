/*
 * A Box2D Body subclass that carries three extra pieces of game state: an int type code, a linked
 * AndEngine Sprite and a removed flag, each read and written through plain accessors.
 */
package com.brarero.fivepopgame.entity;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import org.andengine.entity.sprite.Sprite;

public class BallBody extends Body{

    private int CType;
    private Sprite attachedSprite;
    /**
     * Starts false and changes only through setIsRemoved.
     */
    private boolean isRemoved = false;

    protected BallBody(World pWorld, long addr) {
        super(pWorld, addr);
    }

    public void setAttachedSprite(Sprite sprite){
        this.attachedSprite = sprite;
    }

    public Sprite getAttachedSprite(){
        return this.attachedSprite;
    }

    public void setCType(int cType){
        this.CType = cType;
    }

    public int getCType(){
        return this.CType;
    }

    public boolean isRemoved(){
        return this.isRemoved;
    }

    public void setIsRemoved(boolean isRemoved){
        this.isRemoved = isRemoved;
    }

}
