/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder:
 * packs the sources, largest first, into the atlas by splitting free rectangles in two. The
 * border spacing keeps sources off the atlas edge, the source spacing apart, and the padding adds
 * space around each source.
 */
package org.andengine.opengl.texture.atlas.buildable.builder;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.source.ITextureAtlasSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlackPawnTextureAtlasBuilder<S extends ITextureAtlasSource, A extends ITexture> implements ITextureAtlasBuilder<S, A> {

    private final int mTextureAtlasBorderSpacing;
    private final int mTextureAtlasSourceSpacing;
    private final int mTextureAtlasSourcePadding;

    public BlackPawnTextureAtlasBuilder(final int pTextureAtlasBorderSpacing, final int pTextureAtlasSourceSpacing,
                                        final int pTextureAtlasSourcePadding) {
        this.mTextureAtlasBorderSpacing = pTextureAtlasBorderSpacing;
        this.mTextureAtlasSourceSpacing = pTextureAtlasSourceSpacing;
        this.mTextureAtlasSourcePadding = pTextureAtlasSourcePadding;
    }

    @Override
    public void build(final A pTextureAtlas, final List<S> pTextureAtlasSources) throws TextureAtlasBuilderException {
        final List<S> sources = new ArrayList<S>(pTextureAtlasSources);
        // Sources are ordered by their longer side, largest first, unlike AndEngine's builder,
        // which orders by width and then by height, so with mixed shapes the packing order and the
        // places given can differ.
        Collections.sort(sources, new Comparator<S>() {
            @Override
            public int compare(final S pLeft, final S pRight) {
                return Math.max(pRight.getTextureWidth(), pRight.getTextureHeight())
                        - Math.max(pLeft.getTextureWidth(), pLeft.getTextureHeight());
            }
        });

        final Node root = new Node(this.mTextureAtlasBorderSpacing, this.mTextureAtlasBorderSpacing,
                pTextureAtlas.getWidth() - 2 * this.mTextureAtlasBorderSpacing + this.mTextureAtlasSourceSpacing,
                pTextureAtlas.getHeight() - 2 * this.mTextureAtlasBorderSpacing + this.mTextureAtlasSourceSpacing);

        for (final S source : sources) {
            final int width = source.getTextureWidth() + 2 * this.mTextureAtlasSourcePadding + this.mTextureAtlasSourceSpacing;
            final int height = source.getTextureHeight() + 2 * this.mTextureAtlasSourcePadding + this.mTextureAtlasSourceSpacing;
            final Node node = root.insert(width, height);
            if (node == null) {
                throw new TextureAtlasBuilderException("Could not build: '" + source + "' into: '" + pTextureAtlas.getClass().getSimpleName()
                        + "' of " + pTextureAtlas.getWidth() + "x" + pTextureAtlas.getHeight() + ".");
            }
            source.setTexturePosition(node.mX + this.mTextureAtlasSourcePadding, node.mY + this.mTextureAtlasSourcePadding);
        }
    }

    private static class Node {

        private final int mX;
        private final int mY;
        private final int mWidth;
        private final int mHeight;
        private Node mFirstChild;
        private Node mSecondChild;
        private boolean mOccupied;

        Node(final int pX, final int pY, final int pWidth, final int pHeight) {
            this.mX = pX;
            this.mY = pY;
            this.mWidth = pWidth;
            this.mHeight = pHeight;
        }

        Node insert(final int pWidth, final int pHeight) {
            if (this.mFirstChild != null) {
                final Node node = this.mFirstChild.insert(pWidth, pHeight);
                return (node != null) ? node : this.mSecondChild.insert(pWidth, pHeight);
            }
            if (this.mOccupied || pWidth > this.mWidth || pHeight > this.mHeight) {
                return null;
            }
            if (pWidth == this.mWidth && pHeight == this.mHeight) {
                this.mOccupied = true;
                return this;
            }
            // Split off the larger leftover side, then place into the first part.
            if (this.mWidth - pWidth > this.mHeight - pHeight) {
                this.mFirstChild = new Node(this.mX, this.mY, pWidth, this.mHeight);
                this.mSecondChild = new Node(this.mX + pWidth, this.mY, this.mWidth - pWidth, this.mHeight);
            } else {
                this.mFirstChild = new Node(this.mX, this.mY, this.mWidth, pHeight);
                this.mSecondChild = new Node(this.mX, this.mY + pHeight, this.mWidth, this.mHeight - pHeight);
            }
            return this.mFirstChild.insert(pWidth, pHeight);
        }
    }
}
