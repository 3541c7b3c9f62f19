/*
 * Stand-in for AndEngine GLES2 org.andengine.engine.handler.IUpdateHandler: called on the engine's
 * update thread with the seconds elapsed since the previous update.
 */
package org.andengine.engine.handler;

public interface IUpdateHandler {

    void onUpdate(float pSecondsElapsed);

    void reset();
}
