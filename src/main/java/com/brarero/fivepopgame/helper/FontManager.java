/*
 * Each setter passes one of the five asset paths to getTypeface, which returns the kept Typeface
 * for that path, or on the first request reads it from the application context's assets and stores
 * it in the shared map. The passed context is used only to reach those assets, whichever context
 * it is.
 */
package com.brarero.fivepopgame.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Sets the GothamX fonts from the "fonts/" assets on TextViews. Each typeface is read from the
 * assets once and kept, since every screen sets many of them.
 */
public class FontManager {

    private static final String GOTHAMX_BLACK = "fonts/GothamX_Black.otf";
    private static final String GOTHAMX_BOLD = "fonts/GothamX_Bold.otf";
    private static final String GOTHAMX_LIGHT = "fonts/GothamX_Light.otf";
    private static final String GOTHAMX_REGULAR = "fonts/GothamX_Regular.otf";
    private static final String GOTHAMX_ULTRA = "fonts/GothamX_Ultra.otf";

    /**
     * Keyed by asset path and never emptied, so at most five typefaces stay here for the life of
     * the process.
     */
    private static final HashMap<String, Typeface> typefaces = new HashMap<>();

    private static Typeface getTypeface(Context context, String path) {
        // Locking makes the lookup and the put one step, so two threads asking for the same path
        // at once read the asset only once.
        synchronized (typefaces) {
            Typeface typeface = typefaces.get(path);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), path);
                typefaces.put(path, typeface);
            }
            return typeface;
        }
    }

    public static void setGothamXBlackToTextView(Context context, TextView textView) {
        textView.setTypeface(getTypeface(context, GOTHAMX_BLACK));
    }

    public static void setGothamXBoldToTextView(Context context, TextView textView) {
        textView.setTypeface(getTypeface(context, GOTHAMX_BOLD));
    }

    public static void setGothamXLightToTextView(Context context, TextView textView) {
        textView.setTypeface(getTypeface(context, GOTHAMX_LIGHT));
    }

    public static void setGothamXRegularToTextView(Context context, TextView textView) {
        textView.setTypeface(getTypeface(context, GOTHAMX_REGULAR));
    }

    public static void setGothamXUltraToTextView(Context context, TextView textView) {
        textView.setTypeface(getTypeface(context, GOTHAMX_ULTRA));
    }
}
