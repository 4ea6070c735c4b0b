/*
 * Shakes a view sideways by sliding it up to 8 pixels left and back, 80 ms per pass, with four
 * reversing repeats for five passes in all.
 */
package cn.ixrelia.creprice.basic.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

public class ShakeAnimation {
    public static void shake(View view) {
        // Clearing first restarts the shake if one is already running on the view.
        view.clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(0,-8,0,0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(80);
        animation.setRepeatCount(4);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

}
