package com.meituan.qcs.android.map;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.support.annotation.NonNull;

import com.meituan.qcs.android.map.factory.BitmapDescriptorFactory2;
import com.meituan.qcs.android.map.interfaces.BitmapDescriptor2;
import com.meituan.qcs.android.map.interfaces.CameraUpdate2;
import com.meituan.qcs.android.map.interfaces.Circle2;
import com.meituan.qcs.android.map.interfaces.InfoWindowAdapter;
import com.meituan.qcs.android.map.interfaces.Marker2;
import com.meituan.qcs.android.map.interfaces.Polygon2;
import com.meituan.qcs.android.map.interfaces.Polyline2;
import com.meituan.qcs.android.map.interfaces.Projection2;
import com.meituan.qcs.android.map.interfaces.QcsMap;
import com.meituan.qcs.android.map.interfaces.Removable;
import com.meituan.qcs.android.map.interfaces.UiSettings;
import com.meituan.qcs.android.map.interfaces.VisibleRegion2;
import com.meituan.qcs.android.map.model.AnimationOptions;
import com.meituan.qcs.android.map.model.CameraPosition2;
import com.meituan.qcs.android.map.model.CameraUpdateBase;
import com.meituan.qcs.android.map.model.CircleOptions2;
import com.meituan.qcs.android.map.model.CustomMapStyleOptions;
import com.meituan.qcs.android.map.model.HeatmapOptions;
import com.meituan.qcs.android.map.model.LatLng;
import com.meituan.qcs.android.map.model.LatLngBounds2;
import com.meituan.qcs.android.map.model.MarkerOptions2;
import com.meituan.qcs.android.map.model.PolygonOptions2;
import com.meituan.qcs.android.map.model.PolylineOptions2;
import com.meituan.qcs.android.map.model.animation.Animation;
import com.meituan.qcs.android.map.model.animation.TranslateAnimation;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapContainer;
import com.sankuai.meituan.mapsdk.maps.model.MapCameraWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MapObjectWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MarkerWrapper;
import com.sankuai.meituan.mapsdk.maps.model.OverlayWrapper;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrapper API's map over the vendor-neutral map of a MapContainer. Overlays the vendor-neutral
 * map can't change in place are drawn again with their changed options. The wrapper API's listener
 * types declare no callbacks, so there is nothing to tell them.
 */
class WrapperMap implements QcsMap {
    private final MapContainer container;

    WrapperMap(MapContainer container) {
        this.container = container;
    }

    private MTMap map() {
        return container.getMap();
    }

    private static LatLng toLatLng(com.sankuai.meituan.mapsdk.maps.model.LatLng latLng) {
        return latLng == null ? null : new LatLng(latLng.latitude, latLng.longitude);
    }

    @Override
    public void setMapType(int mapType) {
        map().setMapType(mapType);
    }

