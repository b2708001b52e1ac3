package com.meituan.mtmap.mtsdk.core.annotations;

import android.graphics.PointF;
import android.graphics.RectF;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.mtmap.mtsdk.api.model.BitmapDescriptor;
import com.meituan.mtmap.mtsdk.api.model.BitmapDescriptorFactory;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.MarkerOptions;
import com.meituan.mtmap.mtsdk.api.model.animation.Animation;
import com.meituan.mtmap.mtsdk.api.model.animation.AnimationFactory;
import com.meituan.mtmap.mtsdk.core.SourceLayerManager;
import com.meituan.mtmap.mtsdk.core.interfaces.IMarker;
import com.meituan.mtmap.mtsdk.core.utils.FeatureComparator;
import com.meituan.mtmap.mtsdk.core.utils.MathUtils;
import com.meituan.mtmap.rendersdk.common.models.Position;
import com.meituan.mtmap.rendersdk.geojson.Feature;
import com.meituan.mtmap.rendersdk.geojson.FeatureCollection;
import com.meituan.mtmap.rendersdk.geojson.Point;
import com.meituan.mtmap.rendersdk.style.layer.Layer;
import com.meituan.mtmap.rendersdk.style.layer.PropertyConstant;
import com.meituan.mtmap.rendersdk.style.source.GeoJsonOptions;
import com.meituan.mtmap.rendersdk.style.source.Source;

import android.animation.Animator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A marker: one point feature, with its id, in a point layer of its own or in the layer markers
 * share. The feature's properties carry what the layer draws (icon, anchor, rotation, opacity,
 * scale, pitch alignment, name) and the sort key that sets which of overlapping markers is on top.
 */
class AnnotationMarker extends PointLayerBase implements IMarker {
    /**
     * True while all but the last of a list of markers is added; the shared layer is then updated
     * once, for the last.
     */
    static volatile boolean batchAdding;

    private static int sharedCount;
    volatile boolean dragging;
    private final boolean shared;
    private boolean infoWindowShown;
    private LatLng position;
    private BitmapDescriptor icon;
    private List<BitmapDescriptor> icons = new ArrayList<>();
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private String title;
    private String snippet;
    private float rotateAngle;
    private boolean draggable;
    private boolean flat;
    private boolean infoWindowEnable = true;
    private boolean infoWindowAlwaysShow;
    private int infoWindowOffsetX;
    private int infoWindowOffsetY;
    private boolean allowOverlap = true;
    private boolean ignorePlacement = true;
    private String name;
    private int nameColor = 0xFF000000;
    private float nameSize = 12;
    private boolean nameAroundIcon;
    private float scale = 1;
    private boolean toTop;
    private int period = 20;
    private Animation animation;
    private Animator animator;
    private JsonObject extraProperties;
    private boolean screenLocked;
    private int screenX;
    private int screenY;

    AnnotationMarker(AnnotationManager manager, MarkerOptions options) {
        super(manager, options.isUseSharedLayer() ? sharedLayer(manager) : null,
                options.isUseSharedLayer() ? manager.getStyleManager().getDefaultSource() : null);
        this.shared = options.isUseSharedLayer();
        setOptions(options);
        if (options.getId() != null) {
            setId(options.getId());
        } else if (shared) {
            setId(getLayerId() + "-" + (++sharedCount));
        }
        if (options.getProperties() != null) {
            extraProperties = JsonParser.parseString(options.getProperties().toString()).getAsJsonObject();
        }
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        rotateAngle = options.getRotateAngle();
        draggable = options.isDraggable();
        infoWindowEnable = options.isInfoWindowEnable();
        infoWindowOffsetX = options.getInfoWindowOffsetX();
        infoWindowOffsetY = options.getInfoWindowOffsetY();
        allowOverlap = options.isAllowOverlap();
        ignorePlacement = options.isIgnorePlacement();
        zIndex = options.getZIndex();
        setClickable(options.isClickable());
        manager.markers.add(this);
        if (!shared) {
            layer.setProperty("icon", "name", "{icon}");
            layer.setProperty("icon", "rotate", "{rotate}");
            layer.setProperty("icon", "opacity", "{opacity}");
            layer.setProperty("icon", "size", "{scale}");
            layer.setProperty("icon", "anchor", "{anchor}");
            layer.setProperty("text", "field", "{name}");
        }
        setIcon(options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker());
        setVisible(options.isVisible());
    }

