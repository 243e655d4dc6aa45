/*
 * Wraps a TypedValue unit and converts values with the system display metrics, rounding to the
 * nearest pixel.
 */
package com.mk.sdk.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Sizes in a unit turned into pixels of this device: PixValue.dip.valueOf(320).
 */
public class PixValue {
    public static final PixValue dip = new PixValue(TypedValue.COMPLEX_UNIT_DIP);

    private final int unit;

    private PixValue(int unit) {
        this.unit = unit;
    }

    /**
     * With density 3.0, 320 dip becomes 960 pixels.
     */
    public int valueOf(float value) {
        return Math.round(TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics()));
    }
}
