// Stand-in for the third-party map SDK's polyline options: the points, colour and width it is drawn with, and the
// line's styles (per-point colours, borders, arrow textures, dash pattern, text along the line) as set.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color = 0xff000000;
    float width = 8;
    float alpha = 1;
    int zIndex;
    int level;
    boolean visible = true;
    boolean clickable;
    boolean roundCap;
    ColorType colorType = ColorType.LINE_COLOR_NONE;
    int lineType;
    int[] colors;
    int[] colorIndexes;
    int borderColor;
    int[] borderColors;
    float borderWidth;
    boolean arrow;
    BitmapDescriptor arrowTexture;
    int arrowSpacing;
    List<Integer> pattern;
    Text text;
    String colorTextureName;
    BitmapDescriptor colorTexture;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions add(LatLng... points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /** The layer the line is drawn in (under or over the base map's labels). */
    public PolylineOptions level(int level) {
        this.level = level;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public PolylineOptions lineCap(boolean round) {
        this.roundCap = round;
        return this;
    }

    public PolylineOptions colorType(ColorType colorType) {
        this.colorType = colorType;
        return this;
    }

    public PolylineOptions lineType(int lineType) {
        this.lineType = lineType;
        return this;
    }

    /** Per-point colours: colors[i] from the point at indexes[i] on. */
    public PolylineOptions colors(int[] colors, int[] indexes) {
        this.colors = colors;
        this.colorIndexes = indexes;
        return this;
    }

    public PolylineOptions borderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public PolylineOptions borderColors(int[] borderColors) {
        this.borderColors = borderColors;
        return this;
    }

    public PolylineOptions borderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public PolylineOptions arrow(boolean arrow) {
        this.arrow = arrow;
        return this;
    }

    public PolylineOptions arrowTexture(BitmapDescriptor arrowTexture) {
        this.arrowTexture = arrowTexture;
        return this;
    }

    public PolylineOptions arrowSpacing(int arrowSpacing) {
        this.arrowSpacing = arrowSpacing;
        return this;
    }

    /** Dash pattern: lengths of drawn and left gaps, in pixels. */
    public PolylineOptions pattern(List<Integer> pattern) {
        this.pattern = pattern;
        return this;
    }

    public PolylineOptions text(Text text) {
        this.text = text;
        return this;
    }

    /** The texture the line's colours come from, by asset name. */
    public void setColorTexture(String name) {
        this.colorTextureName = name;
    }

    public PolylineOptions colorTexture(BitmapDescriptor colorTexture) {
        this.colorTexture = colorTexture;
        return this;
    }

    public enum ColorType {
        LINE_COLOR_NONE, LINE_COLOR_ARGB, LINE_COLOR_TEXTURE
    }

    public enum TextPriority {
        NORMAL, HIGH
    }

    /** A piece of text drawn along the line between two point indexes. */
    public static final class SegmentText {
        public final int startIndex;
        public final int endIndex;
        public final String text;

        public SegmentText(int startIndex, int endIndex, String text) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.text = text;
        }
    }

    /** The texts drawn along the line and how. */
    public static final class Text {
        public final List<SegmentText> segments;
        private TextPriority priority = TextPriority.NORMAL;
        private int strokeColor;
        private int textColor = 0xff000000;
        private int textSize = 14;

        Text(List<SegmentText> segments) {
            this.segments = segments;
        }

        public void setPriority(TextPriority priority) {
            this.priority = priority;
        }

        public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public static final class Builder {
            private final List<SegmentText> segments;

            public Builder(List<SegmentText> segments) {
                this.segments = new ArrayList<>(segments);
            }

            public Text build() {
                return new Text(segments);
            }
        }
    }
}
