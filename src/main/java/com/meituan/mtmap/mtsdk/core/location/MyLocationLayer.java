package com.meituan.mtmap.mtsdk.core.location;

import android.location.Location;

import com.meituan.mtmap.mtsdk.api.LocationSource;
import com.meituan.mtmap.mtsdk.api.Map;
import com.meituan.mtmap.mtsdk.api.model.MyLocationStyle;
import com.meituan.mtmap.mtsdk.core.SourceLayerManager;
import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;
import com.meituan.mtmap.rendersdk.common.models.Position;
import com.meituan.mtmap.rendersdk.geojson.Point;

/**
 * The my-location layer: while enabled it takes fixes from the location source and shows them
 * with an accuracy circle, turning the direction arrow by the compass sensor's heading (or the
 * fix's own bearing).
 */
public final class MyLocationLayer implements HeadingListener, LocationSource.OnLocationChangedListener {
    private final SourceLayerManager sourceLayerManager;
    private final IMapView mapView;
    private LocationLayerManager layers;
    private CompassSensor compassSensor;
    private LocationSource locationSource;
    private MyLocationStyle style = new MyLocationStyle();
    private Map.OnMyLocationChangeListener changeListener;
    private Location location;
    private boolean enabled;
    private boolean started = true;

    public MyLocationLayer(SourceLayerManager sourceLayerManager, IMapView mapView) {
        this.sourceLayerManager = sourceLayerManager;
        this.mapView = mapView;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        if (enabled) {
            if (layers == null) {
                layers = new LocationLayerManager(sourceLayerManager, mapView);
                compassSensor = new CompassSensor(mapView.getContext(), this);
            }
            this.enabled = true;
            layers.applyStyle(style);
            if (location != null) {
                onLocationChanged(location);
            }
            if (started) {
                activate();
            }
        } else {
            if (started) {
                deactivate();
            }
            this.enabled = false;
            layers.setVisible(false);
        }
    }

    private void activate() {
        if (locationSource != null) {
            locationSource.activate(this);
        }
        compassSensor.register();
    }

    private void deactivate() {
        if (locationSource != null) {
            locationSource.deactivate();
        }
        compassSensor.unregister();
    }

    public void setLocationSource(LocationSource source) {
        boolean active = enabled && started;
        if (active && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (active && locationSource != null) {
            locationSource.activate(this);
        }
    }

    public MyLocationStyle getStyle() {
        return style;
    }

    public void setStyle(MyLocationStyle style) {
        if (style == null) {
            return;
        }
        this.style = style;
        if (enabled && layers != null) {
            layers.applyStyle(style);
        }
    }

    public void setOnMyLocationChangeListener(Map.OnMyLocationChangeListener listener) {
        this.changeListener = listener;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Activates the source and the compass again after onStop.
     */
    public void start() {
        if (!started) {
            started = true;
            if (enabled) {
                activate();
            }
        }
    }

    /**
     * Deactivates the source and the compass while the map is stopped.
     */
    public void stop() {
        if (started) {
            started = false;
            if (enabled) {
                deactivate();
            }
        }
    }

    @Override
    public void onLocationChanged(Location fix) {
        if (fix == null) {
            return;
        }
        location = fix;
        if (enabled && layers != null && style.isMyLocationShowing()) {
            layers.updateGeometry(Point.fromCoordinates(Position.fromCoordinates(fix.getLongitude(), fix.getLatitude())));
            layers.setAccuracyProperty("circle", "radius", fix.getAccuracy());
            if (fix.hasBearing()) {
                onHeadingChanged(fix.getBearing());
            }
        }
        if (changeListener != null) {
            changeListener.onMyLocationChange(fix);
        }
    }

    @Override
    public void onAccuracyChanged(int accuracy) {
    }

    @Override
    public void onHeadingChanged(float heading) {
        if (layers != null) {
            layers.setBearingProperty("icon", "rotate", heading);
        }
    }

    public void destroy() {
        setEnabled(false);
        changeListener = null;
    }
}
