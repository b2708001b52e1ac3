/*
 * Holds the properties of one map polyline set from React and draws it on a QcsMap. drawOnMap
 * builds a PolylineOptions2 from the stored fields, picking a gradient, texture or border style by
 * lineType, then updatePolyline removes any existing polyline and adds a new one. A texture image
 * is loaded through Picasso, and while the load runs isLoading makes updatePolyline do nothing;
 * the load callbacks clear the flag and redraw. Setters for color, width, zIndex, visibility and
 * points also update a polyline already on the map, while the others take effect on the next draw.
 * setPoints and setLineCondition both rebuild the gradient arrays, so they work in either order.
 */
package com.meituan.android.mrn.component.map.view.childview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.views.view.ReactViewGroup;
import com.meituan.android.mrn.monitor.ErrorReporter;
import com.meituan.qcs.android.map.factory.BitmapDescriptorFactory2;
import com.meituan.qcs.android.map.interfaces.BitmapDescriptor2;
import com.meituan.qcs.android.map.interfaces.Polyline2;
import com.meituan.qcs.android.map.interfaces.QcsMap;
import com.meituan.qcs.android.map.model.LatLng;
import com.meituan.qcs.android.map.model.PolylineOptions2;
import com.meituan.retail.c.android.utils.DisplayUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PolylineView extends ReactViewGroup implements FeatureProvider {
    private int color                                   = Color.GREEN;
    /**
     * Default width; values from setWidth are passed through DisplayUtils.dp2px before being
     * stored.
     */
    private float width                                 = 32.0f;
    private int lineType                                = 0;                                             //0:颜色，1:渐变色，2:纹理绘制线
    private float zIndex;
    private boolean visible                             = true;
    private float alpha                                 = 1.0f;
    private String textureUri                           = "";                                            //纹理uri
    /**
     * Used as the spacing of gradient and border styles but as the width of the texture style;
     * only read when drawOnMap builds the style.
     */
    private int textureSpacing                          = 64;
    private BitmapDescriptor2 texture;
    private boolean clickable                           = false;
    /**
     * Kept in a field so the next loadTexture call can hand the previous target to Picasso before
     * making a new one.
     */
    private Target target;
    /**
     * While true, updatePolyline returns at once, so no polyline is added until the texture load
     * reports back.
     */
    private boolean isLoading                           = false;
    private List<LatLng> points                         = null;
    /**
     * colors and startIndexes are parallel arrays of the same length, filled by buildSegments;
     * they stay null until both points and line conditions are set.
     */
    private int[] colors;
    private int[] startIndexes;
    private ReadableArray lineConditions;

    private Polyline2 polyline;
    private QcsMap map;

    private PolylineOptions2 options;                                                                    //用于创建折线的参数
    private PolylineOptions2.Style2 style;

    public PolylineView(Context context) {
        super(context);
    }

    @Override
    public Object getFeature() {
        return polyline;
    }

    /**
     * Options are rebuilt on every call. Any lineType other than 1 or 2 falls to the border style.
     * The gradient style takes the colors and startIndexes as they are at this moment.
     */
    public void drawOnMap(QcsMap map) {
        this.map = map;
        if (map != null) {
            options = new PolylineOptions2();
            switch (lineType) {
                case 1:
                    PolylineOptions2.GradientStyle gradientStyle = new PolylineOptions2.GradientStyle();
                    gradientStyle.setColorsAndIndexes(colors, startIndexes);
                    gradientStyle.setSpacing(textureSpacing);
                    gradientStyle.setTexture(texture);
                    style = gradientStyle;
                    break;
                case 2:
                    PolylineOptions2.TextureStyle textureStyle = new PolylineOptions2.TextureStyle();
                    textureStyle.setTexture(texture);
                    textureStyle.setWidth(textureSpacing);
                    style = textureStyle;
                    break;
                default:
                    PolylineOptions2.BorderStyle borderStyle = new PolylineOptions2.BorderStyle();
                    borderStyle.setColor(color);
                    borderStyle.setTexture(texture);
                    borderStyle.setSpacing(textureSpacing);
                    style = borderStyle;
            }
            options.setStyle(style);
            options.setWidth(width);
            options.setZIndex(zIndex);
            options.setVisible(visible);
            options.setAlpha(alpha);
            options.setClickable(clickable);
            if (points != null && points.size() > 0) {
                options.addPoints(points);
            }
            // If a texture is still loading this call does nothing, and the polyline is added
            // later from the Picasso callback.
            updatePolyline();
        }
    }

    @Override
    public void removeFromMap(QcsMap map) {
        // Only this view's own polyline is removed; the map argument is only checked for null.
        if (map != null && polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    /**
     * An unparseable string is reported and the previous color is kept, then applied to the live
     * polyline if there is one.
     */
    public void setColor(String color) {
        try {
            this.color = Color.parseColor(color);
        } catch (Exception e) {
            ErrorReporter.report("param", String.valueOf(e));
        }
        if (polyline != null) {
            polyline.setColor(this.color);
        }
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public void setWidth(float width) {
        this.width = DisplayUtils.dp2px(getContext(), width);
        if (polyline != null) {
            polyline.setWidth(this.width);
        }
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if (polyline != null) {
            // The stored value stays a float for the options, but the live polyline gets it
            // truncated, so 2.7 becomes 2.
            polyline.setZIndex((int) this.zIndex);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (polyline != null) {
            polyline.setVisible(this.visible);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        // Only stored; the new alpha reaches the map on the next drawOnMap.
        this.alpha = alpha;
    }

    /**
     * Expects uri, width and height keys; width and height go to the image request together with
     * the uri.
     */
    public void setTextureName(ReadableMap texture) {
        if (texture != null) {
            textureUri = texture.getString("uri");
            int w = texture.getInt("width");
            int h = texture.getInt("height");
            loadTexture(textureUri, w, h);
        }
    }

    /**
     * Removing before adding keeps the map from holding two polylines for this view after a
     * redraw.
     */
    public void updatePolyline() {
        if (isLoading) {
            return;
        }
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        // The texture can arrive after drawOnMap built the style, so it is attached again here; a
        // style that is neither gradient nor texture is treated as a border style.
        if (options != null && texture != null) {
            PolylineOptions2.Style2 style2 = options.getStyle();
            if (style2 instanceof PolylineOptions2.GradientStyle) {
                ((PolylineOptions2.GradientStyle) options.getStyle()).setTexture(texture);
            } else if (style2 instanceof PolylineOptions2.TextureStyle) {
                ((PolylineOptions2.TextureStyle) options.getStyle()).setTexture(texture);
            } else {
                ((PolylineOptions2.BorderStyle) options.getStyle()).setTexture(texture);
            }
        }
        // With no map the polyline stays null until drawOnMap is called with one.
        if (map != null) {
            polyline = map.addPolyline(options);
        }
    }

    public void setTextureSpacing(int spacing) {
        textureSpacing = DisplayUtils.dp2px(getContext(), spacing);
    }

    @Override
    public void setClickable(boolean click) {
        clickable = click;
    }

    /**
     * A null or empty array keeps the previous points, but segments are still rebuilt.
     */
    public void setPoints(ReadableArray points) {
        if (points != null && points.size() > 0) {
            this.points = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                ReadableMap map = points.getMap(i);
                double lat = map.getDouble("latitude");
                double lng = map.getDouble("longitude");
                this.points.add(new LatLng(lat, lng));
            }
            if (polyline != null) {
                polyline.setPoints(this.points);
            }
        }
        // Rebuilt here because the index clamping in buildSegments depends on the point count.
        buildSegments();
    }

    public void setLineCondition(ReadableArray lineCondition) {
        // A null or empty array is ignored and the previous conditions remain.
        if (lineCondition != null && lineCondition.size() > 0) {
            this.lineConditions = lineCondition;
            buildSegments();
        }
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * Each condition's startIndex is clamped to the point range: with 10 points maxIndex is 9, so
     * 15 becomes 9 and -3 becomes 0.
     */
    private void buildSegments() {
        if (lineConditions == null || points == null || points.size() <= 0) return;
        if (lineConditions.size() > 0) {
            colors = new int[lineConditions.size()];
            startIndexes = new int[lineConditions.size()];
            int minIndex = 0, maxIndex = points.size() - 1;
            for (int i = 0; i < lineConditions.size(); ++i) {
                ReadableMap lineCondition = lineConditions.getMap(i);
                int startIndex = lineCondition.getInt("startIndex");
                String color = lineCondition.getString("color");
                int parsedColor;
                try {
                    parsedColor = Color.parseColor(color);
                } catch (Exception e) {
                    ErrorReporter.report("param", String.valueOf(e));
                    // A fallback color is used so colors and startIndexes keep matching lengths.
                    parsedColor = -16729570;
                }
                colors[i] = parsedColor;
                startIndexes[i] = Math.max(Math.min(startIndex, maxIndex), minIndex);
            }
        } else {
            colors = new int[1];
            startIndexes = new int[1];
            colors[0] = -16738305;
            startIndexes[0] = 0;
        }
    }

    /**
     * An empty or unparseable uri, or a file uri whose file does not exist, returns before any
     * request, leaving the current texture and flag unchanged.
     */
    private void loadTexture(String uriStr, int w, int h) {
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(uriStr);
        } catch (Exception e) {
            ErrorReporter.report("param", String.valueOf(e));
        }
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        if (TextUtils.equals(scheme, "file")) {
            String realPath = null;
            if (uriStr.length() > 7) {
                realPath = uriStr.substring(7);
            }
            File file = new File(realPath);
            if (!file.exists()) return;
        }
        if (target != null) {
            Picasso.b(target);
        }

        RequestCreator creator = Picasso.with(getContext()).load(uri);
        this.target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // The flag must be cleared before updatePolyline, which would otherwise return
                // early.
                isLoading = false;
                // The bitmap is wrapped as the texture that updatePolyline attaches to whatever
                // style the options hold.
                texture = BitmapDescriptorFactory2.fromBitmap(bitmap);
                updatePolyline();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failed load clears the flag and redraws with the current texture.
                isLoading = false;
                updatePolyline();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        // Set before the request starts so any redraw until a callback runs is skipped.
        isLoading = true;
        creator.a(target, w, h);
    }
}
