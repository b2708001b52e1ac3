/*
 * Chainable settings for a polyline: an ordered point list, width, alpha, visibility, z-order,
 * clickability and a LineStyle describing how the line is painted. The nested LineStyle subclasses
 * (multi-color, solid, pattern and texture) each carry their own defaults and keep constructor
 * arguments as given, arrays included by reference. Deprecated color and texture fields remain,
 * and the two deprecated setters also change lineType, so getLineType moves off its default once
 * either is called.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.business.ColorBitmaps;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private boolean geodesic = false;
    /**
     * Created empty in the constructor and never replaced, so getPoints always returns this same
     * list.
     */
    private List<LatLng> points;
    private boolean visible;
    private float width;
    private float offset;
    private float alpha;
    private boolean clickable;
    private LineStyle lineStyle;
    private LabelStyle labelStyle;
    private int zIndex;
    private boolean roundCap;
    /**
     * Starts at 2; setColor and setTextureSpacing set it to 1, and nothing sets it back.
     */
    private int lineType;
    /**
     * The deprecated fields below keep the older color, texture and dash model; only color and
     * textureSpacing have setters here.
     */
    @Deprecated
    private int color;
    @Deprecated
    private int secondColor;
    @Deprecated
    private BitmapDescriptor2 texture;
    @Deprecated
    private BitmapDescriptor2 secondTexture;
    @Deprecated
    private int textureSpacing;
    @Deprecated
    private boolean dashed;
    @Deprecated
    private boolean smooth;
    @Deprecated
    private List<Integer> colors;
    @Deprecated
    private List<Integer> secondColors;
    @Deprecated
    private int dashLength;
    @Deprecated
    private ColorType colorType;
    @Deprecated
    private float textureScale;
    @Deprecated
    private String textureUrl;

    /**
     * Defaults: width 10, alpha 1, visible, not clickable, no round cap, and for the deprecated
     * model a dash length of 100, smoothing on, dashes off and color type none.
     */
    public PolylineOptions() {
        this.dashed = false;
        this.points = new ArrayList<>();
        this.visible = true;
        this.width = 10.0F;
        this.offset = 0.0F;
        this.smooth = true;
        this.alpha = 1.0F;
        this.clickable = false;
        this.dashLength = 100;
        this.colorType = ColorType.LINE_COLOR_NONE;
        this.textureScale = 0.0F;
        this.roundCap = false;
        this.lineType = 2;
    }

    public int getLineType() {
        return this.lineType;
    }

    public boolean isGeodesic() {
        return this.geodesic;
    }

    @Deprecated
    public boolean isDashed() {
        return this.dashed;
    }

    /**
     * Appends in call order; duplicates are kept, and a null point is not rejected at run time.
     */
    public PolylineOptions addPoint(@NonNull LatLng point) {
        this.points.add(point);
        return this;
    }

    public PolylineOptions setWidth(float width) {
        this.width = width;
        return this;
    }

    /**
     * Besides storing the color, switches lineType from 2 to 1, so new
     * PolylineOptions().setColor(c).getLineType() returns 1.
     */
    @Deprecated
    public PolylineOptions setColor(int color) {
        this.lineType = 1;
        this.color = color;
        return this;
    }

    public PolylineOptions setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public PolylineOptions setZIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * How the line is drawn: one of the LineStyle subclasses.
     */
    public PolylineOptions setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
        return this;
    }

    public PolylineOptions setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit in a call chain; it also sets
     * lineType to 1.
     */
    @Deprecated
    public void setTextureSpacing(int textureSpacing) {
        this.lineType = 1;
        this.textureSpacing = textureSpacing;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes these options directly.
     */
    public List<LatLng> getPoints() {
        return this.points;
    }

    public float getWidth() {
        return this.width;
    }

    @Deprecated
    public int getColor() {
        return this.color;
    }

    public float getOffset() {
        return this.offset;
    }

    public boolean isVisible() {
        return this.visible;
    }

    @Deprecated
    public BitmapDescriptor2 getTexture() {
        return this.texture;
    }

    @Deprecated
    public List<Integer> getColors() {
        return this.colors;
    }

    @Deprecated
    public boolean isSmooth() {
        return this.smooth;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public boolean isClickable() {
        return this.clickable;
    }

    @Deprecated
    public int getDashLength() {
        return this.dashLength;
    }

    @Deprecated
    public int getTextureSpacing() {
        return this.textureSpacing;
    }

    @Deprecated
    public ColorType getColorType() {
        return this.colorType;
    }

    @Deprecated
    public String getTextureUrl() {
        return this.textureUrl;
    }

    @Deprecated
    public BitmapDescriptor2 getSecondTexture() {
        return this.secondTexture;
    }

    @Deprecated
    public int getSecondColor() {
        return this.secondColor;
    }

    @Deprecated
    public List<Integer> getSecondColors() {
        return this.secondColors;
    }

    @Deprecated
    public float getTextureScale() {
        return this.textureScale;
    }

    public boolean isRoundCap() {
        return this.roundCap;
    }

    public LabelStyle getLabelStyle() {
        return this.labelStyle;
    }

    public int getZIndex() {
        return this.zIndex;
    }

    public LineStyle getLineStyle() {
        return this.lineStyle;
    }

    /**
     * Groups label text entries with shared metrics; getWidth, getHeight, getPadding and
     * getPriority all read through the metrics object.
     */
    public static final class LabelStyle {
        private LabelMetrics metrics;
        private List<LabelText> labels;

        public LabelStyle() {

        }

        public final List<LabelText> getLabels() {
            return labels;
        }

        public final int getWidth() {
            return this.metrics.width;
        }

        public final int getHeight() {
            return this.metrics.height;
        }

        public final int getPadding() {
            return this.metrics.padding;
        }

        public final TextPriority getPriority() {
            return this.metrics.priority;
        }

        /**
         * LabelStyle reads these private fields directly, which Java permits between classes
         * nested in the same top-level class.
         */
        public static final class LabelMetrics {
            private int width;
            private int height;
            private int padding;
            private TextPriority priority;

            public LabelMetrics() {
            }
        }
    }

    /**
     * Empty base type; setLineStyle accepts any of the subclasses below.
     */
    public static abstract class LineStyle {
    }

    public static class MultiColorLineStyle extends LineStyle {
        /**
         * Defaults: one color with one stop at 0, one gradient color, no texture and a texture
         * length of 64.
         */
        private int[] colors = new int[]{-9518320};
        private int[] stops = new int[]{0};
        private int[] gradientColors = new int[]{-1289424};
        private float gradientOffset = 0.0F;
        private BitmapDescriptor2 texture = null;
        private int textureLength = 64;

        public MultiColorLineStyle() {
        }

        /**
         * Keeps each argument by reference, so later edits to the passed arrays show through the
         * getters; array lengths are not checked against each other.
         */
        public MultiColorLineStyle(int[] colors, int[] stops, int[] gradientColors, float gradientOffset, BitmapDescriptor2 texture, int textureLength) {
            this.colors = colors;
            this.stops = stops;
            this.gradientColors = gradientColors;
            this.gradientOffset = gradientOffset;
            this.texture = texture;
            this.textureLength = textureLength;
        }

        public int[] getColors() {
            return this.colors;
        }

        public int[] getStops() {
            return this.stops;
        }

        public int[] getGradientColors() {
            return this.gradientColors;
        }

        public float getGradientOffset() {
            return this.gradientOffset;
        }

        public BitmapDescriptor2 getTexture() {
            return this.texture;
        }

        public int getTextureLength() {
            return this.textureLength;
        }
    }

    public static class SolidLineStyle extends LineStyle {
        /**
         * Same default color value as MultiColorLineStyle and PatternLineStyle.
         */
        private int color = -9518320;

        public SolidLineStyle() {
        }

        public SolidLineStyle(int color) {
            this.color = color;
        }

        public int getColor() {
            return this.color;
        }
    }

    public static class PatternLineStyle extends LineStyle {
        private int color = -9518320;
        /**
         * The border default matches MultiColorLineStyle's default gradient color.
         */
        private int borderColor = -1289424;
        private int bias = 0;
        private BitmapDescriptor2 texture = null;
        /**
         * length defaults to 64, the same number as MultiColorLineStyle's textureLength.
         */
        private int length = 64;

        public PatternLineStyle() {
        }

        /**
         * Arguments are kept as given, and texture may be null.
         */
        public PatternLineStyle(int color, int borderColor, int bias, BitmapDescriptor2 texture, int length) {
            this.color = color;
            this.borderColor = borderColor;
            this.bias = bias;
            this.texture = texture;
            this.length = length;
        }

        public int getColor() {
            return this.color;
        }

        public int getBorderColor() {
            return this.borderColor;
        }

        public int getBias() {
            return this.bias;
        }

        public BitmapDescriptor2 getTexture() {
            return this.texture;
        }

        public int getLength() {
            return this.length;
        }
    }


    /**
     * Within this class only the deprecated colorType field uses this, defaulting to
     * LINE_COLOR_NONE.
     */
    public enum ColorType {
        LINE_COLOR_NONE,
        LINE_COLOR_TEXTURE,
        LINE_COLOR_ARGB
    }

    /**
     * Priority held by LabelMetrics and returned by LabelStyle.getPriority.
     */
    public enum TextPriority {
        NORMAL,
        HIGH
    }


    public static class TextureLineStyle extends LineStyle {
        private int spacing = 16;
        private BitmapDescriptor2 texture;

        /**
         * fromBitmap turns a null bitmap into a null descriptor, so if createColorCircle returns
         * null, texture is null too.
         */
        public TextureLineStyle() {
            this.texture = BitmapDescriptorFactory2.fromBitmap(ColorBitmaps.createColorCircle(-1289424, 8));
        }

        public TextureLineStyle(int spacing, BitmapDescriptor2 texture) {
            this.spacing = spacing;
            this.texture = texture;
        }

        public int getSpacing() {
            return this.spacing;
        }

        public BitmapDescriptor2 getTexture() {
            return this.texture;
        }
    }

    /**
     * One label's text and its x and y offsets, exposed through getters only.
     */
    public static final class LabelText {
        private int offsetX;
        private int offsetY;
        private String text;

        public LabelText() {
        }

        public final int getOffsetX() {
            return this.offsetX;
        }

        public final int getOffsetY() {
            return this.offsetY;
        }

        public final String getText() {
            return this.text;
        }
    }
}
