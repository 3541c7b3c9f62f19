/*
 * A transparent AndEngine rectangle that hosts three children for one challenge: a ball sprite, a
 * hidden tick sprite and a text starting at "x0". The constructor loads a size-33 font from the
 * GothamX_Bold.otf asset and two textures through ResourceManager, picking the total-ball image
 * when isTotalBall is true. It then scales, positions and attaches the children in that order.
 * Their x positions come from the rectangle width minus the scaled ball and tick widths, split
 * into an edge offset. The accessors expose the children and a targetCount that this class stores
 * but does not read itself.
 */
package com.brarero.fivepopgame.entity;

import android.content.Context;

import com.brarero.fivepopgame.helper.DifferenceCalculator;
import com.brarero.fivepopgame.helper.ResourceManager;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class ChallengeRectangle extends Rectangle {

    /**
     * Each child gets a different tag, so it can be told apart from the others when looked up on
     * the rectangle by tag.
     */
    private static final int BALL_SPRITE_TAG = 1;
    private static final int TICK_SPRITE_TAG = 2;
    private static final int TEXT_SPRITE_TAG = 3;

    private float mWidth;
    private float mHeight;

    private ResourceManager mResourceManager;
    private Font mFont;
    private ITextureRegion mBallTextureRegion;
    private ITextureRegion mTickTextureRegion;

    private Sprite ballSprite;
    private Sprite tickSprite;
    private Text challengeText;
    private int targetCount;

    public ChallengeRectangle(Context mContext, float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager, ResourceManager mResourceManager, boolean isTotalBall) {

        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);

        this.setColor(Color.TRANSPARENT);

        this.mResourceManager = mResourceManager;
        this.mWidth = pWidth;
        this.mHeight = pHeight;

        // Every instance creates its own 256x256 font texture, and load() hands it to the texture
        // manager before the Text below is built with it.
        mFont = FontFactory.createFromAsset(mResourceManager.getmFontManger(), mResourceManager.getmTextureManager(), 256, 256, TextureOptions.BILINEAR, mContext.getAssets(), "GothamX_Bold.otf", 33, true, -1);
        mFont.load();

        if(isTotalBall){
            mBallTextureRegion = mResourceManager.loadNewTexture(32, 32, "mission_total_ball.png");
        } else {
            mBallTextureRegion = mResourceManager.loadNewTexture(32, 32, "mission_ball_general.png");
        }

        mTickTextureRegion = mResourceManager.loadNewTexture(30, 24, "mission_ok.png");

        ballSprite = new Sprite(0,0, mBallTextureRegion, pVertexBufferObjectManager);
        // Scale 0.7 shrinks the drawn size but not getWidth, which is why the layout below uses
        // getWidthScaled for the free space and getWidth for the x base.
        ballSprite.setScale(0.7f);
        ballSprite.setCullingEnabled(true);
        ballSprite.setTag(BALL_SPRITE_TAG);

        tickSprite = new Sprite(0,0, mTickTextureRegion, pVertexBufferObjectManager);
        tickSprite.setScale(0.7f);
        tickSprite.setCullingEnabled(true);
        tickSprite.setTag(TICK_SPRITE_TAG);
        // The tick starts hidden and can be shown only through the sprite that getTickSprite
        // returns.
        tickSprite.setVisible(false);

        // 150 is the Text's maximum character count, so later setText calls can grow the initial
        // "x0" up to 150 characters.
        challengeText = new Text(0,0, mFont, "x0", 150, pVertexBufferObjectManager);
        challengeText.setColor(org.andengine.util.color.Color.WHITE);
        // The text box is fixed at 25 by 25 and then drawn at half scale.
        challengeText.setWidth(25f);
        challengeText.setHeight(25f);
        challengeText.setScale(0.5f);
        challengeText.setVisible(true);
        challengeText.setTag(TEXT_SPRITE_TAG);

        //INITIALIZE WIDTH OF BALL AND TICK IMAGE EXCEED WIDTH OF RECTANGLE
        float mBallAndTickRemainingWidth = mWidth - (ballSprite.getWidthScaled() + tickSprite.getWidthScaled());

        //INITIALIZE SPACE BETWEEN TEXT AND EDGES
        float mSpaceBetweenTextAndEdges = (mBallAndTickRemainingWidth) / 2f;

        //INITIALIZE ADDED TO EDGES WIDTH
        float mAddedToEdgesWidth = (2f * mSpaceBetweenTextAndEdges) / 3f;

        //POSITION BALL, TICK AND TEXT
        ballSprite.setPosition((0f + mAddedToEdgesWidth), (0f - DifferenceCalculator.differenceSpriteScaledHeight(ballSprite)));
        // Worked example for a 100-wide rectangle with a 32-wide ball and 30-wide tick: the free
        // space is 100 - (22.4 + 21) = 56.6, halved to 28.3, and two thirds of that gives an
        // offset of 18.87, where the ball sits. The tick x starts from the unscaled ball width
        // plus that offset, 32 + 18.87 = 50.87, minus DifferenceCalculator's scaled-width
        // difference, and its y is shifted by 1.
        tickSprite.setPosition(((ballSprite.getWidth() + mAddedToEdgesWidth) - (DifferenceCalculator.differenceSpriteScaledWidth(tickSprite))), (0f - DifferenceCalculator.differenceSpriteScaledHeight(tickSprite) + 1f));
        // The text uses the same x base as the tick, moved 5 further left, so the count and the
        // hidden tick share roughly one spot.
        challengeText.setPosition((ballSprite.getWidth() + mAddedToEdgesWidth - DifferenceCalculator.differenceTextScaledWidth(challengeText) - 5f), (0f - DifferenceCalculator.differenceTextScaledHeight(challengeText)));

        // Children draw in attach order, so the text, attached last, draws over the tick.
        this.attachChild(ballSprite);
        this.attachChild(tickSprite);
        this.attachChild(challengeText);

    }

    public Sprite getBallSprite() {
        return ballSprite;
    }

    public void setBallSprite(Sprite ballSprite) {
        this.ballSprite = ballSprite;
    }

    public Text getChallengeText() {
        return challengeText;
    }

    public void setChallengeText(Text challengeText) {
        this.challengeText = challengeText;
    }

    public Sprite getTickSprite() {
        return tickSprite;
    }

    public void setTickSprite(Sprite tickSprite) {
        this.tickSprite = tickSprite;
    }

    public int getTargetCount() {
        return targetCount;
    }

    public void setTargetCount(int targetCount) {
        this.targetCount = targetCount;
    }
}
