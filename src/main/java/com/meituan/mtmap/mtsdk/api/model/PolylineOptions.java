/*
 * Collects the settings for drawing a polyline on the map (vertices, colors, width, border,
 * texture, dashed style, labels and animation) through chained setters that each return the same
 * object. It implements Parcelable so it can be passed between components. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, and copy relies on that round trip
 * to produce an independent duplicate. Distances between consecutive vertices are computed lazily
 * through MapUtils and cached together with their running total. Nested SegmentText objects, built
 * through their own Builder, attach a label to a range of vertex indices.
 */
package com.meituan.mtmap.mtsdk.api.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.meituan.mtmap.mtsdk.api.utils.MapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MTMap API
 * <p/>
 * PolylineOptions :Polyline对象的参数对象。
 */

@SuppressWarnings("unused")
public class PolylineOptions implements Parcelable {

    /**
     * The list object is created once and never replaced by the setters: add, addAll and points
     * change it in place. getPoints hands out this same list, so changes a caller makes to it show
     * up here as well.
     */
    private List<LatLng> points;
    private boolean dottedLine = false;// 是否是虚线
    private boolean geodesic;
    private boolean visible = true;
    private boolean clickable = false;
    /**
     * The default 0 is a fully transparent ARGB value until color is called.
     */
    private int color = 0;
    private float width = 5;
    private float zIndex = 0f;
    private float alpha = 1f;
    /**
     * Stored as passed to colors(int[]) without copying, so later edits to the caller's array also
     * change what this object holds; borderColors is kept the same way.
     */
    private int[] colors;
    private int borderColor = 0;
    private int[] borderColors;
    private float borderWidth = 0;
    private BitmapDescriptor texture;// 纹理线
    private float textureSpacing = 0;// 纹理线
    /**
     * Stays null until getSegmentLengths first runs, and is then kept for the rest of the object's
     * life.
     */
    private float[] segmentLengths;// 用于保存每一段的长度(以米为单位)(相邻点距离的缓存)
    /**
     * Starts at 0 and grows only inside getSegmentLengths, so it reads 0 on a new object until
     * that method has been called.
     */
    private float totalLength;// 用于保存折线总长度(以米为单位)
    private boolean executeAnimation = false;// 是否执行动画,默认不执行
    private int animationDuration = 500;// 动画执行的时长,默认0.5秒

    private String text;
    private int textSize = 16;
    private int textColor = Color.BLACK;
    private int textStrokeColor = Color.TRANSPARENT;

    // 分段文字
    private List<SegmentText> allSegmentText = new ArrayList<>();

    /**
     * Starts with an empty, mutable vertex list; every other field keeps its declared default.
     */
    public PolylineOptions() {
        points = new ArrayList<>();
        totalLength = 0f;
    }

    public float getTextureSpacing() {
        return textureSpacing;
    }

    public PolylineOptions textureSpacing(float textureSpacing) {
        this.textureSpacing = textureSpacing;
        return this;
    }

