/*
 * Stand-in for AndEngine GLES2 org.andengine.ui.activity.SimpleLayoutGameActivity: an activity whose
 * layout holds a RenderSurfaceView for the engine. onCreate asks for the engine options and the
 * engine, applies the options to the window and sets the layout. When the activity first resumes
 * the game is created (resources, scene, populate scene, onGameCreated), as the engine does once
 * its surface exists; then the engine starts. Pausing stops the engine; destroying ends it and
 * calls onGameDestroyed.
 */
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;

public abstract class SimpleLayoutGameActivity extends Activity {

    protected Engine mEngine;
    protected RenderSurfaceView mRenderSurfaceView;
    private boolean mGameCreated;

    public abstract EngineOptions onCreateEngineOptions();

    protected abstract int getLayoutID();

    protected abstract int getRenderSurfaceViewID();

    protected abstract void onCreateResources();

    protected abstract Scene onCreateScene();

    public Engine onCreateEngine(final EngineOptions pEngineOptions) {
        return new Engine(pEngineOptions);
    }

    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        final EngineOptions engineOptions = this.onCreateEngineOptions();
        this.mEngine = this.onCreateEngine(engineOptions);
        this.applyEngineOptions(engineOptions);

        this.setContentView(this.getLayoutID());
        this.mRenderSurfaceView = (RenderSurfaceView) this.findViewById(this.getRenderSurfaceViewID());
        this.mRenderSurfaceView.setRenderer(this.mEngine);
    }

    private void applyEngineOptions(final EngineOptions pEngineOptions) {
        if (pEngineOptions.isFullscreen()) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (pEngineOptions.getWakeLockOptions() == WakeLockOptions.SCREEN_ON) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        this.setRequestedOrientation(pEngineOptions.getScreenOrientation().getActivityInfoScreenOrientation());
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();

        if (!this.mGameCreated) {
            this.onCreateGame();
        }
        this.mEngine.start();
    }

    private void onCreateGame() {
        this.onCreateResources();
        final Scene scene = this.onCreateScene();
        this.mEngine.setScene(scene);
        this.onPopulateScene(scene);
        this.onGameCreated();
    }

    /**
     * The simple game activity populates its scene in onCreateScene, so this step does nothing.
     */
    protected final void onPopulateScene(final Scene pScene) {
    }

    public synchronized void onGameCreated() {
        this.mGameCreated = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        this.mEngine.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.mEngine.onDestroy();
        this.onGameDestroyed();
    }

    public synchronized void onGameDestroyed() {
        this.mGameCreated = false;
    }

    public boolean isGameLoaded() {
        return this.mGameCreated;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return this.mEngine.getVertexBufferObjectManager();
    }

    public void runOnUpdateThread(final Runnable pRunnable) {
        this.mEngine.runOnUpdateThread(pRunnable);
    }
}
