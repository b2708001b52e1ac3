/*
 * Wraps a Tencent Marker as a MapOverlay and keeps a MarkerOptions2 alongside it that holds the
 * position, title, snippet, icon and anchor last set here. Construction registers the adapter in
 * the map's markerHolder keyed by the marker, and release reverses this after telling the removal
 * listener and removing the marker. Info-window show and refresh run on the main thread, posting
 * to the view when called from elsewhere. Each picks the map's info-window adapter or, failing
 * that, a DefaultInfoWindow filled from the title and snippet, and hands it to the map before
 * showing. Equality and hashing follow the wrapped marker.
 */
package com.sankuai.meituan.mapsdk.tencentadapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.sankuai.meituan.mapsdk.mapcore.utils.MainThreadUtils;
import com.sankuai.meituan.mapsdk.maps.DefaultInfoWindow;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapOverlay;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor2;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2;
import com.sankuai.meituan.mapsdk.maps.model.MarkerWrapper;
import com.sankuai.meituan.mapsdk.maps.interfaces.MarkerController;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

class MarkerAdapter extends MapOverlay {

    /**
     * getTitle and getSnippet read only from here, and getPosition falls back to it when the
     * marker reports no position.
     */
    private MarkerOptions2 markerOptions;
    /**
     * When non-null, setRotation draws the rotation into a new icon from this factory instead of
     * rotating the marker.
     */
    private MarkerController.IconFactory iconProvider;
    private Marker marker;
    private MapAdapter map;
    /**
     * Used to reach the main thread through post and as the context of the default info window;
     * when null, the post methods do nothing.
     */
    private View view;
    /**
     * Stays null unless a view was given and the options are enabled; when built off the main
     * thread it is set later by a posted task, so it can still be null just after construction.
     */
    private DefaultInfoWindow infoWindowView;

