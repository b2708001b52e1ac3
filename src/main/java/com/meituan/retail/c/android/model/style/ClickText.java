/*
 * Plain Gson-mapped holder for one clickable text entry: its display text, an icon URL, an iretail
 * value and a style id.
 */
package com.meituan.retail.c.android.model.style;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClickText implements Serializable {

    @SerializedName("text")
    public String text;
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("iretail")
    public String iretail;
    @SerializedName("styleId")
    public String styleId;
}
