// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which only JitPack serves and this
// build cannot reach. Written from this project's callers: dp conversion and number formatting.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class Utils {
    private static DisplayMetrics metrics;

    private Utils() {
    }

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    /** Uses the metrics given to init, or the system's before that. */
    public static float convertDpToPixel(float dp) {
        DisplayMetrics m = metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
        return dp * m.density;
    }

    /** Rounds half up to digitCount decimals; "." for decimals, "," between thousands if asked. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        String decimals = digitCount > 0 ? "." + "0".repeat(digitCount) : "";
        DecimalFormat format = new DecimalFormat("#,##0" + decimals, DecimalFormatSymbols.getInstance(Locale.US));
        format.setGroupingUsed(separateThousands);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(number);
    }
}
