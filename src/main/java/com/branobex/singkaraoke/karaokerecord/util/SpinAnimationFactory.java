/*
 * Builds a rotation from 360 to 0 degrees about the view's centre. It makes one turn every 2000 ms
 * at constant speed and repeats forever. Each call creates a new animation and also stores it in
 * the static field.
 */
package com.branobex.singkaraoke.karaokerecord.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class SpinAnimationFactory {
    private static Animation spinAnimation = null;

    public static Animation createSpinAnimation() {
        RotateAnimation anim = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation = anim;

        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(2000);

        LinearInterpolator i = new LinearInterpolator();
        anim.setInterpolator(i);

        return spinAnimation;
    }

}
