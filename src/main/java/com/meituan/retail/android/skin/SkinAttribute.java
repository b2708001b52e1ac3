/*
 * Pair of a view attribute name, such as background or textColor, and the resource id to skin it
 * with.
 */
package com.meituan.retail.android.skin;

public class SkinAttribute {
    private String name;
    private int resId;

    public SkinAttribute(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
