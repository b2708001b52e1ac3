/*
 * Gson-mapped text of a tag or label. Its numeric type is turned by getTagColor into a color
 * resource id from ColorResources, so this theme code decides how the text is colored.
 */
package com.meituan.retail.c.android.model.style;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.common.android.spi.ColorResources;

import java.io.Serializable;

public class StyleText implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Theme codes read from type; the aliases below name the same three values by business
     * meaning.
     */
    public static final int TAG_STYLE_LIGHT_PURPLE = 1; // 淡紫色
    public static final int TAG_STYLE_PINK = 2; // 淡粉色
    public static final int TAG_STYLE_DARK_GOLD = 3; // 暗金色

    public static final int TAG_STYLE_BUSINESS = TAG_STYLE_LIGHT_PURPLE; // 经营
    public static final int TAG_STYLE_PROMOTION = TAG_STYLE_PINK; // 营销
    public static final int TAG_STYLE_OPERATE = TAG_STYLE_DARK_GOLD; // 货品


    @SerializedName("type")
    public int type;
    @SerializedName("text")
    public String text;
    @SerializedName("iretail")
    public String iretail;
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("styleId")
    public String styleId;

    /**
     * The only constructor, so an instance built in code starts with type 0 and with iretail and
     * iconUrl null.
     */
    public StyleText(String text, String styleId) {
        this.text = text;
        this.styleId = styleId;
    }

    /**
     * 根据不同的主题风格，返回标签的字体颜色
     *
     * @return 标签字体颜色
     */
    public int getTagColor() {
        // Starts at light purple, so a type outside 1 to 3, including the default 0, still yields
        // a color.
        int color = ColorResources.color.maicai_service_tag_color_light_purple;
        // For example, type 2 picks the pink resource, while type 5 reaches default and keeps
        // light purple.
        switch (type) {
            case TAG_STYLE_LIGHT_PURPLE:
                color = ColorResources.color.maicai_service_tag_color_light_purple;
                break;

            case TAG_STYLE_PINK:
                color = ColorResources.color.maicai_service_tag_color_pink;
                break;

            case TAG_STYLE_DARK_GOLD:
                color = ColorResources.color.maicai_service_tag_color_dark_gold;
                break;

            default:
                break;
        }
        return color;
    }
}
