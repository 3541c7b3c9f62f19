/*
 * Stand-in for AndEngine GLES2 org.andengine.engine.Engine, without a renderer. While started, an
 * update thread updates the game about 60 times a second with the real seconds elapsed, holding
 * the engine lock: first the runnables queued with runOnUpdateThread (touches of the render
 * surface view come this way too), then the engine's update handlers, then the scene. Stopping
 * pauses the thread; the time stopped is not counted.
 */
package org.andengine.engine;

import android.view.MotionEvent;
import android.view.View;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class Engine implements View.OnTouchListener {

    private static final int UPDATES_PER_SECOND_DEFAULT = 60;
    private static final int SOUND_STREAMS_MAXIMUM = 5;

    private final EngineOptions mEngineOptions;
    private final Camera mCamera;
    private final EngineLock mEngineLock = new EngineLock(false);
    private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
    private final List<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final SoundManager mSoundManager;
    private final long mUpdateLengthNanos;

    private Scene mScene;
    private UpdateThread mUpdateThread;
    private boolean mRunning;
    private boolean mDestroyed;
    private long mLastTick;

    public Engine(final EngineOptions pEngineOptions) {
        this(pEngineOptions, UPDATES_PER_SECOND_DEFAULT);
    }

    Engine(final EngineOptions pEngineOptions, final int pUpdatesPerSecond) {
        this.mEngineOptions = pEngineOptions;
        this.mCamera = pEngineOptions.getCamera();
        this.mUpdateLengthNanos = 1000000000L / pUpdatesPerSecond;
        this.mSoundManager = pEngineOptions.getAudioOptions().needsSound() ? new SoundManager(SOUND_STREAMS_MAXIMUM) : null;
    }

    public EngineOptions getEngineOptions() {
        return this.mEngineOptions;
    }

    public EngineLock getEngineLock() {
        return this.mEngineLock;
    }

    public TextureManager getTextureManager() {
        return this.mTextureManager;
    }

    public FontManager getFontManager() {
        return this.mFontManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return this.mVertexBufferObjectManager;
    }

    public SoundManager getSoundManager() {
        if (this.mSoundManager == null) {
            throw new IllegalStateException("To enable the SoundManager, check the EngineOptions!");
        }
        return this.mSoundManager;
    }

    public void setScene(final Scene pScene) {
        this.mScene = pScene;
    }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        this.mUpdateHandlers.add(pUpdateHandler);
    }

    public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
        this.mUpdateHandlers.remove(pUpdateHandler);
    }

    /**
     * Runs the runnable on the update thread at the start of the next update.
     */
    public void runOnUpdateThread(final Runnable pRunnable) {
        synchronized (this.mUpdateThreadRunnables) {
            this.mUpdateThreadRunnables.add(pRunnable);
        }
    }

    public synchronized boolean isRunning() {
        return this.mRunning;
    }

    public synchronized void start() {
        if (!this.mRunning && !this.mDestroyed) {
            this.mLastTick = System.nanoTime();
            this.mRunning = true;
            if (this.mUpdateThread == null) {
                this.mUpdateThread = new UpdateThread();
                this.mUpdateThread.start();
            }
            this.notifyAll();
        }
    }

    public synchronized void stop() {
        this.mRunning = false;
    }

    /**
     * Ends the update thread for good and releases the sounds.
     */
    public synchronized void onDestroy() {
        this.mRunning = false;
        this.mDestroyed = true;
        this.notifyAll();
        // Only the sounds are released on destroy; AndEngine's Engine also tears down its font,
        // texture and vertex buffer object managers here.
        if (this.mSoundManager != null) {
            this.mSoundManager.releaseAll();
        }
    }

    /**
     * Touches of the render surface view, in its pixels, go to the scene in camera coordinates on
     * the update thread. They are taken only while the engine runs.
     */
    @Override
    public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
        if (!this.isRunning()) {
            return false;
        }
        final MotionEvent motionEvent = MotionEvent.obtain(pMotionEvent);
        final int pointerIndex = motionEvent.getActionIndex();
        final float scaleX = (pView.getWidth() > 0) ? this.mCamera.getWidth() / pView.getWidth() : 1;
        final float scaleY = (pView.getHeight() > 0) ? this.mCamera.getHeight() / pView.getHeight() : 1;
        final float sceneX = this.mCamera.getXMin() + motionEvent.getX(pointerIndex) * scaleX;
        final float sceneY = this.mCamera.getYMin() + motionEvent.getY(pointerIndex) * scaleY;
        final int action;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                action = TouchEvent.ACTION_DOWN;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                action = TouchEvent.ACTION_UP;
                break;
            default:
                action = motionEvent.getActionMasked();
                break;
        }
        final TouchEvent touchEvent = new TouchEvent(sceneX, sceneY, action, motionEvent.getPointerId(pointerIndex), motionEvent);
        this.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                if (Engine.this.mScene != null) {
                    Engine.this.mScene.onSceneTouchEvent(touchEvent);
                }
            }
        });
        return true;
    }

    protected void onUpdate(final long pNanosecondsElapsed) {
        final float secondsElapsed = pNanosecondsElapsed / 1000000000f;

        final List<Runnable> runnables;
        synchronized (this.mUpdateThreadRunnables) {
            runnables = new ArrayList<Runnable>(this.mUpdateThreadRunnables);
            this.mUpdateThreadRunnables.clear();
        }
        for (final Runnable runnable : runnables) {
            runnable.run();
        }

        for (final IUpdateHandler updateHandler : this.mUpdateHandlers) {
            updateHandler.onUpdate(secondsElapsed);
        }

        final Scene scene = this.mScene;
        if (scene != null) {
            scene.onUpdate(secondsElapsed);
        }
    }

    /**
     * Waits while the engine is stopped, then returns the nanoseconds since the last update, or -1
     * once the engine is destroyed.
     */
    private synchronized long waitForNextUpdate() throws InterruptedException {
        while (!this.mRunning && !this.mDestroyed) {
            this.wait();
        }
        if (this.mDestroyed) {
            return -1;
        }
        final long now = System.nanoTime();
        final long nanosecondsElapsed = now - this.mLastTick;
        this.mLastTick = now;
        return nanosecondsElapsed;
    }

    private class UpdateThread extends Thread {

        UpdateThread() {
            super("UpdateThread");
            this.setDaemon(true);
        }

        @Override
        public void run() {
            try {
                while (true) {
                    final long nanosecondsElapsed = Engine.this.waitForNextUpdate();
                    if (nanosecondsElapsed < 0) {
                        return;
                    }
                    final long updateStart = System.nanoTime();
                    Engine.this.mEngineLock.lock();
                    try {
                        Engine.this.onUpdate(nanosecondsElapsed);
                    } finally {
                        Engine.this.mEngineLock.unlock();
                    }
                    final long sleepNanos = Engine.this.mUpdateLengthNanos - (System.nanoTime() - updateStart);
                    if (sleepNanos > 0) {
                        Thread.sleep(sleepNanos / 1000000L, (int) (sleepNanos % 1000000L));
                    }
                }
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static class EngineLock extends ReentrantLock {

        public EngineLock(final boolean pFair) {
            super(pFair);
        }
    }
}
