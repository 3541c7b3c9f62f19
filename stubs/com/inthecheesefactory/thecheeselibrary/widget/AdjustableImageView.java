// Stand-in for thecheeselibrary's AdjustableImageView
// (com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView): an ImageView that, with
// adjustViewBounds on, keeps the image's aspect ratio when one side is given exactly, so the other
// side follows the image (also growing past the image's own size).
package com.inthecheesefactory.thecheeselibrary.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AdjustableImageView extends ImageView {

    public AdjustableImageView(Context context) {
        super(context);
    }

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measureKeepingAspectRatio(this, widthMeasureSpec, heightMeasureSpec);
        if (size == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(size[0], size[1]);
        }
    }

    /**
     * Returns {width, height} when adjustViewBounds is on, the image has a size and exactly one
     * side is given exactly; the other side follows the image's aspect ratio, within its limit.
     * Returns null otherwise, leaving the measure to ImageView.
     */
    static int[] measureKeepingAspectRatio(ImageView view, int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = view.getDrawable();
        if (drawable == null || !view.getAdjustViewBounds()) {
            return null;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        if (imageWidth <= 0 || imageHeight <= 0) {
            return null;
        }

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int horizontalPadding = view.getPaddingLeft() + view.getPaddingRight();
        int verticalPadding = view.getPaddingTop() + view.getPaddingBottom();

        if (widthMode == View.MeasureSpec.EXACTLY && heightMode != View.MeasureSpec.EXACTLY) {
            int height = Math.max(0, widthSize - horizontalPadding) * imageHeight / imageWidth + verticalPadding;
            if (heightMode == View.MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
            return new int[]{widthSize, height};
        }
        if (heightMode == View.MeasureSpec.EXACTLY && widthMode != View.MeasureSpec.EXACTLY) {
            int width = Math.max(0, heightSize - verticalPadding) * imageWidth / imageHeight + horizontalPadding;
            if (widthMode == View.MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
            return new int[]{width, heightSize};
        }
        return null;
    }
}
