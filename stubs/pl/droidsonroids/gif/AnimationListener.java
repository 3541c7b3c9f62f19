// Stand-in for android-gif-drawable's listener (pl.droidsonroids.gif.AnimationListener), in the
// form this project calls: told when a GifDrawable has played to its end.
package pl.droidsonroids.gif;

public interface AnimationListener {

    void onAnimationCompleted();
}
