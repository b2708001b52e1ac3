package com.meituan.mtmap.mtsdk.core.annotations;

import com.google.gson.JsonObject;
import com.meituan.mtmap.mtsdk.api.model.BitmapDescriptor;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.PolylineOptions;
import com.meituan.mtmap.mtsdk.core.interfaces.IPolyline;
import com.meituan.mtmap.mtsdk.core.utils.DensityUtils;
import com.meituan.mtmap.rendersdk.common.models.Position;
import com.meituan.mtmap.rendersdk.geojson.Feature;
import com.meituan.mtmap.rendersdk.geojson.FeatureCollection;
import com.meituan.mtmap.rendersdk.geojson.LineString;
import com.meituan.mtmap.rendersdk.style.layer.PropertyConstant;
import com.meituan.mtmap.rendersdk.style.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A polyline: the line itself in the upper line layer and its border, when it has one, in the
 * lower. Segments take the colour of their first point when the line has a colour per point.
 */
class PolylineAnnotation extends LineLayerBase implements IPolyline {
    private static final int GEODESIC_STEPS = 16;

    private final List<LatLng> points = new ArrayList<>();
    private LatLng erasedTo;
    private int erasedIndex = -1;
    private boolean erasable;
    private boolean geodesic;
    private float width;
    private int color;
    private int[] colors;
    private boolean dottedLine;
    private int borderColor;
    private int[] borderColors;
    private float borderWidth;
    private PolylineOptions.LineJoinType joinType = PolylineOptions.LineJoinType.Round;
    private PolylineOptions.LineCapType capType = PolylineOptions.LineCapType.Round;
    private BitmapDescriptor texture;
    private float textureSpacing;
    private String text;
    private int textSize;
    private int textColor;
    private int textStrokeColor;
    private List<PolylineOptions.SegmentText> allSegmentText = new ArrayList<>();

    PolylineAnnotation(AnnotationManager manager, PolylineOptions options) {
        super(manager);
        if (options == null) {
            throw new IllegalStateException("polylineOptions == null");
        }
        mapHolder.annotationManager.addAnnotation(lineLayer.getLayerId(), this);
        setOptions(options);
        width = options.getWidth();
        color = options.getColor();
        colors = options.getColors();
        borderColor = options.getBorderColor();
        borderColors = options.getBorderColors();
        borderWidth = options.getBorderWidth();
        geodesic = options.getGeodesic();
        text = options.getText();
        textSize = options.getTextSize();
        textColor = options.getTextColor();
        textStrokeColor = options.getTextStrokeColor();
        allSegmentText = new ArrayList<>(options.getAllSegmentText());
        setClickable(options.isClickable());
        setOpacity(options.getAlpha());
        setDottedLine(options.isDottedLine());
        setLineJoinType(joinType);
        setLineCapType(capType);
        if (options.getTexture() != null) {
            setCustomTexture(options.getTexture());
        }
        setTextureSpacing(options.getTextureSpacing());
        applyWidths();
        applyText();
        points.addAll(options.getPoints());
        updateLines();
        setVisible(options.isVisible());
        setZIndex(options.getzIndex());
    }

    private void applyWidths() {
        lineLayer.setProperty("line", "width", DensityUtils.pxToDp(width));
        layer.setProperty("line", "width", DensityUtils.pxToDp(width + 2 * borderWidth));
        layer.setVisibility(isVisible() && borderWidth > 0);
    }

    private void applyText() {
        lineLayer.setProperty("text", "field", text == null ? "" : text);
        lineLayer.setProperty("text", "size", textSize);
        lineLayer.setProperty("text", "color", PropertyConstant.colorToRgbaString(textColor));
        lineLayer.setProperty("text", "stroke-color", PropertyConstant.colorToRgbaString(textStrokeColor));
        List<String> segments = new ArrayList<>();
        for (PolylineOptions.SegmentText segmentText : allSegmentText) {
            segments.add(String.format(Locale.US, "%d-%d:%s", segmentText.getStartIndex(), segmentText.getEndIndex(),
                    segmentText.getText()));
        }
        lineLayer.setProperty("text", "segments", segments);
    }

    /**
     * The points drawn: after an erase, from the erase point on.
     */
    private List<LatLng> drawnPoints() {
        List<LatLng> drawn = new ArrayList<>();
        if (erasable && erasedTo != null && erasedIndex >= 0 && erasedIndex < points.size()) {
            drawn.add(erasedTo);
            drawn.addAll(points.subList(erasedIndex + 1, points.size()));
        } else {
            drawn.addAll(points);
        }
        return drawn;
    }

