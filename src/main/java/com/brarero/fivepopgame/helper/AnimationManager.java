package com.brarero.fivepopgame.helper;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;

public class AnimationManager {

    private static final long VIEW_ANIMATION_DURATION = 400;
    private static final long SCALE_UP_AND_DOWN_DURATION = 300;
    private static final float SCALE_UP_VALUE = 1.4f;
    // How long a challenge text stays on screen before it slides back out.
    private static final float CHALLENGE_TEXT_HOLD_SECONDS = 1f;

    public interface AnimationManagerCallback {
        void animationFinished();

        void animationFinished(Text text, float duration, float fromX, float toX, float fromY, float toY);
    }

    /**
     * The view plays the technique and is GONE when it ends.
     */
    public static void setAnimationWithGONEForView(final View view, Techniques technique) {
        YoYo.with(technique).duration(VIEW_ANIMATION_DURATION).withListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        }).playOn(view);
    }

    /**
     * The view plays the technique and is INVISIBLE, keeping its space, when it ends.
     */
    public static void setAnimationWithInvisibleForView(final View view, Techniques technique) {
        YoYo.with(technique).duration(VIEW_ANIMATION_DURATION).withListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        }).playOn(view);
    }

    /**
     * The view is made VISIBLE as the technique starts, so it is seen coming in.
     */
    public static void setAnimationWithVisibleForView(final View view, Techniques technique) {
        YoYo.with(technique).duration(VIEW_ANIMATION_DURATION).withListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        }).playOn(view);
    }

    /**
     * A scale about the view's centre that keeps its end state; the caller adds it to a set and
     * starts it.
     */
    public static Animation setScaleAnimationForView(View view, float fromX, float toX, float fromY, float toY) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(VIEW_ANIMATION_DURATION);
        scaleAnimation.setFillAfter(true);
        return scaleAnimation;
    }

    /**
     * Pulses the icon without end, to draw the eye to the watch-for-a-bomb offer.
     */
    public static void animateWatchBombIcon(ImageView imageView) {
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(500);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        imageView.startAnimation(pulse);
    }

    /**
     * The counter and its icon grow, the shown number goes up by amount while they are big, and
     * they shrink back. The callback, when given, runs after that.
     */
    public static void animationScaleUpAndDownForTextView(final Activity activity, final TextView textView, final ImageView imageView,
                                                          final int amount, final AnimationManagerCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read before anything can refresh the counter from the stored value, which some
                // callers have already raised.
                int shownValue;
                try {
                    shownValue = Integer.parseInt(textView.getText().toString().trim());
                } catch (NumberFormatException e) {
                    shownValue = 0;
                }
                final int newValue = shownValue + amount;

                imageView.animate().scaleX(SCALE_UP_VALUE).scaleY(SCALE_UP_VALUE).setDuration(SCALE_UP_AND_DOWN_DURATION);
                textView.animate().scaleX(SCALE_UP_VALUE).scaleY(SCALE_UP_VALUE).setDuration(SCALE_UP_AND_DOWN_DURATION)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText(String.valueOf(newValue));

                                imageView.animate().scaleX(1f).scaleY(1f).setDuration(SCALE_UP_AND_DOWN_DURATION);
                                textView.animate().scaleX(1f).scaleY(1f).setDuration(SCALE_UP_AND_DOWN_DURATION)
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (callback != null) {
                                                    callback.animationFinished();
                                                }
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * Slides the text on the update thread from (fromX, fromY) to (toX, toY) in duration seconds,
     * then calls the callback with the same values. The text stays there for a moment and slides
     * back out the way it came.
     */
    public static void animationChallengeTextsScreenOn(final Scene scene, final Text text, final float duration,
                                                       final float fromX, final float toX, final float fromY, final float toY,
                                                       final AnimationManagerCallback callback) {
        text.setPosition(fromX, fromY);
        scene.registerUpdateHandler(new IUpdateHandler() {
            private float elapsed = 0f;
            private boolean arrived = false;

            @Override
            public void onUpdate(float pSecondsElapsed) {
                elapsed += pSecondsElapsed;

                if (!arrived) {
                    float progress = duration > 0 ? Math.min(1f, elapsed / duration) : 1f;
                    text.setPosition(fromX + (toX - fromX) * progress, fromY + (toY - fromY) * progress);
                    if (progress >= 1f) {
                        arrived = true;
                        elapsed = 0f;
                        callback.animationFinished(text, duration, fromX, toX, fromY, toY);
                    }
                } else if (elapsed > CHALLENGE_TEXT_HOLD_SECONDS) {
                    float outElapsed = elapsed - CHALLENGE_TEXT_HOLD_SECONDS;
                    float progress = duration > 0 ? Math.min(1f, outElapsed / duration) : 1f;
                    text.setPosition(toX + (fromX - toX) * progress, toY + (fromY - toY) * progress);
                    if (progress >= 1f) {
                        scene.unregisterUpdateHandler(this);
                    }
                }
            }

            @Override
            public void reset() {
            }
        });
    }

    /**
     * Lets a listener override only the events it needs.
     */
    private static class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
