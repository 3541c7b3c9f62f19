package com.brarero.fivepopgame.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A SizeAdjustingTextView that draws its text with the font's kerning pairs.
 */
public class KerningSizeAdjustingTextView extends SizeAdjustingTextView {

    public KerningSizeAdjustingTextView(Context context) {
        super(context);
        setFontFeatureSettings("'kern' 1");
    }

    public KerningSizeAdjustingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFontFeatureSettings("'kern' 1");
    }
}