    MarkerAdapter(Marker marker, MarkerOptions2 markerOptions, MapAdapter map, final View view) {
        super(map.mapManager, markerOptions);
        this.marker = marker;
        this.markerOptions = markerOptions;
        this.map = map;
        this.view = view;
        if (view != null && markerOptions.isEnabled()) {
            if (MainThreadUtils.isMainThread()) {
                this.infoWindowView = new DefaultInfoWindow(view.getContext());
            } else {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        infoWindowView = new DefaultInfoWindow(view.getContext());
                    }
                });
            }
        }
        // Registration makes this adapter findable from the Tencent marker; release removes the
        // same entry.
        map.markerHolder.putController(marker, this);
    }

    @Override
    public void release() {
        // The listener is told before the marker is removed, so it can still read the marker's
        // state.
        if (map.getRemovalListener() != null) {
            map.getRemovalListener().onRemoved(this);
        }

        marker.remove();
        map.markerHolder.removeController(marker);
    }

    @Override
    public void setTag(Object tag) {
        marker.setTag(tag);
    }

    @Override
    public Object getTag() {
        return marker.getTag();
    }

    @Override
    public LatLng getPosition() {
        com.tencent.tencentmap.mapsdk.maps.model.LatLng location = marker.getPosition();
        // When Tencent reports no position, the position last stored in the options is returned
        // instead.
        if (location == null) {
            return markerOptions.getPosition();
        }
        return MapObjectConverter.toMeituanLatLng(location);
    }

    @Override
    public void setPosition(@NonNull LatLng position) {
        // A null position is ignored even though the parameter is annotated non-null.
        if (position == null) {
            return;
        }
        try {
            // The options are updated before the marker, so if the marker call throws, the options
            // keep the new position while the exception is only printed.
            markerOptions.setPosition(position);
            marker.setPosition(new com.tencent.tencentmap.mapsdk.maps.model.LatLng(position.latitude, position.longitude));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return markerOptions.getTitle();
    }

    public String getSnippet() {
        return markerOptions.getSnippet();
    }

    @Override
    public void setIcon(@NonNull BitmapDescriptor2 description) {
        if (description != null) {
            try {
                markerOptions.setIcon(description);
                // The Tencent icon is rebuilt from the descriptor's bitmap.
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(description.getBitmap()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setAnchor(float x, float y) {
        markerOptions.setAnchor(x, y);
        marker.setAnchor(x, y);
    }

    @Override
    public void setDraggable(boolean draggable) {

    }

    @Override
    public void postShowInfoWindow() {
        // Without a view there is no way to post to the main thread, so nothing is shown.
        if (view != null) {

            if (MainThreadUtils.isMainThread()) {
                showInfoWindow();
            } else {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        showInfoWindow();
                    }
                });
            }
        }
    }

    private void showInfoWindow() {
        if (marker != null) {
            // A marker with no title, no snippet and no adapter that returns a view shows no
            // window.
            if (TextUtils.isEmpty(getTitle()) && TextUtils.isEmpty(getSnippet()) && !hasInfoWindowAdapter()) {
                return;
            }
            applyInfoWindowAdapter();
            marker.showInfoWindow();
        }
    }

    private boolean hasInfoWindowAdapter() {
        MTMap.InfoWindowAdapter infoWindowAdapter = map.markerHolder.getInfoWindowAdapter();
        // Each check builds a new MarkerWrapper and may call the adapter twice;
        // applyInfoWindowAdapter calls it again afterwards.
        return infoWindowAdapter != null && (infoWindowAdapter.getInfoWindow(createInfoWindowKey()) != null || infoWindowAdapter.getInfoContents(createInfoWindowKey()) != null);
    }

    public void postRefreshInfoWindow() {
        if (view != null) {

            if (MainThreadUtils.isMainThread()) {
                refreshInfoWindow();
            } else {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshInfoWindow();
                    }
                });
            }
        }
    }

    private void refreshInfoWindow() {
        if (marker != null) {
            if (TextUtils.isEmpty(getTitle()) && TextUtils.isEmpty(getSnippet()) && !hasInfoWindowAdapter()) {
                // Unlike showInfoWindow, a marker left with no title, snippet or adapter view has
                // its open window hidden.
                marker.hideInfoWindow();
                return;
            }
            applyInfoWindowAdapter();
            marker.refreshInfoWindow();
        }
    }

    @Override
    public void hideInfoWindow() {
        marker.hideInfoWindow();
    }

    @Override
    public boolean isVisible() {
        return marker.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public void setRotation(float rotation) {
        // With an icon factory the rotation is baked into the icon, so the marker itself stays unrotated
        if (iconProvider != null) {
            // For example, rotation 90 asks the factory for a 90-degree icon and sets the marker's
            // own rotation to 0; if the factory returns null, the old icon stays but the rotation
            // is still reset.
            BitmapDescriptor2 description = iconProvider.createIcon(rotation);

            if (description != null) {
                setIcon(description);
            }
            marker.setRotation(0);
        } else {
            marker.setRotation(rotation);
        }
    }

    public float getZIndex() {
        return marker.getZIndex();
    }

    @Override
    public void setZIndex(float zIndex) {
        marker.setZIndex(zIndex);
    }

    @Override
    public void setClickable(boolean isClickable) {
        marker.setClickable(isClickable);
    }

    public boolean isInfoWindowEnabled() {
        return marker.isInfoWindowEnable();
    }

    @Override
    public boolean isInfoWindowShown() {
        return marker.isInfoWindowShown();
    }

    /**
     * Builds the shown info window again, from the current title and snippet.
     */
    @Override
    public void refresh() {
        postRefreshInfoWindow();
    }

    @Override
    public void setAlpha(float alpha) {
        marker.setAlpha(alpha);
    }

    @Override
    public float getAlpha() {
        return marker.getAlpha();
    }

    /**
     * The wrapper sets no animation on the marker, so there is none to start or stop.
     */
    @Override
    public void startAnimation() {
    }

    @Override
    public void stopAnimation() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing classes exactly means a subclass instance is never equal to a MarkerAdapter.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MarkerAdapter castedOps = (MarkerAdapter) o;
        return this.marker.equals(castedOps.marker);
    }

    @Override
    public int hashCode() {
        return marker.hashCode();
    }

    private void applyInfoWindowAdapter() {
        MTMap.InfoWindowAdapter infoWindowAdapter = map.markerHolder.getInfoWindowAdapter();
        // Fall back to the built-in info window when no adapter supplies a view
        if ((infoWindowAdapter == null || (infoWindowAdapter.getInfoWindow(createInfoWindowKey()) == null && infoWindowAdapter.getInfoContents(createInfoWindowKey()) == null)) && infoWindowView != null) {
            infoWindowView.setTitle(getTitle());
            infoWindowView.setSnippet(getSnippet());

            infoWindowAdapter = new MTMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(MarkerWrapper wrapper) {
                    return infoWindowView;
                }

                @Override
                public View getInfoContents(MarkerWrapper marker) {
                    return null;
                }
            };
        }
        // When no adapter exists and no default window was built, null is passed on.
        map.applyInfoWindowAdapter(infoWindowAdapter);
    }

    private MarkerWrapper createInfoWindowKey() {
        // A new wrapper is made on each call.
        return new MarkerWrapper(this);
    }
}
