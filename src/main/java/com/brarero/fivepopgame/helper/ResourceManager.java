/*
 * Loads image assets into AndEngine texture atlases and hands out two fixed palettes of named
 * colors. Each texture loader makes a fresh atlas of the caller's size, places the asset in it and
 * uploads it, so every image gets its own atlas. The color getters rebuild their palette map on
 * every call and then search it for the key. The context and texture manager from the constructor
 * or setters must be set before loading; the font manager is only stored and returned.
 */
package com.brarero.fivepopgame.helper;

import android.content.Context;

import com.brarero.fivepopgame.model.ColorModelForGameActivity;
import com.brarero.fivepopgame.model.ColorModelForMenuActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class ResourceManager {
    private Context mContext;
    private TextureManager mTextureManager;
    private FontManager mFontManger;

    private HashMap<String, ColorModelForGameActivity> colorsForGameActivity;
    private HashMap<String, ColorModelForMenuActivity> colorsForMenuActivity;

    public ResourceManager(Context mContext, TextureManager mTextureManager, FontManager mFontManger) {
        this.mContext = mContext;
        this.mTextureManager = mTextureManager;
        this.mFontManger = mFontManger;
    }

    public ITextureRegion loadNewTexture(int textureWidthSize, int textureHeightSize, String filePath) {
        // The caller's width and height must be at least the image size, because the region is
        // placed at the atlas origin (0, 0). NEAREST filtering samples pixels without smoothing.
        // The region is created before load() so the bitmap is already in the atlas when it is
        // uploaded.
        BitmapTextureAtlas textureAtlas = new BitmapTextureAtlas(mTextureManager, textureWidthSize, textureHeightSize, TextureOptions.NEAREST);
        ITextureRegion textureRegion = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(textureAtlas, this.mContext, filePath, 0, 0);
        textureAtlas.load();

        return textureRegion;
    }

    public TiledTextureRegion loadNewAnimateTexture(int textureWidthSize, int textureHeightSize, int row, int column, String filePath) {
        BuildableBitmapTextureAtlas textureAtlas = new BuildableBitmapTextureAtlas(mTextureManager, textureWidthSize, textureHeightSize, TextureOptions.NEAREST);
        TiledTextureRegion textureRegion = BitmapTextureAtlasTextureRegionFactory
                .createTiledFromAsset(textureAtlas, this.mContext, filePath, column, row);
        try {
            // A buildable atlas has no positions for its sources until build() runs, so this must
            // come before load(); the BlackPawn builder with zero spacing and padding packs the
            // image. A build failure is only printed, and the method still loads and returns the
            // region.
            textureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 0));
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            e.printStackTrace();
        }

        textureAtlas.load();

        return textureRegion;
    }

    //<editor-fold desc="ColorsForGameActivity">
    public ColorModelForGameActivity getColorsForGameActivity(String key) {
        // The map is rebuilt on each call, so a lookup always searches the full seven-entry
        // palette.
        fillValuesToColorModelForGameActivity();

        ColorModelForGameActivity colorModel = null;
        Set set = colorsForGameActivity.entrySet();
        Iterator i = set.iterator();
        while (i.hasNext()) {
            Map.Entry me = (Map.Entry) i.next();
            // Each stored key is compared with the argument; a null or unknown key matches nothing
            // and the method returns null.
            if (me.getKey().equals(key)) {
                colorModel = (ColorModelForGameActivity) me.getValue();
                break;
            }
        }

        return colorModel;
    }

    private void fillValuesToColorModelForGameActivity() {
        colorsForGameActivity = new HashMap<>();

        // Each channel is divided by 255f into the 0–1 range: 227/255f ≈ 0.890 for the first
        // channel of red. The menu palette below holds the same seven colors as 0–255 integers.
        colorsForGameActivity.put("red", new ColorModelForGameActivity((227/255f),(72/255f),(72/255f)));
        colorsForGameActivity.put("green", new ColorModelForGameActivity((106/255f),(213/255f),(106/255f)));
        colorsForGameActivity.put("blue", new ColorModelForGameActivity((89/255f),(155/255f),(237/255f)));
        colorsForGameActivity.put("yellow", new ColorModelForGameActivity((236/255f),(199/255f),(82/255f)));
        colorsForGameActivity.put("orange", new ColorModelForGameActivity((221/255f),(104/255f),(55/255f)));
        colorsForGameActivity.put("lila", new ColorModelForGameActivity((142/255f),(47/255f),(255/255f)));
        colorsForGameActivity.put("pink", new ColorModelForGameActivity((248/255f),(60/255f),(224/255f)));
    }
    //</editor-fold>

    //<editor-fold desc="ColorsForMenuActivity">
    public ColorModelForMenuActivity getColorsForMenuActivity(String key) {
        // Same rebuild-then-search lookup as the game palette, also returning null for any key not
        // among the seven names.
        fillValuesToColorModelForMenuActivity();

        ColorModelForMenuActivity colorModel = null;
        Set set = colorsForMenuActivity.entrySet();
        Iterator i = set.iterator();
        while (i.hasNext()) {
            Map.Entry me = (Map.Entry) i.next();
            if (me.getKey().equals(key)) {
                colorModel = (ColorModelForMenuActivity) me.getValue();
                break;
            }
        }

        return colorModel;
    }

    private void fillValuesToColorModelForMenuActivity() {
        colorsForMenuActivity = new HashMap<>();

        colorsForMenuActivity.put("red", new ColorModelForMenuActivity(227,72,72));
        colorsForMenuActivity.put("green", new ColorModelForMenuActivity(106,213,106));
        colorsForMenuActivity.put("blue", new ColorModelForMenuActivity(89, 155, 237));
        colorsForMenuActivity.put("yellow", new ColorModelForMenuActivity(236, 199, 82));
        colorsForMenuActivity.put("orange", new ColorModelForMenuActivity(221, 104, 55));
        colorsForMenuActivity.put("lila", new ColorModelForMenuActivity(142, 47, 255));
        colorsForMenuActivity.put("pink", new ColorModelForMenuActivity(248, 60, 224));
    }
    //</editor-fold>

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public TextureManager getmTextureManager() {
        return mTextureManager;
    }

    public void setmTextureManager(TextureManager mTextureManager) {
        this.mTextureManager = mTextureManager;
    }

    public FontManager getmFontManger() {
        return mFontManger;
    }

    public void setmFontManger(FontManager mFontManger) {
        this.mFontManger = mFontManger;
    }

}
