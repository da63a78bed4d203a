/*
 * Converts dp and sp sizes to pixels using the context's display metrics.
 */
package com.fenvolia.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionUtils {
    public static Integer dpToPx(Context context, Integer dp) {
        // A null input gives null.
        if (dp == null) return null;
        Resources resources = context.getResources();
        // The float result is truncated. For example, 3 dp at density 1.5 gives 4.5, which becomes
        // 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static float spToPx(Context context, float sp){
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return sp * scale;
    }
}