    private void updateLines() {
        if (removed) {
            return;
        }
        List<LatLng> drawn = drawnPoints();
        int offset = points.size() - drawn.size();
        mapHolder.getSourceLayerManager().setFeatureCollection(lineSource, toFeatures(drawn, offset, color, colors));
        mapHolder.getSourceLayerManager().setFeatureCollection(source, borderWidth > 0
                ? toFeatures(drawn, offset, borderColor, borderColors) : FeatureCollection.fromFeatures(new ArrayList<Feature>()));
    }

    /**
     * One feature for a one-colour line; else one per segment, coloured by its first point
     * (offset is how many points an erase took off the start).
     */
    private FeatureCollection toFeatures(List<LatLng> drawn, int offset, int singleColor, int[] pointColors) {
        List<Feature> features = new ArrayList<>();
        if (drawn.size() >= 2) {
            if (pointColors == null || pointColors.length < 2) {
                features.add(lineFeature(drawn, singleColor));
            } else {
                for (int i = 0; i + 1 < drawn.size(); i++) {
                    int c = pointColors[Math.min(i + offset, pointColors.length - 1)];
                    features.add(lineFeature(drawn.subList(i, i + 2), c));
                }
            }
        }
        return FeatureCollection.fromFeatures(features);
    }

    private Feature lineFeature(List<LatLng> latLngs, int lineColor) {
        List<Position> positions = new ArrayList<>();
        for (int i = 0; i < latLngs.size(); i++) {
            LatLng latLng = latLngs.get(i);
            if (geodesic && i > 0) {
                LatLng from = latLngs.get(i - 1);
                for (int step = 1; step < GEODESIC_STEPS; step++) {
                    LatLng between = greatCircle(from, latLng, (double) step / GEODESIC_STEPS);
                    positions.add(Position.fromCoordinates(between.longitude, between.latitude));
                }
            }
            positions.add(Position.fromCoordinates(latLng.longitude, latLng.latitude));
        }
        JsonObject properties = new JsonObject();
        properties.addProperty("line-color", PropertyConstant.colorToRgbaString(lineColor));
        return Feature.fromGeometry(LineString.fromCoordinates(positions), properties, getId());
    }

