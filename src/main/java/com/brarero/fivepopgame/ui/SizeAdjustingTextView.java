package com.brarero.fivepopgame.ui;

import android.content.Context;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;

/**
 * A TextView whose text shrinks until it fits its width (over its line limit, when it has one),
 * with settable letter spacing.
 */
public class SizeAdjustingTextView extends AutofitTextView {

    public SizeAdjustingTextView(Context context) {
        super(context);
    }

    public SizeAdjustingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Extra space between letters in pixels at the current text size; negative draws them closer.
     * The spacing grows and shrinks with the text size.
     */
    public void setSpacing(float spacing) {
        setLetterSpacing(spacing / getTextSize());
    }
}