    public float getzIndex() {
        return zIndex;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    public PolylineOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    /**
     * 设置是否是虚线
     *
     * @param dottedLine
     * @return
     */
    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    /**
     * 添加一个点
     *
     * @param point
     * @return
     */
    public PolylineOptions add(@NonNull LatLng point) {
        points.add(point);
        return this;
    }

    /**
     * 添加多个点
     *
     * @param points
     * @return
     */
    public PolylineOptions addAll(@NonNull Iterable<LatLng> points) {
        // Elements are gathered into a temporary list first, so any Iterable, not only a
        // Collection, can be appended in one addAll call; null elements are not filtered out.
        List<LatLng> temp = new ArrayList<>();
        for (LatLng l : points) {
            temp.add(l);
        }
        this.points.addAll(temp);
        return this;
    }

    /**
     * 设置折线宽度，单位像素。
     *
     * @param width 折线宽度
     * @return 此PolylineOptions对象
     */
    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    /**
     * 设置折线颜色。
     *
     * @param color 折线颜色。
     * @return 此PolylineOptions对象
     */
    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /**
     * 设置文本内容
     *
     * @param text
     * @return
     */
    public PolylineOptions text(String text) {
        this.text = text;
        return this;
    }

    /**
     * 设置文本大小
     *
     * @param size
     * @return
     */
    public PolylineOptions textSize(int size) {
        this.textSize = size;
        return this;
    }

    /**
     * 设置文本颜色
     *
     * @param color
     * @return
     */
    public PolylineOptions textColor(int color) {
        this.textColor = color;
        return this;
    }

    /**
     * 设置文本描边的颜色
     *
     * @param color
     * @return
     */
    public PolylineOptions textStrokeColor(int color) {
        this.textStrokeColor = color;
        return this;
    }

    /**
     * 设置 PolylineOptions对象 是否可见。
     *
     * @param visible
     * @return
     */
    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * 添加多个点
     *
     * @param latLngs 多个点
     * @return 此PolylineOptions对象
     */
    public PolylineOptions add(LatLng... latLngs) {
        // Arrays.asList wraps the varargs array and addAll copies its elements, so the caller's
        // array itself is not kept; calling with no arguments adds nothing.
        this.points.addAll(Arrays.asList(latLngs));
        return this;
    }

    /**
     * 返回折线的顶点列表。
     *
     * @return 折线顶点列表
     */
    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * Replaces the vertices in place by clearing and refilling the existing list, so a list
     * obtained earlier from getPoints shows the new contents.
     */
    public PolylineOptions points(List<LatLng> points) {
        if (this.points != null) {
            this.points.clear();
            this.points.addAll(points);
        }
        return this;
    }

    /**
     * 返回折线的宽度，单位像素。
     *
     * @return 折线宽度
     */
    public float getWidth() {
        return width;
    }

    /**
     * 返回折线的填充色。
     *
     * @return 折线填充色
     */
    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextStrokeColor() {
        return textStrokeColor;
    }

    /**
     * 返回多义线是否可见。
     *
     * @return 多义线是否可见
     */
    public boolean isVisible() {
        return visible;
    }

    public int[] getColors() {
        return colors;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int[] getBorderColors() {
        return borderColors;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public PolylineOptions borderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public PolylineOptions colors(int[] colors) {
        this.colors = colors;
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

    public BitmapDescriptor getTexture() {
        return texture;
    }

    public PolylineOptions texture(BitmapDescriptor texture) {
        this.texture = texture;
        return this;
    }

    public PolylineOptions geodesic(boolean isGeodesic) {
        this.geodesic = isGeodesic;
        return this;
    }

    public boolean getGeodesic() {
        return geodesic;
    }

    /**
     * Produces one distance per pair of neighbouring vertices through
     * MapUtils.calculateLineDistance and adds each one to totalLength. For three points A, B and C
     * the array has two entries, AB and BC, and totalLength becomes AB + BC. With zero or one
     * point, Math.max keeps the size at 0 and the loop does not run. The array is cached, so the
     * work happens once per object and vertices added later are not counted.
     */
    public float[] getSegmentLengths() {
        if (segmentLengths == null) {
            segmentLengths = new float[Math.max(0, points.size() - 1)];
            for (int i = 0; i < points.size() - 1; i++) {
                segmentLengths[i] = MapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
                totalLength += segmentLengths[i];
            }
        }
        return segmentLengths;
    }

    /**
     * Returns the sum built by getSegmentLengths, so that method must run first. A copy or an
     * object read from a Parcel carries over the value the source held.
     */
    public float getTotalLength() {
        return totalLength;
    }

    public boolean isExecuteAnimation() {
        return executeAnimation;
    }

    public PolylineOptions setExecuteAnimation(boolean executeAnimation) {
        this.executeAnimation = executeAnimation;
        return this;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public PolylineOptions setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
        return this;
    }

    /**
     * Appends after any labels already present, gathering them through a temporary list in the
     * same way addAll does for points.
     */
    public PolylineOptions addAllSegmentText(Iterable<SegmentText> segmentTexts) {
        List<SegmentText> temp = new ArrayList<>();
        for (SegmentText l : segmentTexts) {
            temp.add(l);
        }
        this.allSegmentText.addAll(temp);
        return this;
    }

    public List<SegmentText> getAllSegmentText() {
        return allSegmentText;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in only one of the two methods shifts every later read. Booleans travel as a single
     * byte, where any nonzero value means true.
     */
    protected PolylineOptions(Parcel in) {
        points = in.createTypedArrayList(LatLng.CREATOR);
        dottedLine = in.readByte() != 0;
        visible = in.readByte() != 0;
        geodesic = in.readByte() != 0;
        clickable = in.readByte() != 0;
        color = in.readInt();
        width = in.readFloat();
        zIndex = in.readFloat();
        alpha = in.readFloat();
        colors = in.createIntArray();
        borderColor = in.readInt();
        borderColors = in.createIntArray();
        borderWidth = in.readFloat();
        // BitmapDescriptor's class loader is passed so the nested Parcelable's class can be
        // resolved when it is read.
        texture = in.readParcelable(BitmapDescriptor.class.getClassLoader());
        textureSpacing = in.readFloat();
        // A cache that was still null when written comes back null, so the restored object
        // computes lengths lazily on its own.
        segmentLengths = in.createFloatArray();
        totalLength = in.readFloat();
        executeAnimation = in.readByte() != 0;
        animationDuration = in.readInt();
        text = in.readString();
        textSize = in.readInt();
        textColor = in.readInt();
        textStrokeColor = in.readInt();
        allSegmentText = in.createTypedArrayList(SegmentText.CREATOR);
    }

    /**
     * 写入序列化参数
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order used here defines the layout that the Parcel constructor reads back.
        dest.writeTypedList(points);
        dest.writeByte((byte) (dottedLine ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (geodesic ? 1 : 0));
        dest.writeByte((byte) (clickable ? 1 : 0));
        dest.writeInt(color);
        dest.writeFloat(width);
        dest.writeFloat(zIndex);
        dest.writeFloat(alpha);
        dest.writeIntArray(colors);
        dest.writeInt(borderColor);
        dest.writeIntArray(borderColors);
        dest.writeFloat(borderWidth);
        dest.writeParcelable(texture, flags);
        dest.writeFloat(textureSpacing);
        dest.writeFloatArray(segmentLengths);
        dest.writeFloat(totalLength);
        dest.writeByte((byte) (executeAnimation ? 1 : 0));
        dest.writeInt(animationDuration);
        dest.writeString(text);
        dest.writeInt(textSize);
        dest.writeInt(textColor);
        dest.writeInt(textStrokeColor);
        dest.writeTypedList(allSegmentText);
    }

    public enum LineJoinType {
        Miter, Bevel, Round
    }

    public enum LineCapType {
        Round, Butt, Square
    }

    /**
     * 折线渐变类型
     */
    public enum LineGradientType {
        Interval, // 基于段间隔的渐变
        Linear    // 基于折线点的线性渐变
    }

    /**
     * 复制
     */
    public PolylineOptions copy() {
        // Makes a deep copy by writing this object into a pooled Parcel and reading it back.
        // writeParcelable records the class name, setDataPosition(0) rewinds to the start, and
        // readParcelable finds CREATOR through the class loader. Points, arrays, texture and
        // segment labels come back as new objects, and the cached lengths and total are carried
        // over. The finally block returns the Parcel to the pool even if reading throws.
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(this, 0);
            parcel.setDataPosition(0);// 从头开始读取序列化数据
            return parcel.readParcelable(getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Parcelable requires this factory: createFromParcel delegates to the Parcel constructor, and
     * newArray only allocates an empty typed array.
     */
    public static final Creator<PolylineOptions> CREATOR = new Creator<PolylineOptions>() {
        @Override
        public PolylineOptions createFromParcel(Parcel in) {
            return new PolylineOptions(in);
        }

        @Override
        public PolylineOptions[] newArray(int size) {
            return new PolylineOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A text label tied to a span of polyline vertex indices; its values come only from a Builder
     * or a Parcel, and it exposes no setters.
     */
    public static final class SegmentText implements Parcelable {
        private int startIndex;
        private int endIndex;
        private String text;

        /**
         * Copies the builder's fields without any checks, so an index that was never set stays -1
         * and start need not be below end.
         */
        public SegmentText(Builder builder) {
            this.startIndex = builder.startIndex;
            this.endIndex = builder.endIndex;
            this.text = builder.text;
        }

        /**
         * Reads the three fields in the same order that writeToParcel below writes them.
         */
        protected SegmentText(Parcel in) {
            startIndex = in.readInt();
            endIndex = in.readInt();
            text = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(startIndex);
            dest.writeInt(endIndex);
            dest.writeString(text);
        }

        public int getStartIndex() {
            return startIndex;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public String getText() {
            return text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SegmentText> CREATOR = new Creator<SegmentText>() {
            @Override
            public SegmentText createFromParcel(Parcel in) {
                return new SegmentText(in);
            }

            @Override
            public SegmentText[] newArray(int size) {
                return new SegmentText[size];
            }
        };

        public static class Builder {
            /**
             * -1 marks an index that has not been set; create passes it through unchanged.
             */
            private int startIndex = -1;
            private int endIndex = -1;
            private String text;

            public Builder() {

            }

            public Builder text(String text) {
                this.text = text;
                return this;
            }

            /**
             * 指定要在折线中开始显示的文本。
             * @param startIndex 是折线的坐标点的位置索引
             * @return
             */
            public Builder startIndex(int startIndex) {
                this.startIndex = startIndex;
                return this;
            }

            /**
             * 指定要在折线中结束显示的文本。
             * @param endIndex 是折线的坐标点的位置索引
             * @return
             */
            public Builder endIndex(int endIndex) {
                this.endIndex = endIndex;
                return this;
            }

            public SegmentText create() {
                return new SegmentText(this);
            }
        }
    }
}
