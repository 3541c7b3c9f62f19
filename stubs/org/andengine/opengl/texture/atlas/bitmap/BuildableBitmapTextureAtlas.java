/*
 * Stand-in for AndEngine GLES2 org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas:
 * sources are collected first and given their places by build, which then moves the regions made
 * from them to those places.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;

import java.util.ArrayList;
import java.util.List;

public class BuildableBitmapTextureAtlas extends BitmapTextureAtlas {

    private final List<AssetBitmapTextureAtlasSource> mSourcesToPlace = new ArrayList<AssetBitmapTextureAtlasSource>();
    private final List<ITextureRegion> mRegionsToPlace = new ArrayList<ITextureRegion>();

    public BuildableBitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
                                       final TextureOptions pTextureOptions) {
        super(pTextureManager, pWidth, pHeight, pTextureOptions);
    }

    public void addTextureAtlasSource(final AssetBitmapTextureAtlasSource pTextureAtlasSource, final ITextureRegion pTextureRegion) {
        this.mSourcesToPlace.add(pTextureAtlasSource);
        this.mRegionsToPlace.add(pTextureRegion);
    }

    public BuildableBitmapTextureAtlas build(final ITextureAtlasBuilder<AssetBitmapTextureAtlasSource, BitmapTextureAtlas> pTextureAtlasBuilder)
            throws ITextureAtlasBuilder.TextureAtlasBuilderException {
        pTextureAtlasBuilder.build(this, this.mSourcesToPlace);
        for (int i = 0; i < this.mSourcesToPlace.size(); i++) {
            final AssetBitmapTextureAtlasSource source = this.mSourcesToPlace.get(i);
            this.addTextureAtlasSource(source, source.getTextureX(), source.getTextureY());
            this.mRegionsToPlace.get(i).setTexturePosition(source.getTextureX(), source.getTextureY());
        }
        this.mSourcesToPlace.clear();
        this.mRegionsToPlace.clear();
        return this;
    }
}
