/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.scene.Scene: the root entity the engine updates
 * and hands touches to. A touch goes first to the registered touch areas that contain it, and then,
 * if none took it, to the scene touch listener. With binding on action down, the area that took a
 * down keeps getting that pointer's moves and up; with binding on action move, an area that took a
 * move does too.
 */
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.IBackground;
import org.andengine.input.touch.TouchEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Has no child scenes, background-enabled flag or area touch listener, all of which AndEngine's
 * scene offers, so here a touch area gets touches only through its own onAreaTouched.
 */
public class Scene extends Entity {

    private IBackground mBackground;
    private IOnSceneTouchListener mOnSceneTouchListener;
    private final List<ITouchArea> mTouchAreas = new CopyOnWriteArrayList<ITouchArea>();
    private final Map<Integer, ITouchArea> mTouchAreaBindings = new HashMap<Integer, ITouchArea>();
    private boolean mTouchAreaBindingOnActionDownEnabled = false;
    private boolean mTouchAreaBindingOnActionMoveEnabled = false;

    public Scene() {
        super(0, 0);
    }

    public void setBackground(final IBackground pBackground) {
        this.mBackground = pBackground;
    }

    public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
        this.mOnSceneTouchListener = pOnSceneTouchListener;
    }

    public void registerTouchArea(final ITouchArea pTouchArea) {
        this.mTouchAreas.add(pTouchArea);
    }

    public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
        return this.mTouchAreas.remove(pTouchArea);
    }

    public void setTouchAreaBindingOnActionDownEnabled(final boolean pTouchAreaBindingOnActionDownEnabled) {
        if (this.mTouchAreaBindingOnActionDownEnabled && !pTouchAreaBindingOnActionDownEnabled) {
            this.mTouchAreaBindings.clear();
        }
        this.mTouchAreaBindingOnActionDownEnabled = pTouchAreaBindingOnActionDownEnabled;
    }

    public void setTouchAreaBindingOnActionMoveEnabled(final boolean pTouchAreaBindingOnActionMoveEnabled) {
        if (this.mTouchAreaBindingOnActionMoveEnabled && !pTouchAreaBindingOnActionMoveEnabled) {
            this.mTouchAreaBindings.clear();
        }
        this.mTouchAreaBindingOnActionMoveEnabled = pTouchAreaBindingOnActionMoveEnabled;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        if (this.mBackground != null) {
            this.mBackground.onUpdate(pSecondsElapsed);
        }
        super.onManagedUpdate(pSecondsElapsed);
    }

    /**
     * Called by the engine on its update thread.
     */
    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        final int action = pSceneTouchEvent.getAction();
        final int pointerID = pSceneTouchEvent.getPointerID();
        final float sceneX = pSceneTouchEvent.getX();
        final float sceneY = pSceneTouchEvent.getY();

        if (action != TouchEvent.ACTION_DOWN && (this.mTouchAreaBindingOnActionDownEnabled || this.mTouchAreaBindingOnActionMoveEnabled)) {
            final ITouchArea boundTouchArea = this.mTouchAreaBindings.get(pointerID);
            if (boundTouchArea != null) {
                if (action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL) {
                    this.mTouchAreaBindings.remove(pointerID);
                }
                if (this.onAreaTouchEvent(pSceneTouchEvent, sceneX, sceneY, boundTouchArea)) {
                    return true;
                }
            }
        }

        for (final ITouchArea touchArea : this.mTouchAreas) {
            if (touchArea.contains(sceneX, sceneY) && this.onAreaTouchEvent(pSceneTouchEvent, sceneX, sceneY, touchArea)) {
                if ((this.mTouchAreaBindingOnActionDownEnabled && action == TouchEvent.ACTION_DOWN)
                        || (this.mTouchAreaBindingOnActionMoveEnabled && action == TouchEvent.ACTION_MOVE)) {
                    this.mTouchAreaBindings.put(pointerID, touchArea);
                }
                return true;
            }
        }

        if (this.mOnSceneTouchListener != null) {
            return this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
        }
        return false;
    }

    private boolean onAreaTouchEvent(final TouchEvent pSceneTouchEvent, final float pSceneX, final float pSceneY, final ITouchArea pTouchArea) {
        final float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneX, pSceneY);
        return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
    }
}
