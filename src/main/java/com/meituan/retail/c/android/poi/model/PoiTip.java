/*
 * Gson model of a store tip holding only its display text, serializable for storage or passing.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * POI Tip模型
 */

public class PoiTip implements Serializable{

    private static final long serialVersionUID = 1L;

    @SerializedName("text")
    public String text;
}
