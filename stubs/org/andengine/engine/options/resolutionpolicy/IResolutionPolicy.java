/*
 * Stand-in for AndEngine GLES2 org.andengine.engine.options.resolutionpolicy.IResolutionPolicy:
 * measures the render surface view.
 */
package org.andengine.engine.options.resolutionpolicy;

import org.andengine.opengl.view.RenderSurfaceView;

public interface IResolutionPolicy {

    void onMeasure(RenderSurfaceView pRenderSurfaceView, int pWidthMeasureSpec, int pHeightMeasureSpec);
}
