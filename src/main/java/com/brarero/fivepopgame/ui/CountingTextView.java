/*
 * Adds to a TextView one counting animation at a time: animateFromZeroForTime builds a
 * ValueAnimator whose updates write each int into the text, and a listener that writes the target
 * and calls the callback when the run ends. Starting a new count cancels the running one, and that
 * cancelled run's callback is skipped.
 */
package com.brarero.fivepopgame.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * A TextView that can count its number up.
 */
public class CountingTextView extends TextView {

    public interface CountingTextViewCallback {
        void animateEnd();
    }

    /**
     * Holds only the latest count, so the next call can cancel it.
     */
    private ValueAnimator countAnimator;

    public CountingTextView(Context context) {
        super(context);
    }

    public CountingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the numbers from 0 up to target, evenly over durationMs, then calls the callback. Runs
     * on the main looper, so it must be started from the main thread.
     */
    public void animateFromZeroForTime(final int target, int durationMs, final CountingTextViewCallback callback) {
        if (countAnimator != null) {
            // Without this, two animators would write into the text at the same time.
            countAnimator.cancel();
        }

        countAnimator = ValueAnimator.ofInt(0, target);
        countAnimator.setDuration(durationMs);
        // A linear curve makes the number climb at a steady rate, with no easing at either end.
        countAnimator.setInterpolator(new LinearInterpolator());
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        countAnimator.addListener(new AnimatorListenerAdapter() {
            // Animator.cancel() also calls onAnimationEnd, so this flag keeps a cancelled run from
            // setting its target or firing its callback.
            private boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) return;
                setText(String.valueOf(target));
                if (callback != null) {
                    callback.animateEnd();
                }
            }
        });
        countAnimator.start();
    }
}
