/*
 * Stand-in for AndEngine GLES2 org.andengine.engine.options.WakeLockOptions. SCREEN_ON keeps the
 * screen on while the game's window is shown.
 */
package org.andengine.engine.options;

public enum WakeLockOptions {
    SCREEN_ON
}
