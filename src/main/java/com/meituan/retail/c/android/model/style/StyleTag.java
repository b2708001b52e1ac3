/*
 * Gson-mapped tag that holds either text or an image according to tagType, with a business
 * category in type and a priority number. The text form is kept in styleText, and the image form
 * is kept in image along with its size.
 */
package com.meituan.retail.c.android.model.style;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StyleTag implements Serializable {

    private static final long serialVersionUID = -3025518680682317760L;

    /**
     * Values for tagType: 0 for a text tag, 1 for an image tag.
     */
    public static final int TAG_TYPE_TEXT = 0;
    public static final int TAG_TYPE_IMAGE = 1;

    /**
     * Values for the type field, naming the tag's category.
     */
    public static final int TYPE_PERFORMANCE = 1; // 业绩
    public static final int TYPE_PROMOTION = 2; // 营销
    public static final int TYPE_PROPERTY = 3; // 属性
    public static final int TYPE_BRAND = 4; // 品牌
    public static final int TYPE_COMMENT = 5; // 口碑

    @SerializedName("tagType")
    public int tagType;
    @SerializedName("type")
    public int type;
    @SerializedName("image")
    public Image image; // 图片
    @SerializedName("priority")
    public int priority; // 优先级
    @SerializedName("styleText")
    public StyleText styleText; // 文字

    /**
     * Image URL with the width and height sent in the JSON.
     */
    public static class Image implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
    }
}
