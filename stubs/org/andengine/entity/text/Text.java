/*
 * Stand-in for AndEngine GLES2 org.andengine.entity.text.Text: a string in a font, sized to the
 * string as the font measures it (the widest line by the lines' height). It holds at most the
 * number of characters it was made for; a longer string is refused, as the engine refuses it.
 */
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {

    private final Font mFont;
    private final int mCharactersMaximum;
    private CharSequence mText;

    public Text(final float pX, final float pY, final Font pFont, final CharSequence pText,
                final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
    }

    public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pCharactersMaximum,
                final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, 0, 0);
        this.mFont = pFont;
        this.mCharactersMaximum = pCharactersMaximum;
        this.setText(pText);
        this.mScaleCenterX = this.mWidth * 0.5f;
        this.mScaleCenterY = this.mHeight * 0.5f;
        this.mRotationCenterX = this.mWidth * 0.5f;
        this.mRotationCenterY = this.mHeight * 0.5f;
    }

    public CharSequence getText() {
        return this.mText;
    }

    public void setText(final CharSequence pText) {
        if (pText.length() > this.mCharactersMaximum) {
            throw new OutOfCharactersException("Characters: maximum: '" + this.mCharactersMaximum + "' required: '" + pText.length() + "'.");
        }
        this.mText = pText;

        final String[] lines = pText.toString().split("\n", -1);
        float width = 0;
        for (final String line : lines) {
            width = Math.max(width, this.mFont.measureText(line));
        }
        this.mWidth = width;
        this.mHeight = lines.length * this.mFont.getLineHeight();
    }

    public static class OutOfCharactersException extends RuntimeException {

        public OutOfCharactersException(final String pMessage) {
            super(pMessage);
        }
    }
}
