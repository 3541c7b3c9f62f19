/*
 * Builds the sprites for a tutorial overlay in AndEngine. Each new... method creates one Sprite or
 * ButtonSprite from a texture region, sets its size and position, enables culling and returns it
 * without attaching it anywhere. The two ButtonSprite factories differ from the rest: they make a
 * square of side pWidth and center it on pX/2. The stored Context and Scene are only held and
 * exposed through accessors, and no factory reads them.
 */
package com.brarero.fivepopgame.entity;

import android.content.Context;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TutorialManager {

    private Context mContext;
    private Scene mScene;

    /**
     * Leaves mContext and mScene null until the setters run.
     */
    public TutorialManager(){

    }
    public TutorialManager(Context context, Scene scene){
        mContext = context;
        mScene = scene;
    }

    /**
     * The only factory that keeps the region's own size: no width or height is passed in, so the
     * sprite takes the region's dimensions.
     */
    public Sprite newOpacityBackgroundSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager){
        Sprite mOpacitySprite = null;

        mOpacitySprite = new Sprite(pX, pY, pTextureRegion, pVertexBufferObjectManager);
        mOpacitySprite.setCullingEnabled(true);

        return mOpacitySprite;
    }

    public Sprite newPutYourSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager){

        Sprite mPutYourSprite = null;

        mPutYourSprite = new Sprite(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);

        // Here and in most factories below, the passed pHeight is replaced by a height derived
        // from pWidth and getAspectRatio.
        mPutYourSprite.setWidth(pWidth);
        // For example, pWidth 300 and a 600x200 region give a height of 300 * (200 / 600) = 100.
        mPutYourSprite.setHeight((pWidth) * getAspectRatio(pTextureRegion.getWidth(), pTextureRegion.getHeight()));

        // pX and pY are applied again after the resize, which sets the same values the constructor
        // already received.
        mPutYourSprite.setPosition(pX, pY);
        mPutYourSprite.setCullingEnabled(true);

        return mPutYourSprite;
    }

    public Sprite newDragAndReleaseSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager){

        Sprite mDragAndReleaseSprite = null;

        mDragAndReleaseSprite = new Sprite(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);

        mDragAndReleaseSprite.setWidth(pWidth);
        mDragAndReleaseSprite.setHeight((pWidth) * getAspectRatio(pTextureRegion.getWidth(), pTextureRegion.getHeight()));

        mDragAndReleaseSprite.setPosition(pX, pY);
        mDragAndReleaseSprite.setCullingEnabled(true);

        return mDragAndReleaseSprite;
    }

    public Sprite newNextBallSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager){

        Sprite mNextBallSprite = null;

        mNextBallSprite = new Sprite(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);

        mNextBallSprite.setWidth(pWidth);
        mNextBallSprite.setHeight((pWidth) * getAspectRatio(pTextureRegion.getWidth(), pTextureRegion.getHeight()));

        mNextBallSprite.setPosition(pX, pY);
        mNextBallSprite.setCullingEnabled(true);

        return mNextBallSprite;
    }

    public Sprite newYouNeedSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager){

        Sprite mYouNeedSprite = null;

        mYouNeedSprite = new Sprite(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);

        mYouNeedSprite.setWidth(pWidth);
        // For example, pWidth 240 and a 120x60 region give a height of 240 * 0.5 = 120, whatever
        // pHeight was.
        mYouNeedSprite.setHeight((pWidth) * (getAspectRatio(pTextureRegion.getWidth(), pTextureRegion.getHeight())));

        mYouNeedSprite.setPosition(pX, pY);
        mYouNeedSprite.setCullingEnabled(true);

        return mYouNeedSprite;
    }

    public ButtonSprite newLetsGoSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager){

        ButtonSprite mLetsGoSprite = null;

        // Built at the region's own size, then resized to a pWidth square regardless of the
        // region's proportions or pHeight.
        mLetsGoSprite = new ButtonSprite(pX, pY, pTextureRegion, pVertexBufferObjectManager);

        mLetsGoSprite.setWidth(pWidth);
        mLetsGoSprite.setHeight(pWidth);

        // The x is half of pX minus half the width, so the center lands on pX/2: pX 720 and pWidth
        // 200 give 360 - 100 = 260.
        mLetsGoSprite.setPosition((pX/2f) - (mLetsGoSprite.getWidth() / 2f), pY);
        mLetsGoSprite.setCullingEnabled(true);

        return mLetsGoSprite;
    }

    public Sprite newYouTouchSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager){

        Sprite mYouTouchSprite = null;

        mYouTouchSprite = new Sprite(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);

        mYouTouchSprite.setWidth(pWidth);
        mYouTouchSprite.setHeight(pWidth * getAspectRatio(pTextureRegion.getWidth(), pTextureRegion.getHeight()));

        mYouTouchSprite.setPosition(pX, pY);
        mYouTouchSprite.setCullingEnabled(true);

        return mYouTouchSprite;
    }

    public Sprite newTopEdgeSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager){

        Sprite mTopEdgeSprite = null;

        // Unlike its neighbours, this one is created at the region's size, but the resize below
        // sets the same width and ratio-based height, so the result matches.
        mTopEdgeSprite = new Sprite(pX, pY, pTextureRegion, pVertexBufferObjectManager);

        mTopEdgeSprite.setWidth(pWidth);
        mTopEdgeSprite.setHeight(pWidth * getAspectRatio(pTextureRegion.getWidth(), pTextureRegion.getHeight()));

        mTopEdgeSprite.setPosition(pX, pY);
        mTopEdgeSprite.setCullingEnabled(true);

        return mTopEdgeSprite;
    }

    public Sprite newUseBombSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager){

        Sprite mUseBombSprite = null;

        mUseBombSprite = new Sprite(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);

        mUseBombSprite.setWidth(pWidth);
        mUseBombSprite.setHeight(pWidth * getAspectRatio(pTextureRegion.getWidth(), pTextureRegion.getHeight()));

        mUseBombSprite.setPosition(pX, pY);
        mUseBombSprite.setCullingEnabled(true);

        return mUseBombSprite;
    }

    public Sprite newBallsBgSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager){

        Sprite mBallsBgSprite = null;

        mBallsBgSprite = new Sprite(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);

        mBallsBgSprite.setWidth(pWidth);
        // Computes the ratio inline instead of through getAspectRatio; region sizes are floats, so
        // a 400x100 region with pWidth 200 gives 200 * 0.25 = 50 with no truncation.
        mBallsBgSprite.setHeight(pWidth * (pTextureRegion.getHeight() / pTextureRegion.getWidth()));

        mBallsBgSprite.setPosition(pX, pY);
        mBallsBgSprite.setCullingEnabled(true);

        return mBallsBgSprite;
    }

    public Sprite newLightLineSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager){

        Sprite mLightLineSprite = null;

        mLightLineSprite = new Sprite(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);

        mLightLineSprite.setWidth(pWidth);
        // Same width-times-ratio height as the other factories, so a thin line region keeps its
        // thinness at any pWidth.
        mLightLineSprite.setHeight(pWidth * (getAspectRatio(pTextureRegion.getWidth(), pTextureRegion.getHeight())));

        mLightLineSprite.setPosition(pX, pY);
        mLightLineSprite.setCullingEnabled(true);

        return mLightLineSprite;
    }

    public ButtonSprite newGotItSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager){

        ButtonSprite mGotItSprite = null;

        mGotItSprite = new ButtonSprite(pX, pY, pTextureRegion, pVertexBufferObjectManager);

        // Same square sizing and pX/2 centering as newLetsGoSprite, with pHeight ignored.
        mGotItSprite.setWidth(pWidth);
        mGotItSprite.setHeight(pWidth);

        mGotItSprite.setPosition((pX/2f) - (mGotItSprite.getWidth() / 2f), pY);
        mGotItSprite.setCullingEnabled(true);

        return mGotItSprite;
    }

    /**
     * Height over width, the factor that turns a sprite's width into its height: 200x100 gives
     * 0.5, 100x200 gives 2, and equal sides give 1.
     */
    private float getAspectRatio(float width, float height){
        // Float division: a region of zero width gives Infinity, or NaN if the height is also
        // zero, rather than an exception.
        return height / width;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public Scene getScene() {
        return mScene;
    }

    /**
     * Only replaces the stored reference; no sprite made by this class is added to it.
     */
    public void setScene(Scene mScene) {
        this.mScene = mScene;
    }

}
