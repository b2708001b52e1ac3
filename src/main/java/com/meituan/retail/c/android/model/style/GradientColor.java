/*
 * Describes a two-color gradient parsed by Gson and maps its numeric direction onto a
 * GradientDrawable orientation. Callers can check isValid before building a drawable from
 * fromColor and toColor, since getOrientation alone accepts any direction.
 */
package com.meituan.retail.c.android.model.style;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GradientColor implements Serializable {

    private static final long serialVersionUID = -7085775977055723428L;

    /**
     * Direction codes run from 1 to 4, and isValid accepts only this range.
     */
    public static final int LEFT_RIGHT = 1;
    public static final int TOP_BOTTOM = 2;
    public static final int TL_BR = 3;
    public static final int BL_TR = 4;

    @SerializedName("direction")
    public int direction;
    /**
     * Defaults to an empty string so that a missing JSON key leaves a value isValid rejects
     * instead of null.
     */
    @SerializedName("fromColor")
    public String fromColor = "";
    @SerializedName("toColor")
    public String toColor = "";

    public boolean isValid() {
        // True only for direction 1 to 4 with both colors non-empty; for example, direction 0 from
        // a missing key fails.
        return BL_TR >= direction && direction >= LEFT_RIGHT && !TextUtils.isEmpty(fromColor) && !TextUtils.isEmpty(toColor);
    }

    public GradientDrawable.Orientation getOrientation() {
        switch (direction) {
            case LEFT_RIGHT:
                return GradientDrawable.Orientation.LEFT_RIGHT;
            case TOP_BOTTOM:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case TL_BR:
                return GradientDrawable.Orientation.TL_BR;
            case BL_TR:
                return GradientDrawable.Orientation.BL_TR;
            // Any other code, such as 0 or 7, falls back to LEFT_RIGHT.
            default:
                return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }

}
