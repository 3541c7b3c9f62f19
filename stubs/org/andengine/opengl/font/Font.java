/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.font.Font: a typeface at a size and colour. No
 * glyphs are rendered; texts are measured with an Android Paint set to the typeface and size.
 */
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class Font {

    private final FontManager mFontManager;
    private final ITexture mTexture;
    private final Paint mPaint;

    public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final float pSize,
                final boolean pAntiAlias, final int pColor) {
        this.mFontManager = pFontManager;
        this.mTexture = pTexture;
        this.mPaint = new Paint();
        this.mPaint.setTypeface(pTypeface);
        this.mPaint.setTextSize(pSize);
        this.mPaint.setAntiAlias(pAntiAlias);
        this.mPaint.setColor(pColor);
    }

    public float getLineHeight() {
        final Paint.FontMetrics fontMetrics = this.mPaint.getFontMetrics();
        return (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    /**
     * The advance width of one line of text.
     */
    public float measureText(final CharSequence pText) {
        return this.mPaint.measureText(pText, 0, pText.length());
    }

    public void load() {
        this.mTexture.load();
        this.mFontManager.loadFont(this);
    }
}
