// Stand-in for thecheeselibrary's AdjustableImageButton
// (com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageButton): an ImageButton that, with
// adjustViewBounds on, keeps the image's aspect ratio as AdjustableImageView does.
package com.inthecheesefactory.thecheeselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class AdjustableImageButton extends ImageButton {

    public AdjustableImageButton(Context context) {
        super(context);
    }

    public AdjustableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = AdjustableImageView.measureKeepingAspectRatio(this, widthMeasureSpec, heightMeasureSpec);
        if (size == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(size[0], size[1]);
        }
    }
}
