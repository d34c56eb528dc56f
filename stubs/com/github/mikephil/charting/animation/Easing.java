// Stand-in for MPAndroidChart v2's Easing (library not served by any registry): the easing curves the app names.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear, EaseInOutQuad;

        /** Maps the animation's elapsed fraction (0..1) onto the drawn fraction. */
        public float getInterpolation(float input) {
            if (this == Linear) {
                return input;
            }
            float t = input * 2f;
            if (t < 1f) {
                return 0.5f * t * t;
            }
            t -= 1f;
            return -0.5f * (t * (t - 2f) - 1f);
        }
    }
}
