/*
 * Converts dp to whole pixels using the application context from App.
 */
package com.fenvolia.common;

public final class Dimens {
    public static final Integer dpToPx(int dp) {
        return DimensionUtils.dpToPx(App.getContext(), dp);
    }
}