    /**
     * The layer markers share, made with its source the first time it is asked for.
     */
    private static Layer sharedLayer(AnnotationManager manager) {
        SourceLayerManager styleManager = manager.getStyleManager();
        if (styleManager.getDefaultLayer() == null) {
            GeoJsonOptions options = new GeoJsonOptions();
            options.setThreadMode(1);
            Source source = styleManager.addGeoJsonSource(null, options);
            Layer layer = styleManager.addLayer(null, source, Layer.LayerType.Point);
            layer.setProperty("marker", "avoid-screen", Boolean.FALSE);
            layer.setProperty("icon", "name", "{icon}");
            layer.setProperty("icon", "rotate", "{rotate}");
            layer.setProperty("icon", "opacity", "{opacity}");
            layer.setProperty("icon", "size", "{scale}");
            layer.setProperty("icon", "anchor", "{anchor}");
            layer.setProperty("text", "field", "{name}");
            layer.setProperty("icon", "pitch-alignment", "{pitch-alignment}");
            styleManager.setDefaultSource(source);
            styleManager.setDefaultLayer(layer);
        }
        return styleManager.getDefaultLayer();
    }

    private Feature toFeature() {
        JsonObject properties = extraProperties == null ? new JsonObject() : extraProperties.deepCopy();
        properties.addProperty("icon", icon == null ? "" : icon.getId());
        properties.addProperty("rotate", rotateAngle);
        properties.addProperty("opacity", opacity);
        properties.addProperty("scale", scale);
        properties.addProperty("anchor", MathUtils.anchorTypeFor(anchorU, anchorV).value());
        properties.addProperty("anchor-u", anchorU);
        properties.addProperty("anchor-v", anchorV);
        properties.addProperty("allow-overlap", allowOverlap);
        properties.addProperty("ignore-placement", ignorePlacement);
        properties.addProperty("pitch-alignment", (flat ? PropertyConstant.AlignmentType.Map : PropertyConstant.AlignmentType.Viewport).value());
        properties.addProperty(PropertyConstant.MARKER_SORT_KEY, zIndex);
        properties.addProperty("key_toTop", toTop);
        if (name != null) {
            properties.addProperty("name", name);
            properties.addProperty("name-color", PropertyConstant.colorToRgbaString(nameColor));
            properties.addProperty("name-size", nameSize);
            properties.addProperty("name-around-icon", nameAroundIcon);
        }
        return Feature.fromGeometry(Point.fromCoordinates(Position.fromCoordinates(position.longitude, position.latitude)),
                properties, getId());
    }

    /**
     * Writes the marker's feature to its source; in the shared layer, the features of every
     * visible shared marker, in sort-key order.
     */
    private void update() {
        if (removed || position == null) {
            return;
        }
        AnnotationManager manager = mapHolder.annotationManager;
        if (!shared) {
            mapHolder.getSourceLayerManager().setFeature(source, toFeature());
            return;
        }
        if (batchAdding) {
            return;
        }
        List<Feature> features = new ArrayList<>();
        for (IMarker marker : new ArrayList<>(manager.markers)) {
            if (marker instanceof AnnotationMarker) {
                AnnotationMarker other = (AnnotationMarker) marker;
                if (other.shared && !other.removed && other.isVisible() && other.position != null) {
                    features.add(other.toFeature());
                }
            }
        }
        if (manager.helper == null) {
            manager.helper = new FeatureComparator();
        }
        Collections.sort(features, manager.helper);
        mapHolder.getSourceLayerManager().setFeatureCollection(source, FeatureCollection.fromFeatures(features));
    }

    @Override
    public void setVisible(boolean visible) {
        if (shared) {
            this.visible = visible;
            update();
        } else {
            super.setVisible(visible);
        }
        if (!visible) {
            setInfoWindowVisible(false);
        }
    }