    /**
     * The point a fraction f of the way from a to b along the great circle.
     */
    private static LatLng greatCircle(LatLng a, LatLng b, double f) {
        double lat1 = Math.toRadians(a.latitude), lng1 = Math.toRadians(a.longitude);
        double lat2 = Math.toRadians(b.latitude), lng2 = Math.toRadians(b.longitude);
        double d = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2)));
        if (d == 0) {
            return a;
        }
        double p = Math.sin((1 - f) * d) / Math.sin(d);
        double q = Math.sin(f * d) / Math.sin(d);
        double x = p * Math.cos(lat1) * Math.cos(lng1) + q * Math.cos(lat2) * Math.cos(lng2);
        double y = p * Math.cos(lat1) * Math.sin(lng1) + q * Math.cos(lat2) * Math.sin(lng2);
        double z = p * Math.sin(lat1) + q * Math.sin(lat2);
        return new LatLng(Math.toDegrees(Math.atan2(z, Math.hypot(x, y))), Math.toDegrees(Math.atan2(y, x)));
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!removed) {
            layer.setVisibility(visible && borderWidth > 0);
        }
    }

    @Override
    public void setOpacity(float alpha) {
        super.setOpacity(alpha);
        if (!removed) {
            lineLayer.setProperty("line", "opacity", opacity);
            layer.setProperty("line", "opacity", opacity);
        }
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
        applyWidths();
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int[] getColors() {
        return colors;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        this.colors = null;
        updateLines();
    }

    @Override
    public void setColors(int[] colors) {
        this.colors = colors;
        updateLines();
    }

    @Override
    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        lineLayer.setProperty("line", "dasharray", dottedLine ? GeometryUtils.unitScales : Arrays.asList(1f, 0f));
    }

    @Override
    public boolean isDottedLine() {
        return dottedLine;
    }

    @Override
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    @Override
    public void setPoints(List<LatLng> list) {
        points.clear();
        if (list != null) {
            points.addAll(list);
        }
        erasedTo = null;
        erasedIndex = -1;
        updateLines();
    }

    @Override
    public void eraseFromStartToPoint(int index, LatLng latLng) {
        if (!erasable || latLng == null || index < 0 || index >= points.size()) {
            return;
        }
        erasedIndex = index;
        erasedTo = latLng;
        updateLines();
    }

    @Override
    public void eraseFromStartToPoint(LatLng latLng, int index) {
        eraseFromStartToPoint(index, latLng);
    }

    /**
     * posNPrev is the segment of the previous erase; the line is never restored behind it.
     */
    @Override
    public void eraseFromStartToPoint(LatLng latLng, int index, int posNPrev) {
        eraseFromStartToPoint(Math.max(index, posNPrev), latLng);
    }

    @Override
    public void setErasable(boolean erasable) {
        this.erasable = erasable;
        updateLines();
    }

    @Override
    public boolean isErasable() {
        return erasable;
    }

    @Override
    public void setGeodesic(boolean geodesic) {
        this.geodesic = geodesic;
        updateLines();
    }

    @Override
    public boolean isGeodesic() {
        return geodesic;
    }

    @Override
    public void setBorderColor(int color) {
        borderColor = color;
        borderColors = null;
        updateLines();
    }

    @Override
    public int getBorderColor() {
        return borderColor;
    }

    @Override
    public int[] getBorderColors() {
        return borderColors;
    }

    @Override
    public void setBorderColors(int[] colors) {
        borderColors = colors;
        updateLines();
    }

    @Override
    public void setBorderWidth(float width) {
        borderWidth = width;
        applyWidths();
        updateLines();
    }

    @Override
    public float getBorderWidth() {
        return borderWidth;
    }

    @Override
    public void setLineJoinType(PolylineOptions.LineJoinType joinType) {
        this.joinType = joinType;
        lineLayer.setProperty("line", "join", joinType.name().toLowerCase(Locale.US));
        layer.setProperty("line", "join", joinType.name().toLowerCase(Locale.US));
    }

    @Override
    public void setLineCapType(PolylineOptions.LineCapType capType) {
        this.capType = capType;
        lineLayer.setProperty("line", "cap", capType.name().toLowerCase(Locale.US));
        layer.setProperty("line", "cap", capType.name().toLowerCase(Locale.US));
    }

    @Override
    public PolylineOptions.LineCapType getLineCapType() {
        return capType;
    }

    @Override
    public PolylineOptions.LineJoinType getLineJoinType() {
        return joinType;
    }

    @Override
    public void setTextureSpacing(float textureSpacing) {
        this.textureSpacing = textureSpacing;
        lineLayer.setProperty("line", "pattern-spacing", DensityUtils.pxToDp(textureSpacing));
    }

    @Override
    public float getTextureSpacing() {
        return textureSpacing;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        applyText();
    }

    @Override
    public int getTextStrokeColor() {
        return textStrokeColor;
    }

    @Override
    public void setTextStrokeColor(int textStrokeColor) {
        this.textStrokeColor = textStrokeColor;
        applyText();
    }

    @Override
    public int getTextSize() {
        return textSize;
    }

    @Override
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        applyText();
    }

    @Override
    public void setText(String text) {
        this.text = text;
        applyText();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setLineDashArray(List<Float> list) {
        dottedLine = list != null && !list.isEmpty();
        lineLayer.setProperty("line", "dasharray", dottedLine ? list : Arrays.asList(1f, 0f));
    }

    @Override
    public List<PolylineOptions.SegmentText> getAllSegmentText() {
        return allSegmentText;
    }

    @Override
    public void setAllSegmentText(Iterable<PolylineOptions.SegmentText> segmentTexts) {
        allSegmentText = new ArrayList<>();
        for (PolylineOptions.SegmentText segmentText : segmentTexts) {
            allSegmentText.add(segmentText);
        }
        applyText();
    }

    @Override
    public String getSourceID() {
        return lineSource == null ? null : lineSource.getId();
    }

    @Override
    public Source getSource() {
        return lineSource;
    }

    @Override
    public void setCustomTexture(BitmapDescriptor customTexture) {
        ImageCache cleaner = mapHolder.annotationManager.getCleaner();
        cleaner.retain(customTexture);
        cleaner.release(texture);
        texture = customTexture;
        lineLayer.setProperty("line", "pattern", customTexture == null ? "" : customTexture.getId());
    }

    @Override
    public void remove() {
        if (removed) {
            return;
        }
        mapHolder.annotationManager.getCleaner().release(texture);
        super.remove();
    }
}
