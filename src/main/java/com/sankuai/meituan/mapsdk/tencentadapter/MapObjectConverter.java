/*
 * Converts the shared map model objects into their Tencent SDK counterparts: camera positions,
 * coordinates, bounds, markers, circles, polylines, polygons and traffic styles. Camera positions,
 * bounds and coordinates are also converted back. Most converters return null for null input, and
 * many catch any exception, print it and return null, so callers must expect null results.
 * Polylines take one of two builders chosen by line type, and both use the per-point colors that
 * interpolateColors produces. Marker icons go through the caller's icon cache, so repeated icons
 * are converted once.
 */
package com.sankuai.meituan.mapsdk.tencentadapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sankuai.meituan.mapsdk.maps.business.ColorBitmaps;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor2;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions2;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2;
import com.sankuai.meituan.mapsdk.maps.model.PlaceInfo;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions2;
import com.sankuai.meituan.mapsdk.maps.model.TrafficStyle2;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.IndoorInfo;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TrafficStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only static conversion helpers and keeps no state of its own.
 */
class MapObjectConverter {

    /**
     * 将[com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.LabelStyle]转换成[com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions.Text]
     */
    static PolylineOptions.Text toTencentText(@NonNull com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.LabelStyle labelStyle){
        // A null style gives null straight away, before any Tencent object is built.
        if (anyNull(labelStyle)){
            return null;
        }
        PolylineOptions.Text tencentText = null;
        try {
            //segmentText 列表
            List<PolylineOptions.SegmentText> segmentTextList = new ArrayList<>();
            // The Text is built only when the label list is non-null. A null list leaves
            // tencentText null and the method returns null, while an empty list still yields a
            // Text with no segments.
            if (labelStyle.getLabels() != null){
                for (com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.LabelText labelText : labelStyle.getLabels()) {
                    // Null entries are skipped, so the segment list can be shorter than the label
                    // list.
                    if (labelText != null) segmentTextList.add(new PolylineOptions.SegmentText(labelText.getOffsetX(),labelText.getOffsetY(),labelText.getText()));
                }
                tencentText = new PolylineOptions.Text.Builder(segmentTextList).build();
            }
            if (tencentText != null){
                // Any priority other than HIGH or NORMAL converts to null, and that null is what
                // gets set here.
                tencentText.setPriority(toTencentTextPriority(labelStyle.getPriority()));
                tencentText.setStrokeColor(labelStyle.getHeight());
                tencentText.setTextColor(labelStyle.getWidth());
                tencentText.setTextSize(labelStyle.getPadding());
            }
            return tencentText;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将[com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.TextPriority]转换成[com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions.TextPriority]
     */
    static PolylineOptions.TextPriority toTencentTextPriority(@NonNull com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.TextPriority textPriority){
        if (anyNull(textPriority)){
            return null;
        }
        PolylineOptions.TextPriority tencentTextPriority = null;
        try {
            // Only HIGH and NORMAL are mapped; any other constant leaves the result null. NORMAL
            // is the last case, so it needs no break.
            switch (textPriority) {
                case HIGH:
                    tencentTextPriority = PolylineOptions.TextPriority.HIGH;
                    break;
                case NORMAL:
                    tencentTextPriority = PolylineOptions.TextPriority.NORMAL;
            }
            return tencentTextPriority;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将美团的bounds转换成腾讯的
     */
    static LatLngBounds toTencentBounds(LatLngBounds2 latLngBounds) {
        LatLngBounds latLngBounds1 = null;
        // Returns null unless the bounds object and both corners are present. The Tencent
        // constructor receives northeast first, the opposite argument order to the LatLngBounds2
        // built in toMeituanBounds.
        if (latLngBounds != null && latLngBounds.northeast != null && latLngBounds.southwest != null) {
            LatLng southwest = new LatLng(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude);
            LatLng northeast = new LatLng(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude);
            latLngBounds1 = new LatLngBounds(northeast, southwest);
        }
        return latLngBounds1;
    }

    static CameraPosition toTencentCameraPosition(@NonNull CameraPosition2 cameraPosition) {
        if (anyNull(cameraPosition)){
            return null;
        }
        // Target, zoom and tilt copy across unchanged, but the bearing is mirrored by
        // reverseBearing; for example, 90 becomes 270.
        LatLng target = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
        return new CameraPosition(target, cameraPosition.zoom, cameraPosition.tilt, reverseBearing(cameraPosition.bearing));
    }

    static CameraPosition2 toMeituanCameraPosition(@NonNull CameraPosition cameraPosition){
        if (anyNull(cameraPosition)){
            return null;
        }
        try{
            com.sankuai.meituan.mapsdk.maps.model.LatLng latLng = new com.sankuai.meituan.mapsdk.maps.model.LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
            // Mirrors the bearing the same way as toTencentCameraPosition, so a round trip
            // restores it: 90 goes to 270 and back to 90.
            return new CameraPosition2(latLng, cameraPosition.zoom, cameraPosition.tilt, reverseBearing(cameraPosition.bearing));
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private static float reverseBearing(float beraing) {
        // Returns 360 minus the bearing, except that values within 0.000001 of zero come back
        // unchanged, so 0 stays 0 rather than turning into 360. For example, 30 gives 330, and
        // 0.0000005 is returned as is.
        if (Math.abs((double)beraing - 0.0) < 0.000001) {
            return beraing;
        } else {
            return 360.0f - beraing;
        }
    }


    /**
     * 将美团的LatLng 转换成腾讯的
     */
    static com.tencent.tencentmap.mapsdk.maps.model.LatLng toTencentLatLng(@NonNull com.sankuai.meituan.mapsdk.maps.model.LatLng latLng) {
        // A null coordinate converts to null; an exception in the Tencent constructor is printed
        // and also yields null.
        if (latLng == null){
            return null;
        }
        com.tencent.tencentmap.mapsdk.maps.model.LatLng tencentLatLng = null;
        try {
            tencentLatLng = new com.tencent.tencentmap.mapsdk.maps.model.LatLng(latLng.latitude, latLng.longitude);
        }catch (Exception e){
            e.printStackTrace();
        }
        return tencentLatLng;
    }

    /**
     * 将 美团的MarkerOption 转换成腾讯的
     */
    static MarkerOptions toTencentMarkerOptions(@NonNull MarkerOptions2 markerOption, @NonNull MapAdapter.IconCache iconCache) {
        if (anyNull(markerOption)){
            return null;
        }
        try {
            com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions tencentMarkerOptions = new com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions();
            // The icon goes through getBitmapDescriptor, so markers sharing a descriptor reuse one
            // converted bitmap.
            if (markerOption.getIcon() != null) tencentMarkerOptions.icon(getBitmapDescriptor(markerOption.getIcon(), iconCache));
            if (markerOption.getPosition() != null) tencentMarkerOptions.position(toTencentLatLng(markerOption.getPosition()));
            // -1 in either anchor coordinate means unset, and the anchor is applied only when both
            // are set. For example, (0.5, -1) leaves the Tencent anchor untouched.
            if (markerOption.getAnchorX() != -1f && markerOption.getAnchorY() != -1f) tencentMarkerOptions.anchor(markerOption.getAnchorX(), markerOption.getAnchorY());
            if (markerOption.getPoiInfo() != null) {
                PlaceInfo placeInfo = markerOption.getPoiInfo();
                // The POI's name and address are carried over as an IndoorInfo.
                tencentMarkerOptions.indoorInfo(new IndoorInfo(placeInfo.getName(), placeInfo.getAddress()));
            }
            tencentMarkerOptions.draggable(markerOption.isDraggable());
            tencentMarkerOptions.visible(markerOption.isVisible());
            tencentMarkerOptions.zIndex(markerOption.getZIndex());
            tencentMarkerOptions.infoWindowEnable(markerOption.isInfoWindowEnabled());
            tencentMarkerOptions.infoWindowOffset(markerOption.getInfoWindowOffsetX(), markerOption.getInfoWindowOffsetY());
            // viewInfoWindow is called only for fixed markers and receives the rotatable flag; for
            // other markers it is never called.
            if (markerOption.isFixed()) tencentMarkerOptions.viewInfoWindow(markerOption.isRotatable());
            tencentMarkerOptions.fastLoad(markerOption.isAllowOverlap());
            tencentMarkerOptions.rotation(markerOption.getRotation());
            String label = markerOption.getLabel();
            // The label becomes the content description only when it is non-empty, so null and ""
            // are both ignored.
            if (!TextUtils.isEmpty(label)) tencentMarkerOptions.contentDescription(label);

            return tencentMarkerOptions;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private static BitmapDescriptor getBitmapDescriptor(BitmapDescriptor2 bitmapDescriptor, @NonNull MapAdapter.IconCache iconCache) {
        // Entries are keyed by the descriptor's hashCode, so descriptors with equal hash codes
        // share one cached Tencent bitmap. On a miss, the bitmap is converted and stored so the
        // next lookup hits.
        BitmapDescriptor descriptor = (BitmapDescriptor) iconCache.get(bitmapDescriptor.hashCode());
        if (descriptor == null) {
            descriptor = BitmapDescriptorFactory.fromBitmap(bitmapDescriptor.getBitmap());
            iconCache.put(bitmapDescriptor.hashCode(), descriptor);
        }
        return descriptor;
    }

    /**
     * 将美团圆形Option转换成腾讯的.
     */
    protected static com.tencent.tencentmap.mapsdk.maps.model.CircleOptions
    toTencentCircleOptions(CircleOptions2 circleOptions) {
        if (anyNull(circleOptions)){
            return null;
        }
        try {
            com.tencent.tencentmap.mapsdk.maps.model.CircleOptions options
                    = new com.tencent.tencentmap.mapsdk.maps.model.CircleOptions();
            // The center is set only when present. Every other field is copied unconditionally,
            // and the z-index is truncated to int.
            if (circleOptions.getCenter() != null) options.center(new LatLng(circleOptions.getCenter().latitude, circleOptions.getCenter().longitude));
            options.radius(circleOptions.getRadius());
            options.strokeWidth(circleOptions.getStrokeWidth());
            options.strokeColor(circleOptions.getStrokeColor());
            options.zIndex((int) circleOptions.getZIndex());
            options.fillColor(circleOptions.getFillColor());
            options.visible(circleOptions.isVisible());

            return options;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将美团polyline转换成腾讯的
     */
    static com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions toTencentPolylineOptions(com.sankuai.meituan.mapsdk.maps.model.PolylineOptions polylineOptions) {
        if (anyNull(polylineOptions)){
            return null;
        }
        // Line type 1 goes to the pattern builder; every other line type goes to the style-driven
        // builder.
        if (polylineOptions.getLineType() == 1)
            return toTencentPatternPolyline(polylineOptions);
        else {
            return buildStyledPolyline(polylineOptions);
        }
    }

    /**
     * Builds Tencent options from the concrete LineStyle subclass: multi-color, texture, solid or
     * pattern, with pattern as the fallback. Points and common fields such as alpha, width,
     * visibility, cap, label and level are applied afterwards.
     */
    protected static com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions
    buildStyledPolyline(com.sankuai.meituan.mapsdk.maps.model.PolylineOptions polylineOptions){
        if (anyNull(polylineOptions)){
            return null;
        }
        com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions tencentOptions = new com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions();
        com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.LineStyle lineStyle = polylineOptions.getLineStyle();
        // A null style is replaced by a fresh PatternLineStyle, which later goes through the final
        // pattern branch.
        if (lineStyle == null) lineStyle = new com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.PatternLineStyle();
        // With no point list, the options come back completely empty: no style, width or other
        // common field has been applied.
        if (polylineOptions.getPoints() == null){
            return tencentOptions;
        }
        if (lineStyle instanceof com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.MultiColorLineStyle){
            com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.MultiColorLineStyle multiColorLineStyle = (com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.MultiColorLineStyle) lineStyle;
            // This is the plain multi-color case, with no border offset and no texture, so only
            // per-point colors are set.
            if (multiColorLineStyle.getGradientOffset() == 0 && multiColorLineStyle.getTexture() == null){
                int[] colors =  multiColorLineStyle.getColors() ;
                int[] stops = multiColorLineStyle.getStops();
                // Default color and stop are substituted when missing, so interpolateColors always
                // gets at least one of each.
                if (colors == null || colors.length <= 0) colors = new int[]{0xff6ec310};
                if (stops == null || stops.length <= 0) stops = new int[]{0};
                tencentOptions.colorType(com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions.ColorType.LINE_COLOR_ARGB);
                tencentOptions.lineType(0);
                // interpolateColors returns one color per point.
                List<Integer> colorList = interpolateColors(stops, colors, polylineOptions.getPoints());
                if (colorList != null && colorList.size() > 0){
                    int[] colorArgb = new int[colorList.size()];
                    int index = 0;
                    for (int color : colorList){
                        colorArgb[index] = color;
                        index ++;
                    }
                    // Stops become 0, 1, 2 and so on, so color i belongs to point i. For example,
                    // 3 points give colors {c0,c1,c2} with stops {0,1,2}.
                    int[] stopInts = new int[colorArgb.length];
                    for (int i = 0; i < colorArgb.length; i++){
                        stopInts[i] = i;
                    }
                    tencentOptions.colors(colorArgb, stopInts);
                }
            } else {
                tencentOptions.colorType(com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions.ColorType.LINE_COLOR_ARGB);
                tencentOptions.lineType(0);
                int[] colors =  multiColorLineStyle.getColors() ;
                int[] stops = multiColorLineStyle.getStops();
                int[] gradientColors = multiColorLineStyle.getGradientColors();
                if (colors == null || colors.length <= 0) colors = new int[]{0xff6ec310};
                if (stops == null || stops.length <= 0) stops = new int[]{0};
                // The border colors get their own default when none are given.
                if (gradientColors == null || gradientColors.length <= 0) gradientColors = new int[]{0xffec5330};
                List<Integer> colorList = interpolateColors(stops, colors, polylineOptions.getPoints());
                if (colorList != null && colorList.size() > 0){
                    int[] colorArgb = new int[colorList.size()];
                    int index = 0;
                    for (int color : colorList){
                        colorArgb[index] = color;
                        index ++;
                    }
                    int[] stopInts = new int[colorArgb.length];
                    for (int i = 0; i < colorArgb.length; i++){
                        stopInts[i] = i;
                    }
                    tencentOptions.colors(colorArgb, stopInts);
                }
                if (multiColorLineStyle.getGradientOffset() > 0){
                    // Border colors use the same stops as the fill, so each point's border
                    // switches color at the same vertices. The gradient offset becomes the border
                    // width.
                    List<Integer> borderColorList = interpolateColors(stops, gradientColors, polylineOptions.getPoints());
                    if (borderColorList != null && borderColorList.size() > 0){
                        int[] borderColorArgb = new int[borderColorList.size()];
                        int index = 0;
                        for (int borderColor : borderColorList){
                            borderColorArgb[index] = borderColor;
                            index ++;
                        }
                        tencentOptions.borderColors(borderColorArgb);
                        tencentOptions.borderWidth(multiColorLineStyle.getGradientOffset());
                    }
                }
                if (multiColorLineStyle.getTexture() != null){
                    tencentOptions.arrow(true);
                    tencentOptions.arrowTexture(BitmapDescriptorFactory.fromBitmap(multiColorLineStyle.getTexture().getBitmap()));
                    // Arrow spacing is the texture length plus 8; for example, a length of 20
                    // gives a spacing of 24.
                    tencentOptions.arrowSpacing(multiColorLineStyle.getTextureLength() + 8);
                }

            }
        } else if (lineStyle instanceof com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.TextureLineStyle){
            // The fill color is 0 and the line is drawn only through the arrow texture, placed
            // every spacing plus 32 units. Without a texture, nothing visible is set here.
            com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.TextureLineStyle textureLineStyle = (com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.TextureLineStyle) lineStyle;
            tencentOptions.colorType(com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions.ColorType.LINE_COLOR_ARGB);
            tencentOptions.lineType(0);
            tencentOptions.color(0);
            if (textureLineStyle.getTexture() != null){
                tencentOptions.arrow(true);
                tencentOptions.arrowTexture(BitmapDescriptorFactory.fromBitmap(textureLineStyle.getTexture().getBitmap()));
                tencentOptions.arrowSpacing(textureLineStyle.getSpacing() + 32);
            }
        } else if (lineStyle instanceof com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.SolidLineStyle){
            // A solid color is drawn as an arrow texture: a colored rectangle as wide as the line
            // and 1.5 times as tall, repeated every 32 units. For example, a width of 10 gives a
            // 10 by 15 bitmap.
            com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.SolidLineStyle solidLineStyle = (com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.SolidLineStyle) lineStyle;
            tencentOptions.colorType(com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions.ColorType.LINE_COLOR_ARGB);
            tencentOptions.lineType(0);
            tencentOptions.color(0);
            tencentOptions.arrow(true);
            tencentOptions.arrowTexture(BitmapDescriptorFactory.fromBitmap(ColorBitmaps.createColorRect(solidLineStyle.getColor(), (int) polylineOptions.getWidth(), (int) (1.5f * polylineOptions.getWidth()))));
            tencentOptions.arrowSpacing(32);
        }   else {
            // Any style not matched above, including a plain LineStyle, is treated as a default
            // PatternLineStyle.
            com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.PatternLineStyle patternLineStyle = lineStyle instanceof com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.PatternLineStyle ?
                    (com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.PatternLineStyle) lineStyle: new com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.PatternLineStyle();
            // Zero bias with no texture yields just a single fill color.
            if (patternLineStyle.getBias() == 0 && patternLineStyle.getTexture() == null){
                tencentOptions.colorType(com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions.ColorType.LINE_COLOR_ARGB);
                tencentOptions.lineType(0);
                tencentOptions.color(patternLineStyle.getColor());
            } else {
                tencentOptions.colorType(com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions.ColorType.LINE_COLOR_ARGB);
                tencentOptions.lineType(0);
                tencentOptions.color(patternLineStyle.getColor());
                // A border is added only for a positive bias, with the bias as the border width.
                if (patternLineStyle.getBias() > 0){
                    tencentOptions.borderColors(new int[]{patternLineStyle.getBorderColor()});
                    tencentOptions.borderWidth(patternLineStyle.getBias());
                }
                if (patternLineStyle.getTexture() != null){
                    tencentOptions.arrow(true);
                    tencentOptions.arrowTexture(BitmapDescriptorFactory.fromBitmap(patternLineStyle.getTexture().getBitmap()));
                    // Arrow spacing is the pattern length plus 8.
                    tencentOptions.arrowSpacing(patternLineStyle.getLength() + 8);
                }
            }

        }

        // Points are converted one by one and added as a single array, keeping their order.
        List<com.sankuai.meituan.mapsdk.maps.model.LatLng> latlngList = polylineOptions.getPoints();
        if (latlngList != null && latlngList.size() > 0){
            int length = latlngList.size();
            LatLng[] latLngs = new LatLng[length];
            for (int i = 0; i < length; i++){
                latLngs[i] = toTencentLatLng(latlngList.get(i));
            }
            tencentOptions.add(latLngs);
        }
        tencentOptions.alpha(polylineOptions.getAlpha());
        tencentOptions.width(polylineOptions.getWidth());
        // The Tencent zIndex comes from the offset, truncated to int, while the level set below
        // comes from the z-index.
        tencentOptions.zIndex((int) polylineOptions.getOffset());
        tencentOptions.visible(polylineOptions.isVisible());
        tencentOptions.clickable(polylineOptions.isClickable());
        tencentOptions.lineCap(polylineOptions.isRoundCap());
        // The label is converted only when present; toTencentText may still return null.
        if (polylineOptions.getLabelStyle() != null) tencentOptions.text(toTencentText(polylineOptions.getLabelStyle()));
        tencentOptions.level(polylineOptions.getZIndex());
        return tencentOptions;
    }

    /**
     * Expands stop-indexed colors into one color per point. Walking the points in order, a point
     * whose index equals the next stop switches the current color to that stop's color, which then
     * holds until the next matching stop. Stops must ascend: an out-of-order stop is never reached
     * and blocks every later one. For example, stops {0,2}, colors {A,B} and 4 points give A, A,
     * B, B.
     */
    private static List<Integer> interpolateColors(int[] stops, int[] colors, List<com.sankuai.meituan.mapsdk.maps.model.LatLng> points) {
        List<Integer> colorList = new ArrayList<>();
        // Missing stops, missing colors or an empty point list give an empty list, which the
        // callers treat as "set no colors".
        if (stops == null || stops.length <= 0 || colors == null || colors.length <=0 || points.size() <=0) return colorList;
        // With fewer colors than stops, the color array is padded with its last color. For
        // example, colors {A,B} with stops {0,3,5} become {A,B,B}.
        if (colors.length < stops.length){
            int[] colors1 =  new int[stops.length];
            int colorsOffset = colors.length - 1;
            for (int i = 0; i < stops.length; i++){
                if (i >= colorsOffset ){
                    colors1[i] = colors[colorsOffset];
                } else {
                    colors1[i] = colors[i];
                }
            }
            colors = colors1;
        }
        int count = points.size();
        // Points before the first matching stop take the first color.
        int position = colors[0];
        int skip = 0;
        for (int i = 0; i < count; ++i) {
            if (skip < stops.length && stops[skip] == i) {
                position = colors[skip];
                skip++;
            }
            colorList.add(position);
        }
        return colorList;
    }

    /**
     * 将图片polyline/豹纹Polyline 转换成腾讯的
     */
    protected static PolylineOptions toTencentPatternPolyline(com.sankuai.meituan.mapsdk.maps.model.PolylineOptions polylineOptions) {
        // Builds the Tencent options directly from the polyline's own fields, without looking at
        // its LineStyle.
        if (anyNull(polylineOptions)){
            return null;
        }
        try {
            com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions tencentOptions = new com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions();
            tencentOptions.zIndex((int) polylineOptions.getOffset());
            tencentOptions.visible(polylineOptions.isVisible());
            if (polylineOptions.getPoints() != null){
                for (com.sankuai.meituan.mapsdk.maps.model.LatLng latLng : polylineOptions.getPoints()){
                    tencentOptions.add(new LatLng(latLng.latitude, latLng.longitude));
                }
            }
            // A smooth line with a texture is drawn with arrows spaced by the dash length.
            // Otherwise, a texture spacing of 1 or the dashed flag gives a fixed 30-on, 15-off
            // pattern.
            if (polylineOptions.isSmooth() && polylineOptions.getTexture() != null){
                tencentOptions.arrow(true);
                tencentOptions.arrowTexture(BitmapDescriptorFactory.fromBitmap(polylineOptions.getTexture().getBitmap()));
                tencentOptions.arrowSpacing(polylineOptions.getDashLength());
            } else {
                if (polylineOptions.getTextureSpacing() == 1 || polylineOptions.isDashed()){
                    List<Integer> pattern = new ArrayList<>();
                    pattern.add(30);
                    pattern.add(15);
                    tencentOptions.pattern(pattern);
                }
            }
            tencentOptions.lineCap(polylineOptions.isRoundCap());
            // The texture spacing value is passed through as the Tencent line type.
            tencentOptions.lineType(polylineOptions.getTextureSpacing());
            tencentOptions.width(polylineOptions.getWidth());
            tencentOptions.color(polylineOptions.getColor());
            // The second color and texture scale become the border color and border width.
            tencentOptions.borderColor(polylineOptions.getSecondColor());
            tencentOptions.borderWidth(polylineOptions.getTextureScale());

            // Per-vertex colors are indexed 0 to n-1, one per entry; for example, 3 colors get
            // indices {0,1,2}.
            if (polylineOptions.getColors() != null){
                Integer[] integers = polylineOptions.getColors().toArray(new Integer[polylineOptions.getColors().size()]);
                int[] indexArray = new int[integers.length];
                for (int i = 0 ; i < indexArray.length; i++) {
                    indexArray[i] = i;
                }
                int[] integerArray = new int[integers.length];
                for (int i = 0 ; i< integerArray.length; i++) {
                    integerArray[i] = integers[i].intValue();
                }
                tencentOptions.colors(integerArray, indexArray);
                // Second colors are used as border colors only when their count equals the color
                // count; otherwise they are ignored.
                if (polylineOptions.getSecondColors() != null && polylineOptions
                        .getSecondColors().size() == polylineOptions.getColors().size()) {

                    Integer[] integers1 = polylineOptions.getSecondColors().toArray(new Integer[polylineOptions.getSecondColors().size()]);

                    int[] integerArray1 = new int[integers1.length];
                    for(int i= 0; i< integerArray1.length; i ++) {
                        integerArray1[i] = integers1[i].intValue();
                    }
                    tencentOptions.borderColors(integerArray1);
                }
            }

            if (polylineOptions.getLabelStyle() != null) tencentOptions.text(toTencentText(polylineOptions.getLabelStyle()));
            tencentOptions.level(polylineOptions.getZIndex());
            tencentOptions.alpha(polylineOptions.getAlpha());
            tencentOptions.clickable(polylineOptions.isClickable());
            // Arrow spacing is set to the dash length on every path, not only in the textured
            // branch above.
            tencentOptions.arrowSpacing(polylineOptions.getDashLength());
            // toTencentColorType maps each known constant one to one. A null color type makes its
            // switch throw, and the catch below then turns that into a null result.
            tencentOptions.colorType(toTencentColorType(polylineOptions.getColorType()));
            String tureUrl = polylineOptions.getTextureUrl();
            // The texture URL is applied only when non-empty. A second texture, if present, is
            // then set as the color texture through a bitmap.
            if (!TextUtils.isEmpty(tureUrl)){
                tencentOptions.setColorTexture(tureUrl);
            }
            if (polylineOptions.getSecondTexture() != null){
                tencentOptions.colorTexture(BitmapDescriptorFactory.fromBitmap(polylineOptions.getSecondTexture().getBitmap()));
            }
            return tencentOptions;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private static com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions.ColorType toTencentColorType(com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.ColorType colorType) {
        com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions.ColorType tenColorType = com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions.ColorType.LINE_COLOR_NONE;
        // Any constant not listed keeps the LINE_COLOR_NONE default.
        switch (colorType){
            case LINE_COLOR_NONE:
                tenColorType = com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions.ColorType.LINE_COLOR_NONE;
                break;
            case LINE_COLOR_ARGB:
                tenColorType = com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions.ColorType.LINE_COLOR_ARGB;
                break;
            case LINE_COLOR_TEXTURE:
                tenColorType = com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions.ColorType.LINE_COLOR_TEXTURE;
                break;
        }
        return tenColorType;
    }

    /**
     * 将美团的PolygonOptions 转换成腾讯的
     */
    static PolygonOptions toTencentPolygonOptions(PolylineOptions2 polygonOptions) {
        if (anyNull(polygonOptions)){
            return null;
        }
        try {
            com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions tencentOptions = new com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions();
            // Each point is copied in order; null points in the list are not filtered here.
            if (polygonOptions.getPoints() != null){
                for (com.sankuai.meituan.mapsdk.maps.model.LatLng latLng : polygonOptions.getPoints()){
                    tencentOptions.add(new LatLng(latLng.latitude, latLng.longitude));
                }
            }
            // The polyline width becomes the stroke width, and the z-index is truncated to int.
            tencentOptions.strokeWidth(polygonOptions.getWidth());
            tencentOptions.visible(polygonOptions.isVisible());
            tencentOptions.zIndex((int) polygonOptions.getZIndex());
            tencentOptions.fillColor(polygonOptions.getFillColor());
            tencentOptions.strokeColor(polygonOptions.getStrokeColor());
            return tencentOptions;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 将腾讯Bounds 转换成美团的bounds
     */
    static LatLngBounds2 toMeituanBounds(LatLngBounds latLngBounds) {
        if (anyNull(latLngBounds, latLngBounds.northeast , latLngBounds.southwest)){
            return null;
        }
        try{
            com.sankuai.meituan.mapsdk.maps.model.LatLng southwest = new com.sankuai.meituan.mapsdk.maps.model.LatLng(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude);
            com.sankuai.meituan.mapsdk.maps.model.LatLng northeast = new com.sankuai.meituan.mapsdk.maps.model.LatLng(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude);
            // The corners are passed southwest first, the reverse of the argument order used in
            // toTencentBounds.
            return new LatLngBounds2(southwest, northeast);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    static com.sankuai.meituan.mapsdk.maps.model.LatLng toMeituanLatLng(LatLng latLng) {
        // A null coordinate returns null; otherwise latitude and longitude copy straight across.
        if (latLng == null){
            return null;
        }
        return new com.sankuai.meituan.mapsdk.maps.model.LatLng(latLng.latitude, latLng.longitude);
    }

    static TrafficStyle toTencentTrafficStyle(TrafficStyle2 trafficStyle) {
        if (trafficStyle == null){
            return null;
        }
        // Copies the fill and stroke colors for each of the four congestion levels, plus both
        // widths, one to one into a new Tencent style.
        TrafficStyle trafficStyle1 = new TrafficStyle();
        trafficStyle1.setCongestedColor(trafficStyle.getCongestedColor());
        trafficStyle1.setCongestedStrokeColor(trafficStyle.getCongestedStrokeColor());
        trafficStyle1.setSeriousCongestedColor(trafficStyle.getSeriousCongestedColor());
        trafficStyle1.setSeriousCongestedStrokeColor(trafficStyle.getSeriousCongestedStrokeColor());
        trafficStyle1.setSlowColor(trafficStyle.getSlowColor());
        trafficStyle1.setSlowStrokeColor(trafficStyle.getSlowStrokeColor());
        trafficStyle1.setSmoothColor(trafficStyle.getSmoothColor());
        trafficStyle1.setSmoothStrokeColor(trafficStyle.getSmoothStrokeColor());
        trafficStyle1.setWidth(trafficStyle.getWidth());
        trafficStyle1.setStrokeWidth(trafficStyle.getStrokeWidth());
        return trafficStyle1;
    }

    /**
     * Returns true when the varargs array itself is null or any element is null. Called with no
     * arguments, it returns false.
     */
    private static boolean anyNull(Object... objects) {
        if (objects == null){
            return true;
        }
        for (Object object : objects) {
            if (object == null) return true;
        }
        return false;
    }

}
