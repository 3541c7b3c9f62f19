/*
 * Stand-in for AndEngine GLES2 org.andengine.engine.LimitedFPSEngine: an engine that updates at most
 * the given number of times per second.
 */
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {

    public LimitedFPSEngine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
        super(pEngineOptions, pFramesPerSecond);
    }
}