    @Override
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        container.getMapView().setTrafficEnabled(enabled);
    }

    @Override
    public CameraPosition2 getCameraPosition() {
        com.sankuai.meituan.mapsdk.maps.model.CameraPosition2 camera = map().getCameraPosition();
        CameraPosition2 position = new CameraPosition2();
        position.target = toLatLng(camera.target);
        position.zoom = camera.zoom;
        position.tilt = camera.tilt;
        position.bearing = camera.bearing;
        return position;
    }

    @Override
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
    }

    @Override
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    @Override
    public void setOnCameraChangeFinishListener(OnCameraChangeFinishListener listener) {
    }

    @Override
    public void setPadding(int left, int bottom) {
        container.getMapView().setPadding(left, 0, 0, bottom);
    }

    @Override
    public UiSettings getUiSettings() {
        final com.sankuai.meituan.mapsdk.maps.UiSettings settings = map().getUiSettings();
        return new UiSettings() {
            @Override
            public void setZoomGesturesEnabled(boolean enabled) {
                settings.setZoomGesturesEnabled(enabled);
            }

            @Override
            public void setScrollGesturesEnabled(boolean enabled) {
                settings.setScrollGesturesEnabled(enabled);
            }

            @Override
            public void setRotateGesturesEnabled(boolean enabled) {
                settings.setRotateGesturesEnabled(enabled);
            }

            @Override
            public void setTiltGesturesEnabled(boolean enabled) {
                settings.setTiltGesturesEnabled(enabled);
            }

            @Override
            public void setZoomControlsEnabled(boolean enabled) {
                settings.setZoomControlsEnabled(enabled);
            }

            @Override
            public void setCompassEnabled(boolean enabled) {
                settings.setCompassEnabled(enabled);
            }

            @Override
            public void setScaleControlsEnabled(boolean enabled) {
                settings.setScaleEnabled(enabled);
            }

            @Override
            public void setLogoEnabled(boolean enabled) {
                settings.setLogoEnabled(enabled);
            }

            /**
             * The vendor-neutral map draws no my-location button.
             */
            @Override
            public void setMyLocationButtonEnabled(boolean enabled) {
            }
        };
    }

    /**
     * Web Mercator between the corners of the region the view shows.
     */
    @Override
    public Projection2 getProjection() {
        final com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2 shown = map().getProjection().getVisibleRegion().getLatLngBounds();
        final double west = x(shown.southwest.longitude), east = x(shown.northeast.longitude);
        final double north = y(shown.northeast.latitude), south = y(shown.southwest.latitude);
        final int width = container.getWidth(), height = container.getHeight();
        return new Projection2() {
            @Override
            public Point toScreenLocation(LatLng latLng) {
                return new Point((int) Math.round((x(latLng.longitude) - west) / (east - west) * width),
                        (int) Math.round((y(latLng.latitude) - north) / (south - north) * height));
            }

            @Override
            public VisibleRegion2 getVisibleRegion() {
                return new VisibleRegion2() {
                    @Override
                    public LatLngBounds2 getLatLngBounds() {
                        return new LatLngBounds2(toLatLng(shown.southwest), toLatLng(shown.northeast));
                    }
                };
            }

            @Override
            public LatLng fromScreenLocation(Point point) {
                double y = north + (south - north) * point.y / height;
                return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))),
                        (west + (east - west) * point.x / width) * 360 - 180);
            }
        };
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /**
     * The vendor-neutral map has no location animation to set up.
     */
    @Override
    public void setAnimationOptions(AnimationOptions options) {
    }

    @Override
    public Marker2 addMarker(@NonNull MarkerOptions2 markerOptions) {
        final MarkerWrapper marker = map().addMarker(markerOptions.toMapOptions());
        if (marker == null) {
            return null;
        }
        marker.setRotation(markerOptions.getRotation());
        return new Marker2() {
            private ValueAnimator animator;

            @Override
            public void remove() {
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
                marker.release();
            }

            @Override
            public void setZIndex(float zIndex) {
                marker.setZIndex(zIndex);
            }

            @Override
            public void setAnchor(float u, float v) {
                marker.setAnchor(u, v);
            }

            @Override
            public void setIcon(@NonNull BitmapDescriptor2 descriptor) {
                marker.setIcon(BitmapDescriptorFactory2.toMapDescriptor(descriptor));
            }

            @Override
            public void setPosition(@NonNull LatLng latLng) {
                marker.setPosition(latLng.toMapLatLng());
            }

            /**
             * A translation moves the marker along the straight line to its target.
             */
            @Override
            public void startAnimation(Animation anim) {
                if (!(anim instanceof TranslateAnimation)) {
                    return;
                }
                final com.sankuai.meituan.mapsdk.maps.model.LatLng from = marker.getPosition();
                final LatLng to = ((TranslateAnimation) anim).getTarget();
                if (animator != null) {
                    animator.cancel();
                }
                animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(anim.getDuration());
                animator.setInterpolator(anim.getInterpolator());
                animator.addUpdateListener(animation -> {
                    float f = (float) animation.getAnimatedValue();
                    marker.setPosition(new com.sankuai.meituan.mapsdk.maps.model.LatLng(from.latitude + (to.latitude - from.latitude) * f,
                            from.longitude + (to.longitude - from.longitude) * f));
                });
                animator.start();
            }

            @Override
            public void setDraggable(boolean draggable) {
                marker.setDraggable(draggable);
            }

            @Override
            public LatLng getPosition() {
                return toLatLng(marker.getPosition());
            }

            @Override
            public void setRotation(float degree) {
                marker.setRotation(degree);
            }

            @Override
            public void setVisible(boolean visible) {
                marker.setVisible(visible);
            }

            @Override
            public void showInfoWindow() {
                marker.showInfoWindow();
            }

            @Override
            public void hideInfoWindow() {
                marker.hideInfoWindow();
            }
        };
    }

    @Override
    public void setCustomMapStyle(CustomMapStyleOptions styleOptions) {
        setCustomStyleId(styleOptions.getStyleId());
    }

    @Override
    public void setCustomStyleId(String customStyleId) {
        container.getMapView().setStyleUrl(customStyleId);
    }

    @Override
    public void setMyLocationEnabled(boolean locationEnabled) {
        map().initController(locationEnabled);
    }

    @Override
    public void moveCamera(CameraUpdate2 update) {
        map().moveCamera(((CameraUpdateBase) update).toMapUpdate(container.getWidth(), container.getHeight()));
    }

    @Override
    public void animateCamera(@NonNull CameraUpdate2 update) {
        map().animateCamera(((CameraUpdateBase) update).toMapUpdate(container.getWidth(), container.getHeight()), 300, null);
    }

    @Override
    public void clear() {
        map().clear();
    }

    @Override
    public Polygon2 addPolygon(PolygonOptions2 polygonOptions) {
        final com.sankuai.meituan.mapsdk.maps.model.PolylineOptions2 options = polygonOptions.toMapOptions();
        return new Polygon2() {
            private MapObjectWrapper polygon = map().addPolygon(options);

            private void redraw() {
                if (polygon != null) {
                    polygon.clear();
                    polygon = map().addPolygon(options);
                }
            }

            @Override
            public void remove() {
                if (polygon != null) {
                    polygon.clear();
                    polygon = null;
                }
            }

            @Override
            public void setStrokeWidth(float width) {
                options.setWidth(width);
                redraw();
            }

            @Override
            public void setStrokeColor(int color) {
                options.setStrokeColor(color);
                redraw();
            }

            @Override
            public void setPoint(int index, LatLng latLng) {
                options.getPoints().set(index, latLng.toMapLatLng());
                redraw();
            }

            @Override
            public void setPoints(@NonNull List<LatLng> points) {
                options.getPoints().clear();
                for (LatLng point : points) {
                    options.getPoints().add(point.toMapLatLng());
                }
                redraw();
            }

            @Override
            public void setVisible(boolean visible) {
                options.setVisible(visible);
                redraw();
            }

            @Override
            public void setZIndex(float zIndex) {
                options.setZIndex(zIndex);
                redraw();
            }
        };
    }

    /**
     * The heat map is drawn with the map's circles, one a point, spread at the current zoom.
     */
    @Override
    public Removable addHeatmap(HeatmapOptions options) {
        com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2 shown = map().getProjection().getVisibleRegion().getLatLngBounds();
        double metersPerPixel = (shown.northeast.longitude - shown.southwest.longitude) * 111320
                * Math.cos(Math.toRadians((shown.northeast.latitude + shown.southwest.latitude) / 2)) / Math.max(1, container.getWidth());
        final List<MapCameraWrapper> circles = new ArrayList<>();
        for (com.sankuai.meituan.mapsdk.maps.model.CircleOptions2 circle : options.toMapCircles(metersPerPixel)) {
            MapCameraWrapper added = map().addCircle(circle);
            if (added != null) {
                circles.add(added);
            }
        }
        return new Removable() {
            @Override
            public void remove() {
                for (MapCameraWrapper circle : circles) {
                    circle.release();
                }
                circles.clear();
            }
        };
    }

    @Override
    public Circle2 addCircle(CircleOptions2 circleOptions) {
        final MapCameraWrapper circle = map().addCircle(circleOptions.toMapOptions());
        if (circle == null) {
            return null;
        }
        return new Circle2() {
            @Override
            public void remove() {
                circle.release();
            }

            @Override
            public void setRadius(double radius) {
                circle.setRadius(radius);
            }

            @Override
            public void setStrokeWidth(float width) {
                circle.setStrokeWidth(width);
            }

            @Override
            public void setStrokeColor(int color) {
                circle.setStrokeColor(color);
            }

            @Override
            public void setCenter(@NonNull LatLng center) {
                circle.setCenter(center.toMapLatLng());
            }

            @Override
            public void setFillColor(int color) {
                circle.setFillColor(color);
            }

            @Override
            public void setZIndex(int index) {
                circle.setZIndex(index);
            }
        };
    }

    @Override
    public Polyline2 addPolyline(@NonNull PolylineOptions2 polylineOptions) {
        final PolylineOptions options = polylineOptions.toMapOptions();
        return new Polyline2() {
            private OverlayWrapper polyline = map().addPolyline(options);

            private void redraw() {
                if (polyline != null) {
                    polyline.clear();
                    polyline = map().addPolyline(options);
                }
            }

            @Override
            public void remove() {
                if (polyline != null) {
                    polyline.clear();
                    polyline = null;
                }
            }

            @Override
            public void setWidth(float width) {
                options.setWidth(width);
                redraw();
            }

            /**
             * A bordered line keeps its border; any other line becomes a line of this one colour.
             */
            @Override
            public void setColor(int color) {
                PolylineOptions.LineStyle style = options.getLineStyle();
                if (style instanceof PolylineOptions.PatternLineStyle) {
                    PolylineOptions.PatternLineStyle pattern = (PolylineOptions.PatternLineStyle) style;
                    options.setLineStyle(new PolylineOptions.PatternLineStyle(color, pattern.getBorderColor(), pattern.getBias(),
                            pattern.getTexture(), pattern.getLength()));
                } else {
                    options.setLineStyle(new PolylineOptions.SolidLineStyle(color));
                }
                redraw();
            }

            @Override
            public void setPoints(List<LatLng> points) {
                options.getPoints().clear();
                for (LatLng point : points) {
                    options.addPoint(point.toMapLatLng());
                }
                redraw();
            }

            @Override
            public void setBorderColor(int color) {
                PolylineOptions.LineStyle style = options.getLineStyle();
                if (style instanceof PolylineOptions.PatternLineStyle) {
                    PolylineOptions.PatternLineStyle pattern = (PolylineOptions.PatternLineStyle) style;
                    options.setLineStyle(new PolylineOptions.PatternLineStyle(pattern.getColor(), color, pattern.getBias(),
                            pattern.getTexture(), pattern.getLength()));
                    redraw();
                }
            }

            @Override
            public void setZIndex(int zIndex) {
                options.setZIndex(zIndex);
                redraw();
            }

            @Override
            public void setVisible(boolean visible) {
                options.setVisible(visible);
                redraw();
            }
        };
    }

    @Override
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    @Override
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
    }

    @Override
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    @Override
    public void setOnMapLongClickListener(OnMapLongClickListener longClickListener) {
    }

    /**
     * The vendor-neutral map keeps its own zoom range.
     */
    @Override
    public void setMinZoomLevel(float minZoomLevel) {
    }

    @Override
    public void setMaxZoomLevel(float maxZoomLevel) {
    }

    /**
     * The vendor-neutral map has no 3D-building switch.
     */
    @Override
    public void setBuildingsEnabled(boolean enable) {
    }

    @Override
    public float getZoomLevel() {
        return map().getZoomLevel();
    }
}
