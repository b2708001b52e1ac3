/*
 * Gson-mapped color and text decoration settings for a piece of styled content; the optional
 * gradient is a GradientColor that carries its own validity check.
 */
package com.meituan.retail.c.android.model.style;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Style implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("backgroundColor")
    public String backgroundColor;
    @SerializedName("color")
    public String color;
    @SerializedName("borderColor")
    public String borderColor;
    @SerializedName("textDecoration")
    public String textDecoration;
    @SerializedName("gradientColor")
    public GradientColor gradientColor;
}
