/*
 * Collects the settings for a map polyline (points, visibility, alpha, width, z-order,
 * clickability and one line style) and turns them into the map SDK's polyline options. Setters
 * change this object and return it, so calls can be chained. The style is one of four nested
 * Style2 subclasses, and toMapOptions picks the SDK line style by checking which subclass is set.
 * The deprecated fields get values from initDefaults and show up in toString, but toMapOptions
 * does not read them.
 */
package com.meituan.qcs.android.map.model;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.meituan.qcs.android.map.business.CircleBitmaps;
import com.meituan.qcs.android.map.factory.BitmapDescriptorFactory2;
import com.meituan.qcs.android.map.interfaces.BitmapDescriptor2;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions2 {

    /**
     * 样式类型
     */
    private int styleType = 3;

    /**
     * 线的经纬度坐标集合
     */
    private List<LatLng> points = new ArrayList<>();

    /**
     * 是否在地图中显示
     */
    private boolean visible = true;

    /**
     * 透明度
     */
    private float alpha = 1.0f;

    /**
     * 线的宽度
     */
    private float width = 32;

    /**
     * zIndex
     */
    private float zIndex = 0.0f;

    /**
     * 是否可点击
     */
    private boolean clickable = false;

    /**
     * Defaults to a border style, so options built without setStyle are converted to a pattern
     * line style that uses the BorderStyle defaults.
     */
    private Style2 style = new BorderStyle();

    /**
     * 线型
     *
     * @deprecated 已废弃
     */
    @Deprecated
    private int lineType;

    /**
     * 填充色
     *
     * @deprecated 已废弃
     */
    @Deprecated
    private int color;

    /**
     * 纹理图片名字
     *
     * @deprecated 已废弃
     */
    @Deprecated
    private String textureName = "";

    /**
     * 是否使用默认箭头
     *
     * @deprecated 已废弃
     */
    @Deprecated
    private boolean isDefaultArrow = false;

    /**
     * 纹理填充图片
     *
     * @deprecated 已废弃
     */
    @Deprecated
    private Bitmap texture;

    /**
     * 纹理间距
     *
     * @deprecated 已废弃
     */
    @Deprecated
    private int textureSpacing = 64;

    /**
     * 渐变配色
     *
     * @deprecated 已废弃
     */
    @Deprecated
    private int[] colors;

    /**
     * 渐变色索引
     *
     * @deprecated 已废弃
     */
    @Deprecated
    private int[] indexes;

    /**
     * 描边宽
     *
     * @deprecated 已废弃
     */
    @Deprecated
    private float borderWidth;

    /**
     * 描边颜色
     *
     * @deprecated 已废弃
     */
    @Deprecated
    private int[] borderColors;

    /**
     * 箭头纹理
     *
     * @deprecated 已废弃
     */
    @Deprecated
    private Bitmap arrowTexture;

    /**
     * 箭头间距
     *
     * @deprecated 已废弃
     */
    @Deprecated
    private int arrowSpacing;

    /**
     * inner绘制模式
     *
     * @deprecated 已废弃
     */
    @Deprecated
    private int innerType;

    /**
     * 是否使用新API
     *
     * @deprecated 已废弃
     */
    @Deprecated
    private boolean useNewApi;

    public PolylineOptions2() {
        // Fills the deprecated fields that have no initializer of their own.
        initDefaults();
    }

    /**
     * Appends to the points already added, keeping their order and any duplicates; a null iterable
     * leaves the list unchanged.
     */
    public PolylineOptions2 addPoints(@Nullable Iterable<LatLng> points) {
        if (points == null) {
            return this;
        }

        // Copies into a temporary list first, so if iterating the source throws part way through,
        // none of its points reach this.points.
        List<LatLng> latLngs = new ArrayList<>();
        for (LatLng latLng : points) {
            latLngs.add(latLng);
        }
        this.points.addAll(latLngs);
        return this;
    }

    public PolylineOptions2 setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions2 setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public PolylineOptions2 setWidth(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions2 setZIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions2 setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /**
     * A null style, or a Style2 subclass that toMapOptions does not check for, leads to SDK
     * options with no line style set.
     */
    public PolylineOptions2 setStyle(Style2 style) {
        this.styleType = 3;
        this.style = style;
        return this;
    }

    public Style2 getStyle() {
        return style;
    }

    /**
     * Only sets deprecated fields, so these values matter for toString but not for toMapOptions.
     */
    @Deprecated
    private void initDefaults() {
        useNewApi = false;
        lineType = -1;
        innerType = 1;
        color = -9518320;
        texture = null;
        colors = null;
        indexes = null;
        borderColors = null;
        borderWidth = 0;
        arrowTexture = null;
        arrowSpacing = 64;
    }

    /**
     * Empty base type; a subclass carries its data only in its own fields, which toMapOptions
     * reads through an instanceof check.
     */
    public static abstract class Style2 {
    }

    /**
     * The texture width here is an int and is passed to the texture line style separately from the
     * polyline's own float width.
     */
    public static class TextureStyle extends Style2 {
        private int width = 16;
        /**
         * Each instance builds its own default circle bitmap, using the colour value that also
         * serves as the default border colour in the other styles.
         */
        private BitmapDescriptor2 texture = BitmapDescriptorFactory2.fromBitmap(CircleBitmaps.createCircleBitmap(-1289424, 8));

        public TextureStyle setWidth(int width) {
            this.width = width;
            return this;
        }

        public TextureStyle setTexture(BitmapDescriptor2 texture) {
            this.texture = texture;
            return this;
        }
    }

    /**
     * colors and indexes are passed to the SDK as a pair of arrays; the defaults give one colour
     * at index 0, so the whole line uses a single colour.
     */
    public static class GradientStyle extends Style2 {
        private int[] colors = {-9518320,};
        private int[] indexes = {0};
        private int[] borderColors = {-1289424};
        private float borderWidth = 0;
        private BitmapDescriptor2 texture = null;
        private int spacing = 64;

        /**
         * Keeps references to the given arrays, so later changes to them also change what
         * toMapOptions sends.
         */
        public GradientStyle setColorsAndIndexes(int[] colors, int[] indexes) {
            this.colors = colors;
            this.indexes = indexes;
            return this;
        }

        public GradientStyle setBorderWidth(float borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public GradientStyle setBorderColors(int[] borderColors) {
            this.borderColors = borderColors;
            return this;
        }

        public GradientStyle setTexture(BitmapDescriptor2 texture) {
            this.texture = texture;
            return this;
        }

        public GradientStyle setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }
    }

    /**
     * Its five fields go to the SDK pattern line style in this order: color, borderColor, offset,
     * texture, spacing.
     */
    public static class BorderStyle extends Style2 {
        private int color = -9518320;
        private int borderColor = -1289424;
        private int offset = 0;
        private BitmapDescriptor2 texture = null;
        private int spacing = 64;

        public BorderStyle setColor(int color) {
            this.color = color;
            return this;
        }

        public BorderStyle setBorderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public BorderStyle setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public BorderStyle setTexture(BitmapDescriptor2 texture) {
            this.texture = texture;
            return this;
        }

        public BorderStyle setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }
    }

    /**
     * Its single colour becomes the SDK's solid line style.
     */
    public static class ColorStyle extends Style2 {
        private int color = -9518320;

        public ColorStyle setColor(int color) {
            this.color = color;
            return this;
        }

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PolylineOptions[");
        // The point list prints through List.toString, while the int arrays below print as Java's
        // default array identity strings and not their contents.
        sb.append("Points:").append(points);
        sb.append(",IsVisible:").append(visible);
        sb.append(",Alpha:").append(alpha);
        sb.append(",Width:").append(width);
        sb.append(",ZIndex:").append(zIndex);
        sb.append(",Clickable:").append(clickable);
        sb.append(",LineType:").append(lineType);
        sb.append(",Color:").append(color);
        sb.append(",TextureName:").append(textureName);
        sb.append(",IsDefaultArrow:").append(isDefaultArrow);
        sb.append(",Texture:").append(texture);
        sb.append(",TextureSpacing:").append(textureSpacing);
        sb.append(",Colors:").append(colors);
        sb.append(",Indexes:").append(indexes);
        sb.append(",BorderWidth:").append(borderWidth);
        sb.append(",BorderColors:").append(borderColors);
        sb.append(",ArrowTexture:").append(arrowTexture);
        sb.append(",ArrowSpacing:").append(arrowSpacing);
        sb.append(",InnerType:").append(innerType);
        sb.append("IsUseNewApi:").append(useNewApi);
        sb.append("]");
        return sb.toString();
    }

    /**
     * These options as the vendor-neutral map's: the style becomes the line style of the same
     * fields (gradient: per-point colours; texture; border: colour, border and arrow texture;
     * colour: solid).
     */
    public com.sankuai.meituan.mapsdk.maps.model.PolylineOptions toMapOptions() {
        // The float zIndex is cast to int, which truncates toward zero: 1.9 becomes 1 and -0.5
        // becomes 0.
        com.sankuai.meituan.mapsdk.maps.model.PolylineOptions options = new com.sankuai.meituan.mapsdk.maps.model.PolylineOptions()
                .setWidth(width).setVisible(visible).setAlpha(alpha).setZIndex((int) zIndex).setClickable(clickable);
        // Each point is converted to the SDK LatLng in insertion order.
        for (LatLng point : points) {
            options.addPoint(point.toMapLatLng());
        }
        // The four style classes all extend Style2 directly, so at most one branch matches and
        // their order makes no difference.
        if (style instanceof GradientStyle) {
            GradientStyle gradient = (GradientStyle) style;
            options.setLineStyle(new com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.MultiColorLineStyle(gradient.colors,
                    gradient.indexes, gradient.borderColors, gradient.borderWidth, BitmapDescriptorFactory2.toMapDescriptor(gradient.texture), gradient.spacing));
        } else if (style instanceof TextureStyle) {
            TextureStyle texture = (TextureStyle) style;
            // Note that the variable named texture holds the whole TextureStyle, and
            // texture.texture is its bitmap descriptor.
            options.setLineStyle(new com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.TextureLineStyle(texture.width,
                    BitmapDescriptorFactory2.toMapDescriptor(texture.texture)));
        } else if (style instanceof BorderStyle) {
            BorderStyle border = (BorderStyle) style;
            options.setLineStyle(new com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.PatternLineStyle(border.color,
                    border.borderColor, border.offset, BitmapDescriptorFactory2.toMapDescriptor(border.texture), border.spacing));
        } else if (style instanceof ColorStyle) {
            options.setLineStyle(new com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.SolidLineStyle(((ColorStyle) style).color));
        }
        return options;
    }
}
