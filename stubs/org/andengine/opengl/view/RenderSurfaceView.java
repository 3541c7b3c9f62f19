/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.view.RenderSurfaceView: the view a game layout
 * holds for the engine. It draws nothing; it takes the size the engine's resolution policy gives
 * it and hands its touches to the engine.
 */
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {

    private Engine mEngine;

    public RenderSurfaceView(final Context pContext) {
        super(pContext);
    }

    public RenderSurfaceView(final Context pContext, final AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public void setRenderer(final Engine pEngine) {
        this.mEngine = pEngine;
        this.setOnTouchListener(pEngine);
    }

    @Override
    protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
        if (this.mEngine == null) {
            super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
        } else {
            this.mEngine.getEngineOptions().getResolutionPolicy().onMeasure(this, pWidthMeasureSpec, pHeightMeasureSpec);
        }
    }

    public void setMeasuredDimensionProxy(final int pMeasuredWidth, final int pMeasuredHeight) {
        this.setMeasuredDimension(pMeasuredWidth, pMeasuredHeight);
    }
}
