/*
 * Builds a horizontal Android row that shows a ball icon followed by a text label, sized to a
 * given width and height in pixels. The constructor stores its arguments and then calls
 * addBallImage before addText, so the image is the first child and the text the second. The color
 * string picks the drawable and, unless it is "black", tints it with the RGB values that
 * ResourceManager returns for that color. The getters and setters only touch the stored fields;
 * changing them after construction does not rebuild or re-add any view.
 */
package com.brarero.fivepopgame.entity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.helper.FontManager;
import com.brarero.fivepopgame.helper.ResourceManager;
import com.brarero.fivepopgame.model.ColorModelForMenuActivity;
import com.brarero.fivepopgame.utils.Calculator;

public class ChallengeContainer extends LinearLayout {

    private AdjustableImageView imageView;
    private TextView textView;
    private String mTextValue;
    private String mColorValue;
    private int mWidth;
    private int mHeight;
    /**
     * The image view's id is this base plus idNumber, so idNumber 3 gives 103, and rows built with
     * different idNumber values get different image ids.
     */
    private int idValueForImageView = 100;
    private int idValueForTextView = 200;

    public ChallengeContainer(Context mContext, String mText, String mColorValue, int mWidth, int mHeight, int idNumber){

        super(mContext);
        mTextValue = mText;
        this.mColorValue = mColorValue;
        this.mWidth = mWidth;
        this.mHeight = mHeight;

        // The row takes the exact pixel size passed in, and centered gravity groups the icon and
        // text in the middle of that box.
        this.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHeight));
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);

        addBallImage(mContext, idNumber);
        addText(mContext, mText);

    }

    private void addBallImage(Context mContext, int idNumber){

        // The image width equals the row height, giving the icon a square-wide slot on the left,
        // while its height wraps the drawable with adjustViewBounds keeping its proportions.
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(mHeight, LinearLayout.LayoutParams.WRAP_CONTENT);

        imageView = new AdjustableImageView(mContext);
        imageView.setAdjustViewBounds(true);

        // mColorValue must be non-null, since equals is called on it; "black" selects the
        // total-ball drawable and skips the tint below, while any other value uses the general
        // ball drawable and is tinted.
        if(mColorValue.equals("black")){
            imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.mission_total_ball));
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.mission_ball_general));
        }

        imageView.setId(idValueForImageView + idNumber);

        // A new ResourceManager is made for each container with only the Context given, and only
        // its color lookup is used here.
        ResourceManager mResourceManager = new ResourceManager(mContext, null, null);

        final ColorModelForMenuActivity colorModelForMenuActivity = mResourceManager.getColorsForMenuActivity(mColorValue);

        if(!mColorValue.equals("black")){
            // setColorFilter(int) applies the color in SRC_ATOP mode, so the general ball's
            // visible pixels take on the looked-up RGB color.
            imageView.setColorFilter(Color.rgb(colorModelForMenuActivity.getRed(), colorModelForMenuActivity.getGreen(), colorModelForMenuActivity.getBlue()));
        }

        this.addView(imageView, imageViewParams);

    }

    private void addText(Context mContext, String text){

        // The text wraps its content horizontally but fills the row height, and with center
        // gravity it lines up vertically with the icon.
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are in pixels: 5 dp converted. The cast truncates toward zero.
        textViewParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, mContext.getResources().getDisplayMetrics()), 0, 0, 0);

        textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextColor(mContext.getResources().getColor(R.color.target_text_color));
        // The 15 is in sp, the default unit of setTextSize(float).
        textView.setTextSize(15f);
        textView.setGravity(Gravity.CENTER);
        FontManager.setGothamXBoldToTextView(mContext, textView);

        this.addView(textView, textViewParams);

    }

    public AdjustableImageView getImageView() {
        return imageView;
    }

    /**
     * Replaces only the field; the image view already added as a child stays in the layout.
     */
    public void setImageView(AdjustableImageView imageView) {
        this.imageView = imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Replaces only the field; the TextView already added stays on screen and keeps its text.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public String getmTextValue() {
        return mTextValue;
    }

    public void setmTextValue(String mTextValue) {
        this.mTextValue = mTextValue;
    }

    public String getmColorValue() {
        return mColorValue;
    }

    public void setmColorValue(String mColorValue) {
        this.mColorValue = mColorValue;
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

}
