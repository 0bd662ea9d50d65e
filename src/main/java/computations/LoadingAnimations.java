package computations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Spins the loading image while a page loads, then hides it.
 */
public class LoadingAnimations {

    public static void startLoadingAnimation(ImageView loading_image){
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        loading_image.setVisibility(View.VISIBLE);
        loading_image.startAnimation(rotateAnimation);
    }

    public static void stopLoadingAnimation(ImageView loading_image){
        loading_image.clearAnimation();
        loading_image.setVisibility(View.GONE);
    }
}
