// Stand-in for MPAndroidChart v2's Utils (library not served by any registry): number formatting.
package com.github.mikephil.charting.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class Utils {

    /** Rounds to digitCount decimals, with "," between thousands when asked. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        BigDecimal value = new BigDecimal(Float.toString(number)).setScale(digitCount, RoundingMode.HALF_UP);
        String pattern = (separateThousands ? "%,." : "%.") + digitCount + "f";
        return String.format(java.util.Locale.US, pattern, value);
    }
}
