/*
 * Shows the end-of-level screen and makes its single image act as a button: it dims while pressed,
 * and on release it plays the click sound, restores full opacity and closes this activity.
 */
package com.brarero.fivepopgame.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.audio.AudioEffects;

public class EndOfLevelActivity extends Activity {

    private AdjustableImageView ivShareFacebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_of_level);

        // The layout must be inflated before initUI runs, because findViewById searches the
        // content view set just above.
        initUI();
    }

    private void initUI() {
        ivShareFacebook = (AdjustableImageView) findViewById(R.id.ivShareFacebook);

        //------ Share With Facebook ------
        ivShareFacebook.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Half opacity gives visual press feedback. Returning true claims the
                        // gesture, so the matching ACTION_UP reaches this listener.
                        ivShareFacebook.setAlpha(.5f);
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        AudioEffects.startButtonClickedEffect(EndOfLevelActivity.this);
                        ivShareFacebook.setAlpha(1f);

                        finish();
                        return true;
                    }
                }
                // Every other action, such as ACTION_MOVE, is also consumed, so no default click
                // handling runs for this view.
                return true;
            }
        });
    }
}
