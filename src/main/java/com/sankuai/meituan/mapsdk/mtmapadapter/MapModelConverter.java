/*
 * Static helpers that convert the adapter's map model types into mtsdk types: points, camera
 * positions, bounds, and marker, circle, polygon and polyline options. Points, camera positions
 * and bounds can also be converted back. Most converters return null for a null input, many
 * through hasNullArgument, and several catch any exception, print it and return null, so callers
 * must handle a null result. Polylines enter through toMtPolylineOptions, which chooses the
 * labelled-text path or the styled path. The styled path calls interpolateColors to expand stop
 * and color arrays into one color per point. Marker icons are converted once and reused through
 * the BitmapLruCache the caller passes in.
 */
package com.sankuai.meituan.mapsdk.mtmapadapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.mtmap.mtsdk.api.model.BitmapDescriptor;
import com.meituan.mtmap.mtsdk.api.model.BitmapDescriptorFactory;
import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.model.CircleOptions;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.LatLngBounds;
import com.meituan.mtmap.mtsdk.api.model.MarkerOptions;
import com.meituan.mtmap.mtsdk.api.model.PolygonOptions;
import com.meituan.mtmap.mtsdk.api.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MapModelConverter {
    /**
     * Null in gives null out despite the annotation. If building the mtsdk LatLng throws, the
     * exception is printed and null is returned instead.
     */
    static LatLng toMtLatLng(@NonNull com.sankuai.meituan.mapsdk.maps.model.LatLng latLng) {

        if (latLng == null) {
            return null;
        }

        try {
            return new LatLng(latLng.latitude, latLng.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reverse of toMtLatLng. There is no try block here, so any exception from the constructor
     * reaches the caller.
     */
    static com.sankuai.meituan.mapsdk.maps.model.LatLng toMeituanLatLng(LatLng latLng) {
        if (latLng == null) {
            return null;
        }

        return new com.sankuai.meituan.mapsdk.maps.model.LatLng(latLng.latitude, latLng.longitude);
    }


    /**
     * Zoom, tilt and bearing are narrowed to float. position.target is dereferenced unchecked, so
     * a null target raises a NullPointerException, which the catch turns into a null result.
     */
    static com.sankuai.meituan.mapsdk.maps.model.CameraPosition2 toMeituanCameraPosition(@NonNull CameraPosition position) {
        if (hasNullArgument(position)) {
            return null;
        }

        try {
            com.sankuai.meituan.mapsdk.maps.model.LatLng latLng = new com.sankuai.meituan.mapsdk.maps.model.LatLng(position.target.latitude, position.target.longitude);
            return new com.sankuai.meituan.mapsdk.maps.model.CameraPosition2(latLng, (float) position.zoom, (float) position.tilt, (float) position.bearing);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * The Builder takes the target and then bearing, tilt and zoom, the reverse of the order
     * CameraPosition2's constructor takes in toMeituanCameraPosition. With no try block here, a
     * null target throws to the caller.
     */
    static CameraPosition toMtCameraPosition(@NonNull com.sankuai.meituan.mapsdk.maps.model.CameraPosition2 cameraPosition) {
        if (hasNullArgument(cameraPosition)) {
            return null;
        }

        LatLng latLng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
        return new CameraPosition.Builder(latLng, cameraPosition.bearing, cameraPosition.tilt, cameraPosition.zoom).build();
    }


    /**
     * Null is returned unless both corners are present. The mtsdk LatLngBounds constructor takes
     * southwest before northeast.
     */
    static LatLngBounds toMtLatLngBounds(@NonNull com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2 bounds) {
        if (bounds == null || bounds.northeast == null || bounds.southwest == null) {
            return null;
        }

        LatLng southwest = new LatLng(bounds.southwest.latitude, bounds.southwest.longitude);
        LatLng northeast = new LatLng(bounds.northeast.latitude, bounds.northeast.longitude);
        return new LatLngBounds(southwest, northeast);
    }


    /**
     * Same corner checks as toMtLatLngBounds, but construction failures are caught, printed and
     * turned into null.
     */
    static com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2 toMeituanLatLngBounds(LatLngBounds bounds) {
        if (bounds == null || bounds.northeast == null || bounds.southwest == null) {
            return null;
        }

        try {
            com.sankuai.meituan.mapsdk.maps.model.LatLng southwest =
                    new com.sankuai.meituan.mapsdk.maps.model.LatLng(bounds.southwest.latitude, bounds.southwest.longitude);
            com.sankuai.meituan.mapsdk.maps.model.LatLng northeast =
                    new com.sankuai.meituan.mapsdk.maps.model.LatLng(bounds.northeast.latitude, bounds.northeast.longitude);
            return new com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2(southwest, northeast);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Optional values are copied only when set: the icon and position when non-null, the anchor
     * only when neither coordinate equals -1, and the snippet when non-empty. The title is always
     * set, to an empty string when the model has none. All remaining flags and values are copied
     * unconditionally, and any exception yields null.
     */
    static MarkerOptions toMtMarkerOptions(@NonNull com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2 model, @NonNull MTMapAdapter.BitmapLruCache mPicCache) {
        if (hasNullArgument(model)) {
            return null;
        }
        try {
            MarkerOptions markerOptions = new MarkerOptions();
            if (model.getIcon() != null) {
                // The icon goes through the shared cache, so markers whose icons have the same
                // hash code share one converted descriptor.
                markerOptions.icon(getCachedBitmapDescriptor(model.getIcon(), mPicCache));
            }
            if (model.getPosition() != null) {
                markerOptions.position(MapModelConverter.toMtLatLng(model.getPosition()));
            }
            if (model.getAnchorX() != -1 && model.getAnchorY() != -1) {
                markerOptions.anchor(model.getAnchorX(), model.getAnchorY());
            }
            if (!TextUtils.isEmpty(model.getSnippet())) {
                markerOptions.snippet(model.getSnippet());
            }
            if (!TextUtils.isEmpty(model.getTitle())) {
                markerOptions.title(model.getTitle());
            }else {
                markerOptions.title("");
            }
            markerOptions.useSharedLayer(model.isUseSharedLayer());
            markerOptions.rotateAngle(model.getRotation());
            markerOptions.properties(model.getExtraInfo());
            markerOptions.draggable(model.isDraggable());
            markerOptions.visible(model.isVisible());
            markerOptions.zIndex(model.getZIndex());
            markerOptions.infoWindowEnable(model.isInfoWindowEnabled());
            markerOptions.infoWindowOffset(model.getInfoWindowOffsetX(), model.getInfoWindowOffsetY());
            markerOptions.allowOverlap(model.isAllowOverlap());
            markerOptions.ignorePlacement(model.isIgnorePlacement());
            return markerOptions;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The cache key is b.hashCode(), so two descriptors with equal hash codes share one cached
     * mtsdk descriptor. A bitmap that changes while keeping its hash code is not reconverted. b
     * must not be null.
     */
    private static BitmapDescriptor getCachedBitmapDescriptor(com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor2 b, @NonNull MTMapAdapter.BitmapLruCache mPicCache) {
        BitmapDescriptor bd = mPicCache.get(b.hashCode());
        if (bd == null) {
            bd = BitmapDescriptorFactory.fromBitmap(b.getBitmap());
            mPicCache.put(b.hashCode(), bd);
        }
        return bd;
    }

    /**
     * 将地图模型的折线配置转换为 mtsdk 的 PolylineOptions
     *
     * @param model 美团polyline
     */
    static PolylineOptions toMtPolylineOptions(@NonNull com.sankuai.meituan.mapsdk.maps.model.PolylineOptions model) {
        if (hasNullArgument(model)) {
            return null;
        }

        // 类型 1 为带分段文字的折线
        if (model.getLineType() == 1) {
            return toMtTextPolylineOptions(model);
        } else {
            return toMtStyledPolylineOptions(model);
        }
    }

    /**
     * Branches on the concrete LineStyle. MultiColorLineStyle gives per-point colors with an
     * optional gradient border and texture, TextureLineStyle a dotted textured line,
     * SolidLineStyle a single color, and any other style the PatternLineStyle handling. Points,
     * alpha, width, z-index, visibility, clickability and the geodesic flag are applied after the
     * style.
     */
    protected static PolylineOptions toMtStyledPolylineOptions(com.sankuai.meituan.mapsdk.maps.model.PolylineOptions model) {
        if (hasNullArgument(model)) {
            return null;
        }

        PolylineOptions polylineOptions = new PolylineOptions();

        com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.LineStyle type = model.getLineStyle();
        // With no style set, the line is drawn as a default pattern (solid, bordered) line.
        if (type == null) {
            type = new com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.PatternLineStyle();
        }

        List<com.sankuai.meituan.mapsdk.maps.model.LatLng> points = model.getPoints();
        // A null point list returns the fresh options at once, before any style or the common
        // properties such as width and visibility are applied.
        if (points == null) {
            return polylineOptions;
        }

        if (type instanceof com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.MultiColorLineStyle) {
            com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.MultiColorLineStyle configType = (com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.MultiColorLineStyle) type;

            // With a zero gradient offset and no texture, only the per-point fill colors are set.
            // Otherwise the else branch can also add border colors and a texture.
            if(configType.getGradientOffset() == 0 && configType.getTexture() == null) {

                int[] colorValues = configType.getColors();
                int[] index = configType.getStops();

                // Missing colors fall back to one fixed color, and missing stops to a single stop
                // at point 0. With that single stop, interpolateColors gives every point the first
                // color.
                if (colorValues == null || colorValues.length <= 0) {
                    colorValues = new int[]{0xFF6EC310};
                }

                if (index == null || index.length <= 0) {
                    index = new int[]{0};
                }

                // Colors are interpolated only for two or more points, so a one-point line gets no
                // colors array.
                if (points.size() - 1 > 0) {
                    List<Integer> colors = interpolateColors(index, colorValues, model.getPoints());
                    if (colors != null && colors.size() > 0) {
                        // Unboxes the per-point list into the int[] that colors() takes, one entry
                        // per point.
                        int[] colorValue = new int[colors.size()];
                        int i = 0;
                        for (Integer iterator : colors) {
                            colorValue[i] = iterator.intValue();
                            i++;
                        }
                        polylineOptions.colors(colorValue);
                    }
                }
            } else {
                int[] colorValues = configType.getColors();
                int[] index = configType.getStops();
                int[] borderValues = configType.getGradientColors();

                if (colorValues == null || colorValues.length <= 0) {
                    colorValues = new int[]{0xFF6EC310};
                }

                if (index == null || index.length <= 0) {
                    index = new int[]{0};
                }

                // A missing border color list falls back to one fixed color, which is used only if
                // the border step below runs.
                if (borderValues == null || borderValues.length <= 0) {
                    borderValues = new int[]{0xFFEC5330};
                }

                if (points.size() - 1 > 0) {
                    List<Integer> colors = interpolateColors(index, colorValues, model.getPoints());
                    if (colors != null && colors.size() > 0) {
                        int[] colorValue = new int[colors.size()];
                        int i = 0;
                        for (Integer iterator : colors) {
                            colorValue[i] = iterator.intValue();
                            i++;
                        }
                        polylineOptions.colors(colorValue);
                    }

                    // Border colors reuse the fill stops, and only a positive gradient offset
                    // applies them, with the offset as the border width. A negative offset with no
                    // texture therefore ends up with fill colors only.
                    if(configType.getGradientOffset() > 0) {
                        List<Integer> borders = interpolateColors(index, borderValues, model.getPoints());
                        if (borders != null && borders.size() > 0) {
                            int[] borderValue = new int[borders.size()];
                            int i = 0;
                            for (Integer iterator : borders) {
                                borderValue[i] = iterator.intValue();
                                i++;
                            }
                            polylineOptions.borderColors(borderValue);
                            polylineOptions.borderWidth(configType.getGradientOffset());
                        }
                    }

                    // A texture needs both the descriptor and its bitmap. The spacing is the
                    // texture length plus 8, so a length of 10 gives a spacing of 18.
                    if(configType.getTexture() != null && configType.getTexture().getBitmap() != null) {
                        polylineOptions.texture(BitmapDescriptorFactory.fromBitmap(configType.getTexture().getBitmap()));
                        polylineOptions.textureSpacing(8 + configType.getTextureLength());
                    }
                }
            }
        } else if (type instanceof com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.TextureLineStyle) {
            com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.TextureLineStyle configType = (com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.TextureLineStyle) type;

            // The line is marked dotted even when no texture bitmap is available.
            polylineOptions.dottedLine(true);
            if (configType.getTexture() != null && configType.getTexture().getBitmap() != null) {
                polylineOptions.texture(BitmapDescriptorFactory.fromBitmap(configType.getTexture().getBitmap()));
                // The spacing is the configured spacing plus 32; for example, a spacing of 0 gives
                // 32.
                polylineOptions.textureSpacing(32 + configType.getSpacing());
            }

        } else if (type instanceof com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.SolidLineStyle) {
            com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.SolidLineStyle configType = (com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.SolidLineStyle) type;
            polylineOptions.dottedLine(false);
            polylineOptions.color(configType.getColor());
        } else {
            // Any other LineStyle subclass is drawn as a default PatternLineStyle.
            com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.PatternLineStyle configType = (type instanceof com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.PatternLineStyle) ? (com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.PatternLineStyle) type : new com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.PatternLineStyle();
            // With a zero bias and no texture only the color is set. Otherwise the same color is
            // set, a positive bias adds one border color with the bias as its width, and a texture
            // is added with the length plus 8 as its spacing.
            if(configType.getBias() == 0 && configType.getTexture() == null) {
                polylineOptions
                        .color(configType.getColor());
            } else {

                polylineOptions
                        .color(configType.getColor());

                if(configType.getBias() > 0) {
                    polylineOptions.borderColors(new int[]{configType.getBorderColor()});
                    polylineOptions.borderWidth((float)configType.getBias());
                }

                if(configType.getTexture() != null && configType.getTexture().getBitmap() != null) {
                    polylineOptions.texture(BitmapDescriptorFactory.fromBitmap(configType.getTexture().getBitmap()));
                    polylineOptions.textureSpacing(8 + configType.getLength());
                }

            }
        }


        // Each point is converted in order. A null entry comes back from toMtLatLng as null and is
        // placed in the array as it is.
        List<com.sankuai.meituan.mapsdk.maps.model.LatLng> pointList = model.getPoints();
        if (pointList != null && pointList.size() > 0) {
            int lineNumSize = pointList.size();
            LatLng[] latLngs = new LatLng[lineNumSize];
            for (int i = 0; i < lineNumSize; i++) {
                latLngs[i] = toMtLatLng(pointList.get(i));
            }
            polylineOptions.add(latLngs);
        }

        // These common properties are set for every style branch.
        polylineOptions.alpha(model.getAlpha());
        polylineOptions.width(model.getWidth());
        polylineOptions.zIndex(model.getZIndex());
        polylineOptions.visible(model.isVisible());
        polylineOptions.clickable(model.isClickable());
        polylineOptions.geodesic(model.isGeodesic());

        return polylineOptions;
    }

    /**
     * Returns one color per line point. Walking the points in order, whenever the next unused stop
     * equals the current point index, the current color switches to that stop's color, and each
     * point takes the current color. Stops must be ascending: once a stop is passed without
     * matching, it and every later stop are never applied. Example: stops {0, 3}, colors {A, B}
     * and five points give A, A, A, B, B.
     */
    private static List<Integer> interpolateColors(int[] index, int[] colorValues, List<com.sankuai.meituan.mapsdk.maps.model.LatLng> linePoints) {
        List<Integer> colors = new ArrayList<Integer>();
        // Null or empty stops or colors, or no points, give an empty list, which callers treat as
        // setting no colors.
        if (index == null || index.length <= 0 || colorValues == null || colorValues.length <= 0 || linePoints.size() <= 0) {
            return colors;
        }

        int[] linePointColors = colorValues;
        // When there are fewer colors than stops, the colors are padded to the stop count by
        // repeating the last color; for example, colors {A, B} with three stops become {A, B, B}.
        if(linePointColors.length < index.length) {

            int[] linePointColorValues = new int[index.length];
            int maxIndex = colorValues.length - 1;
            for(int i = 0; i < index.length; i++) {
                if(i >= maxIndex) {
                    linePointColorValues[i] = linePointColors[maxIndex];
                } else {
                    linePointColorValues[i] = linePointColors[i];
                }
            }

            linePointColors = linePointColorValues;
        }

        int pointNum = linePoints.size();// 点数量

        // Points before the first stop take the first color.
        int tempColor = colorValues[0];
        int configTypeIndex = 0;
        for (int i = 0; i < pointNum; i++) {

            if (configTypeIndex < index.length && (index[configTypeIndex] == i)) {
                tempColor = linePointColors[configTypeIndex];
                configTypeIndex++;
            }
            colors.add(tempColor);
        }

        return colors;
    }


    /**
     * 将带分段文字的折线配置转换为 mtsdk 的 PolylineOptions
     *
     * @param model 美团polyline
     */
    static PolylineOptions toMtTextPolylineOptions(@NonNull com.sankuai.meituan.mapsdk.maps.model.PolylineOptions model) {
        if (hasNullArgument(model)) {
            return null;
        }
        try {
            PolylineOptions polylineOptions = new PolylineOptions();

            if (model.getPoints() != null) {
                Iterator<com.sankuai.meituan.mapsdk.maps.model.LatLng> iterator = model.getPoints().iterator();
                while (iterator != null && iterator.hasNext()) {
                    polylineOptions.add(MapModelConverter.toMtLatLng(iterator.next()));
                }
            }

            com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.LabelStyle configOptions = model.getLabelStyle();
            // Each non-null label becomes a segment text that starts at its offsetX and ends at
            // its offsetY. The label style's width, height and padding are passed on as the text
            // color, text stroke color and text size.
            if(configOptions != null && configOptions.getLabels() != null && !configOptions.getLabels().isEmpty()) {
                List<PolylineOptions.SegmentText> segs = new ArrayList<>();
                // One builder is reused. Each label sets the start, end and text again before
                // create(), so none of those values carry over from the previous label.
                PolylineOptions.SegmentText.Builder segbuild = new PolylineOptions.SegmentText.Builder();
                for (com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.LabelText seg : configOptions.getLabels()) {

                    if (seg != null) {
                        segs.add(segbuild.startIndex(seg.getOffsetX())
                                .endIndex(seg.getOffsetY())
                                .text(seg.getText())
                                .create()
                        );
                    }
                }
                polylineOptions.addAllSegmentText(segs);
                polylineOptions.textColor(configOptions.getWidth());
                polylineOptions.textStrokeColor(configOptions.getHeight());
                polylineOptions.textSize(configOptions.getPadding());
            }

            polylineOptions.dottedLine(model.isDashed());
            polylineOptions.visible(model.isVisible());
            polylineOptions.width(model.getWidth());
            polylineOptions.color(model.getColor());
            polylineOptions.zIndex(model.getZIndex());
            polylineOptions.geodesic(model.isGeodesic());
            // The texture scale serves as the border width and the second color as a single border
            // color. Both may be replaced below by per-point border colors.
            polylineOptions.borderWidth(model.getTextureScale());
            polylineOptions.borderColor(model.getSecondColor());

            if (model.getTexture() != null && model.getTexture().getBitmap() != null) {
                polylineOptions.texture(BitmapDescriptorFactory.fromBitmap(model.getTexture().getBitmap()));
            }

            if (model.getColors() != null) {
                // A null element in the color list throws on unboxing, and the catch turns that
                // into a null result.
                Integer colorsDesc[] = model.getColors().toArray(new Integer[model.getColors().size()]);
                int[] colors = new int[colorsDesc.length];
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = colorsDesc[i].intValue();
                }
                polylineOptions.colors(colors);

                // Per-point border colors are applied only when the second-color list has the same
                // size as the color list. Otherwise the single second color set above remains.
                if (model.getSecondColors() != null && model.getSecondColors().size() == model.getColors().size()) {
                    Integer colorBordersDesc[] = model.getSecondColors().toArray(new Integer[model.getSecondColors().size()]);
                    int[] borderColors = new int[colorBordersDesc.length];
                    for (int i = 0; i < borderColors.length; i++) {
                        borderColors[i] = colorBordersDesc[i].intValue();
                    }
                    polylineOptions.borderColors(borderColors);
                    polylineOptions.borderWidth(model.getTextureScale());
                }
            }
            polylineOptions.alpha(model.getAlpha());
            polylineOptions.clickable(model.isClickable());
            // The texture spacing is passed through unchanged, unlike the offsets added in the
            // styled path.
            polylineOptions.textureSpacing(model.getTextureSpacing());

            return polylineOptions;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The center is set only when present. Every other circle value is copied as it is, and any
     * exception yields null.
     */
    static CircleOptions toMtCircleOptions(@NonNull com.sankuai.meituan.mapsdk.maps.model.CircleOptions2 circleModel) {
        if (hasNullArgument(circleModel)) {
            return null;
        }

        try {
            CircleOptions circleOptions = new CircleOptions();
            if (circleModel.getCenter() != null) {
                circleOptions.center(MapModelConverter.toMtLatLng(circleModel.getCenter()));
            }
            circleOptions.radius(circleModel.getRadius());
            circleOptions.strokeWidth(circleModel.getStrokeWidth());
            circleOptions.strokeColor(circleModel.getStrokeColor());
            circleOptions.fillColor(circleModel.getFillColor());
            circleOptions.zIndex(circleModel.getZIndex());
            circleOptions.visible(circleModel.isVisible());

            return circleOptions;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a polygon from polyline options: the line width becomes the stroke width, and each
     * point is converted in order.
     */
    static PolygonOptions toMtPolygonOptions(@NonNull PolylineOptions2 model) {
        if (hasNullArgument(model)) {
            return null;
        }
        try {
            PolygonOptions polygonOptions = new PolygonOptions();
            if (model.getPoints() != null) {

                for (com.sankuai.meituan.mapsdk.maps.model.LatLng pt : model.getPoints()) {
                    polygonOptions.add(toMtLatLng(pt));
                }
            }

            polygonOptions.strokeWidth(model.getWidth());
            polygonOptions.visible(model.isVisible());
            polygonOptions.strokeColor(model.getStrokeColor());
            polygonOptions.fillColor(model.getFillColor());
            polygonOptions.zIndex(model.getZIndex());
            polygonOptions.visible(model.isVisible());

            return polygonOptions;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true when the varargs array itself is null or any element is null. With no arguments
     * it returns false.
     */
    private static boolean hasNullArgument(Object ... args) {
        if (args == null) {
            return true;
        }

        for (Object obj : args) {
            if (obj == null) {
                return true;
            }
        }
        return false;
    }

}