    @Override
    public void applyZIndex(float zIndex, boolean symbolOrder) {
        if (shared) {
            this.zIndex = zIndex;
        } else {
            super.applyZIndex(zIndex, symbolOrder);
        }
        update();
    }

    @Override
    public void setOpacity(float alpha) {
        super.setOpacity(alpha);
        update();
    }

    @Override
    public void remove() {
        if (removed) {
            return;
        }
        AnnotationManager manager = mapHolder.annotationManager;
        manager.getInfoWindowController().getInfoWindow(this).release(this);
        infoWindowShown = false;
        if (animator != null) {
            animator.cancel();
        }
        manager.markers.remove(this);
        manager.getCleaner().release(icon);
        if (!shared) {
            super.remove();
            return;
        }
        removed = true;
        boolean othersShared = false;
        for (IMarker marker : manager.markers) {
            othersShared |= marker instanceof AnnotationMarker && ((AnnotationMarker) marker).shared;
        }
        if (othersShared) {
            for (IMarker marker : manager.markers) {
                if (marker instanceof AnnotationMarker && ((AnnotationMarker) marker).shared) {
                    ((AnnotationMarker) marker).update();
                    break;
                }
            }
        } else {
            mapHolder.getSourceLayerManager().setFeatureCollection(source, FeatureCollection.fromFeatures(new ArrayList<Feature>()));
            mapHolder.removeRenderLayer(getLayerId());
        }
    }

    boolean isScreenLocked() {
        return screenLocked;
    }

    int getScreenX() {
        return screenX;
    }

    int getScreenY() {
        return screenY;
    }

    /**
     * A new coordinate for a marker locked to a screen position, after the camera moved.
     */
    void updateLatLng(LatLng latLng) {
        if (latLng != null) {
            position = latLng;
            update();
        }
    }

    void updateInfoWindow() {
        mapHolder.annotationManager.getInfoWindowController().getInfoWindow(this).positionWindow(this);
    }

    /**
     * The icon's rectangle on screen, in pixels, from its position, anchor and scale.
     */
    private RectF screenRect() {
        PointF point = mapHolder.getNativeMap().getScreenCoordFromLatLng(position.toRender());
        BitmapDescriptor bitmap = icon != null ? icon : (icons.isEmpty() ? null : icons.get(0));
        float width = bitmap == null ? 0 : bitmap.getWidth() * scale;
        float height = bitmap == null ? 0 : bitmap.getHeight() * scale;
        float left = point.x - anchorU * width;
        float top = point.y - anchorV * height;
        return new RectF(left, top, left + width, top + height);
    }

    @Override
    public boolean containScreenLocation(float x, float y) {
        return !removed && position != null && screenRect().contains(x, y);
    }

    @Override
    public int getInfoWindowOffsetX() {
        return infoWindowOffsetX;
    }

    @Override
    public int getInfoWindowOffsetY() {
        return infoWindowOffsetY;
    }

    @Override
    public void setInfoWindowOffset(int offsetX, int offsetY) {
        infoWindowOffsetX = offsetX;
        infoWindowOffsetY = offsetY;
        refreshInfoWindow();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        refreshInfoWindow();
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    @Override
    public void setSnippet(String snippet) {
        this.snippet = snippet;
        refreshInfoWindow();
    }

    @Override
    public float getRotateAngle() {
        return rotateAngle;
    }

    @Override
    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        update();
    }

    @Override
    public float getAnchorU() {
        return anchorU;
    }

    @Override
    public float getAnchorV() {
        return anchorV;
    }

