/*
 * Stand-in for AndEngine GLES2 org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy:
 * the surface takes the largest size of the given width to height ratio that fits its parent.
 */
package org.andengine.engine.options.resolutionpolicy;

import android.view.View;

import org.andengine.opengl.view.RenderSurfaceView;

public class RatioResolutionPolicy implements IResolutionPolicy {

    private final float mRatio;

    public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
        this.mRatio = pWidthRatio / pHeightRatio;
    }

    @Override
    public void onMeasure(final RenderSurfaceView pRenderSurfaceView, final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
        // Spec modes are ignored here, whereas AndEngine's policy throws unless both specs are
        // EXACTLY.
        final int specWidth = View.MeasureSpec.getSize(pWidthMeasureSpec);
        final int specHeight = View.MeasureSpec.getSize(pHeightMeasureSpec);

        int measuredWidth = specWidth;
        int measuredHeight = Math.round(specWidth / this.mRatio);
        if (measuredHeight > specHeight) {
            measuredHeight = specHeight;
            measuredWidth = Math.round(specHeight * this.mRatio);
        }
        pRenderSurfaceView.setMeasuredDimensionProxy(measuredWidth, measuredHeight);
    }
}
