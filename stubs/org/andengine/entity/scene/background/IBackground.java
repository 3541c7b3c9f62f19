/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.scene.background.IBackground: what a scene shows
 * behind its children; updated with the scene.
 */
package org.andengine.entity.scene.background;

import org.andengine.engine.handler.IUpdateHandler;

public interface IBackground extends IUpdateHandler {
}