    @Override
    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        update();
    }

    @Override
    public void setPositionByPixels(int x, int y) {
        screenLocked = true;
        screenX = x;
        screenY = y;
        updateLatLng(LatLng.getFromRender(mapHolder.getNativeMap().getLatLngFromScreenCoord(new PointF(x, y))));
    }

    @Override
    public boolean isAllowOverlap() {
        return allowOverlap;
    }

    @Override
    public void setAllowOverlap(boolean allowOverlap) {
        this.allowOverlap = allowOverlap;
        update();
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
        if (!enable) {
            setInfoWindowVisible(false);
        }
    }

    @Override
    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public void setPosition(LatLng position) {
        if (position == null) {
            return;
        }
        this.position = position;
        screenLocked = false;
        update();
        if (isInfoWindowShown()) {
            updateInfoWindow();
        }
    }

    @Override
    public void setIcon(BitmapDescriptor icon) {
        if (icon == null || removed) {
            return;
        }
        ImageCache cleaner = mapHolder.annotationManager.getCleaner();
        cleaner.retain(icon);
        cleaner.release(this.icon);
        this.icon = icon;
        update();
    }

    @Override
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Frames of an icon animation; the marker shows the first.
     */
    @Override
    public void setIcons(List<BitmapDescriptor> bitmapDescriptors) {
        icons = bitmapDescriptors == null ? new ArrayList<BitmapDescriptor>() : new ArrayList<>(bitmapDescriptors);
        if (!icons.isEmpty()) {
            setIcon(icons.get(0));
        }
    }

    @Override
    public List<BitmapDescriptor> getIcons() {
        if (icons.isEmpty() && icon != null) {
            return Collections.singletonList(icon);
        }
        return icons;
    }

    @Override
    public void setFlat(boolean flat) {
        this.flat = flat;
        if (shared) {
            update();
            return;
        }
        layer.setProperty("icon", "pitch-alignment",
                (flat ? PropertyConstant.AlignmentType.Map : PropertyConstant.AlignmentType.Viewport).value());
    }

    @Override
    public boolean isFlat() {
        return flat;
    }

    @Override
    public void setInfoWindowVisible(boolean visible) {
        InfoWindowPresenter window = mapHolder.annotationManager.getInfoWindowController().getInfoWindow(this);
        if (visible && infoWindowEnable && !removed && isVisible()) {
            infoWindowShown = window.showInfoWindow(this);
        } else {
            window.hideWindow();
            infoWindowShown = false;
        }
    }

    @Override
    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    @Override
    public void refreshInfoWindow() {
        if (infoWindowShown) {
            infoWindowShown = mapHolder.annotationManager.getInfoWindowController().getInfoWindow(this).showInfoWindow(this);
        }
    }

    @Override
    public void setName(String name) {
        this.name = name;
        update();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setNameColor(int color) {
        nameColor = color;
        update();
    }

    @Override
    public int getNameColor() {
        return nameColor;
    }

    @Override
    public void setNameSize(float size) {
        nameSize = size;
        update();
    }

    @Override
    public float getNameSize() {
        return nameSize;
    }

    @Override
    public void setNameAroundIcon(boolean isAround) {
        nameAroundIcon = isAround;
        update();
    }

    @Override
    public boolean isNameAroundIcon() {
        return nameAroundIcon;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
        update();
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setToTop() {
        toTop = true;
        update();
    }

    @Override
    public void setUseSharedLayer(boolean value) {
        // The layer is chosen when the marker is made; MarkerOptions.useSharedLayer sets it.
    }

    @Override
    public boolean isUseSharedLayer() {
        return shared;
    }

    @Override
    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    @Override
    public boolean startAnimation() {
        if (animation == null || removed) {
            return false;
        }
        if (animator != null) {
            animator.cancel();
        }
        animator = AnimationFactory.getAnimation(this, animation);
        if (animator == null) {
            return false;
        }
        animator.start();
        return true;
    }

    @Override
    public void setIgnorePlacement(boolean ignorePlacement) {
        this.ignorePlacement = ignorePlacement;
        update();
    }

    @Override
    public boolean isIgnorePlacement() {
        return ignorePlacement;
    }

    @Override
    public void setPeriod(int period) {
        this.period = period;
    }

    @Override
    public int getPeriod() {
        return period;
    }

    @Override
    public void setInfoWindowAlwaysShow(boolean alwaysShow) {
        infoWindowAlwaysShow = alwaysShow;
    }

    @Override
    public boolean isInfoWindowAlwaysShow() {
        return infoWindowAlwaysShow;
    }
}
