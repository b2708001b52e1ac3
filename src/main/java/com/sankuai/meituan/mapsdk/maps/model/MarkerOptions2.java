/*
 * Option set for one marker: icon, position, anchor, title and snippet, visibility, alpha,
 * z-order, interaction flags, layer placement and info window offset. Nearly every getter returns
 * the field of the same name; two differ, since isFixed reads the clickable field and
 * isAllowOverlap returns a constant.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * Setters return this and store values as given. label, poiInfo, extraInfo, flat, rotation,
 * maxWidth, infoWindowType, infoWindowEnabled and enabled have no setter here and keep their
 * initial values.
 */
public final class MarkerOptions2 {
    private JSONObject extraInfo = null;
    private String title;
    private String snippet;
    private BitmapDescriptor2 icon;
    private boolean flat = false;
    private boolean visible = true;
    /**
     * Anchor defaults to (0.5, 1.0); setAnchor replaces both values at once.
     */
    private float anchorX = 0.5F;
    private float anchorY = 1.0F;
    private float rotation;
    private int maxWidth = 20;
    private int infoWindowType = 0;
    private float alpha = 1.0F;
    /**
     * Draggable, rotatable, sortable, touchable, clusterable and clickable all default to true,
     * while selected defaults to false.
     */
    private boolean draggable = true;
    private boolean selected = false;
    private boolean rotatable = true;
    private String label;
    /**
     * An int here, while MarkerWrapper.setZIndex takes a float.
     */
    private int zIndex = 0;
    private PlaceInfo poiInfo;
    private boolean infoWindowEnabled = true;
    private boolean sortable = true;
    private boolean touchable = true;
    private LatLng position;
    private boolean enabled = true;
    /**
     * Backs both setFixed and isFixed; no method here uses the name clickable.
     */
    private boolean clickable = true;
    private boolean clusterable = true;
    /**
     * By default the shared layer is off and placement is ignored; see setUseSharedLayer and
     * setIgnorePlacement.
     */
    private boolean useSharedLayer = false;
    private boolean ignorePlacement = true;
    /**
     * Offsets start at zero on both axes.
     */
    private int infoWindowOffsetX = 0;
    private int infoWindowOffsetY = 0;

    public boolean isEnabled() {
        return this.enabled;
    }



    public JSONObject getExtraInfo() {
        return this.extraInfo;
    }

    public MarkerOptions2 setSortable(boolean sortable) {
        this.sortable = sortable;
        return this;
    }

    public boolean isSortable() {
        return this.sortable;
    }

    public MarkerOptions2 setTouchable(boolean touchable) {
        this.touchable = touchable;
        return this;
    }

    public boolean isTouchable() {
        return this.touchable;
    }

    public MarkerOptions2 setPosition(@NonNull LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * Whatever is passed is kept, so a null from BitmapDescriptorFactory2 would land here
     * unchecked.
     */
    public MarkerOptions2 setIcon(@NonNull BitmapDescriptor2 icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions2 setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    public MarkerOptions2 setTitle(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions2 setZIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions2 setSnippet(@NonNull String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions2 setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * Defaults to 1; values outside 0 to 1 are kept, not clamped.
     */
    public MarkerOptions2 setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions2 setDraggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /**
     * Writes the clickable field; isFixed reads it back, and it defaults to true.
     */
    public MarkerOptions2 setFixed(boolean fixed) {
        this.clickable = fixed;
        return this;
    }

    public MarkerOptions2 setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
        return this;
    }

    public LatLng getPosition() {
        return this.position;
    }

    public String getSnippet() {
        return this.snippet;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Selected starts false and has no effect inside this class.
     */
    public MarkerOptions2 setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public BitmapDescriptor2 getIcon() {
        return this.icon;
    }

    /**
     * Clustering defaults on, so callers must pass false to leave a marker out.
     */
    public MarkerOptions2 setClusterable(boolean clusterable) {
        this.clusterable = clusterable;
        return this;
    }

    public float getAnchorX() {
        return this.anchorX;
    }

    public float getAnchorY() {
        return this.anchorY;
    }

    public boolean isFlat() {
        return this.flat;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public boolean isDraggable() {
        return this.draggable;
    }

    public float getRotation() {
        return this.rotation;
    }

    public boolean isRotatable() {
        return this.rotatable;
    }

    public boolean isFixed() {
        return this.clickable;
    }

    public int getInfoWindowType() {
        return this.infoWindowType;
    }

    public int getZIndex() {
        return this.zIndex;
    }

    public PlaceInfo getPoiInfo() {
        return this.poiInfo;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Constant true; no field or setter controls it.
     */
    public boolean isAllowOverlap() {
        return true;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isInfoWindowEnabled() {
        return this.infoWindowEnabled;
    }

    public boolean isClusterable() {
        return this.clusterable;
    }

    /**
     * Whether the marker is drawn in the layer markers share (so they are placed against each other).
     */
    public MarkerOptions2 setUseSharedLayer(boolean useSharedLayer) {
        this.useSharedLayer = useSharedLayer;
        return this;
    }

    public boolean isUseSharedLayer() {
        return this.useSharedLayer;
    }

    /**
     * Whether other labels may be placed over the marker.
     */
    public MarkerOptions2 setIgnorePlacement(boolean ignorePlacement) {
        this.ignorePlacement = ignorePlacement;
        return this;
    }

    public boolean isIgnorePlacement() {
        return this.ignorePlacement;
    }

    /**
     * Moves the info window from its place above the marker, in pixels.
     */
    public MarkerOptions2 setInfoWindowOffset(int offsetX, int offsetY) {
        // Both axes are replaced together; there is no per-axis setter.
        this.infoWindowOffsetX = offsetX;
        this.infoWindowOffsetY = offsetY;
        return this;
    }

    public int getInfoWindowOffsetX() {
        return this.infoWindowOffsetX;
    }

    public int getInfoWindowOffsetY() {
        return this.infoWindowOffsetY;
    }


}
