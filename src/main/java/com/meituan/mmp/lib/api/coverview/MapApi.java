package com.meituan.mmp.lib.api.coverview;

import android.util.SparseArray;
import android.view.View;

import com.meituan.mmp.lib.AppInstance;
import com.meituan.mmp.lib.map.CalloutViewFactory;
import com.meituan.mmp.lib.map.MapView2;
import com.meituan.mmp.lib.map.MarkerAnimator;
import com.meituan.mmp.lib.map.RegionChangeListener;
import com.meituan.mmp.lib.page.PageFrame;
import com.meituan.mmp.lib.page.view.ViewApi;
import com.meituan.mmp.lib.utils.ColorUtil;
import com.meituan.mmp.lib.utils.ConvertUtils;
import com.meituan.mmp.lib.utils.JsonUtils;
import com.meituan.mmp.lib.utils.MapBuilder;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions2;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapCameraWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MapObjectWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2;
import com.sankuai.meituan.mapsdk.maps.model.MarkerWrapper;
import com.sankuai.meituan.mapsdk.maps.model.OverlayWrapper;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The map component over the current page: its camera (latitude, longitude, scale, skew, rotate),
 * markers with their callouts, polyline, circles and polygons, and the host's location with
 * showLocation. An update gives each list anew; a marker it keeps (by id) moves to its new place,
 * along the way over the update's duration when it gives one. The page hears the map's events as
 * the map raises them: onMapClick, onMarkerClick, onInfoWindowClick (a callout),
 * onRegionChange and onRegionChangeEnd, each with the map's viewId.
 */
public class MapApi extends ViewApi<MapView2> {
    private final CalloutViewFactory callouts = new CalloutViewFactory();

    public MapApi(AppInstance appInstance) {
        super(appInstance, MapView2.class);
    }

    @Override
    public String[] getApiNames() {
        return new String[]{"insertMap", "updateMap", "removeMap"};
    }

    @Override
    protected MapView2 createView(JSONObject params) {
        final PageFrame page = getCurrentPage();
        final int viewId = params.optInt(getViewIdKey());
        final MapView2 view = new MapView2(page.getContext());
        MTMap map = view.getMap();
        map.setMapClickListener(latLng -> send(page, "onMapClick",
                MapBuilder.of(getViewIdKey(), viewId, "latitude", latLng.latitude, "longitude", latLng.longitude)));
        map.setMarkerClickListener(marker -> {
            send(page, "onMarkerClick", MapBuilder.of(getViewIdKey(), viewId, "markerId", data(marker).opt("id")));
            // the marker's callout shows
            return false;
        });
        map.setMapEventListener(new MTMap.MapEventListener() {
            @Override
            public void onMapPaddingChanged(int left, int top, int right, int bottom) {
            }

            @Override
            public void onInfoWindowClick(MarkerWrapper marker) {
                send(page, "onInfoWindowClick", MapBuilder.of(getViewIdKey(), viewId, "markerId", data(marker).opt("id")));
            }
        });
        map.setInfoWindowAdapter(new MTMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(MarkerWrapper marker) {
                JSONObject callout = data(marker).optJSONObject("callout");
                return callout != null ? callouts.createCallout(callout.toString(), page.getContext()) : null;
            }

            @Override
            public View getInfoContents(MarkerWrapper marker) {
                return null;
            }
        });
        view.setUpRegionChangeListener(new RegionChangeListener() {
            @Override
            public void onRegionChange(MapStatus status, boolean fromGesture) {
                send(page, "onRegionChange", region(viewId, status, fromGesture));
            }

            @Override
            public void onRegionChangeEnd(MapStatus status, boolean fromGesture) {
                send(page, "onRegionChangeEnd", region(viewId, status, fromGesture));
            }
        });
        if (params.optBoolean("showLocation")) {
            map.initController(true);
            view.startLocationUpdates();
        }
        return view;
    }

    @Override
    protected void show(MapView2 view, JSONObject params) {
        final MTMap map = view.getMap();
        CameraPosition2 camera = map.getCameraPosition();
        for (String key : new String[]{"latitude", "longitude", "scale", "skew", "rotate"}) {
            if (params.has(key)) {
                view.moveCamera((float) params.optDouble("latitude", camera.target.latitude),
                        (float) params.optDouble("longitude", camera.target.longitude), (float) params.optDouble("scale", camera.zoom),
                        (float) params.optDouble("skew", camera.tilt), (float) params.optDouble("rotate", camera.bearing));
                break;
            }
        }
        JSONArray markers = params.optJSONArray("markers");
        if (markers != null) {
            showMarkers(view, markers, params.optInt("duration"));
        }
        replace(view.getPolylines(), params.optJSONArray("polyline"), line -> {
            PolylineOptions options = new PolylineOptions().setColor(ColorUtil.parseColor(line.optString("color", "#000000")))
                    .setWidth(ConvertUtils.optDimension(line, "width", 10));
            for (LatLng point : points(line)) {
                options.addPoint(point);
            }
            return map.addPolyline(options);
        });
        replace(view.getCircles(), params.optJSONArray("circles"), circle -> map.addCircle(new CircleOptions2()
                .setCenter(new LatLng(circle.optDouble("latitude"), circle.optDouble("longitude")))
                .setRadius(circle.optDouble("radius")).setStrokeWidth(ConvertUtils.optDimension(circle, "strokeWidth", 0))
                .setStrokeColor(ColorUtil.parseColor(circle.optString("color", "#000000")))
                .setFillColor(ColorUtil.parseColor(circle.optString("fillColor")))));
        replace(view.getPolygons(), params.optJSONArray("polygons"), polygon -> map.addPolygon(new PolylineOptions2()
                .addPoints(points(polygon)).setWidth(ConvertUtils.optDimension(polygon, "strokeWidth", 0))
                .setStrokeColor(ColorUtil.parseColor(polygon.optString("strokeColor", "#000000")))
                .setFillColor(ColorUtil.parseColor(polygon.optString("fillColor")))));
    }

    /**
     * A map overlay made from the page's data for it.
     */
    private interface OverlayFactory<T> {
        T add(JSONObject data);
    }

    /**
     * The page's list of one kind of overlay, anew: the shown ones go, one comes for each entry.
     */
    private static <T> void replace(SparseArray<T> shown, JSONArray list, OverlayFactory<T> factory) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < shown.size(); i++) {
            T overlay = shown.valueAt(i);
            if (overlay instanceof OverlayWrapper) {
                ((OverlayWrapper) overlay).clear();
            } else if (overlay instanceof MapCameraWrapper) {
                ((MapCameraWrapper) overlay).release();
            } else if (overlay instanceof MapObjectWrapper) {
                ((MapObjectWrapper) overlay).clear();
            }
        }
        shown.clear();
        for (int i = 0; i < list.length(); i++) {
            shown.put(i, factory.add(list.optJSONObject(i)));
        }
    }

    /**
     * The page's markers by id: new ones are added, kept ones move, the others are taken away.
     * Each carries the page's data (its id and callout) as its tag.
     */
    private void showMarkers(MapView2 view, JSONArray list, int duration) {
        SparseArray<MarkerWrapper> markers = view.getMarkers();
        SparseArray<MarkerWrapper> old = markers.clone();
        markers.clear();
        for (int i = 0; i < list.length(); i++) {
            JSONObject data = list.optJSONObject(i);
            int id = data.optInt("id", i);
            LatLng position = new LatLng(data.optDouble("latitude"), data.optDouble("longitude"));
            MarkerWrapper marker = old.get(id);
            old.remove(id);
            if (marker == null) {
                marker = view.getMap().addMarker(new MarkerOptions2().setPosition(position).setTitle(data.optString("title", null)));
            } else if (duration > 0) {
                MarkerAnimator.Segment segment = new MarkerAnimator.Segment();
                segment.startLatitude = marker.getPosition().latitude;
                segment.startLongitude = marker.getPosition().longitude;
                segment.endLatitude = position.latitude;
                segment.endLongitude = position.longitude;
                segment.duration = duration;
                new MarkerAnimator(new LinkedList<>(Collections.singletonList(segment)), marker, view).animatorSet.start();
            } else {
                marker.setPosition(position);
            }
            marker.setTag(data);
            marker.setRotation((float) data.optDouble("rotate", 0));
            marker.setAlpha((float) data.optDouble("alpha", 1));
            markers.put(id, marker);
        }
        for (int i = 0; i < old.size(); i++) {
            old.valueAt(i).release();
        }
    }

    private static List<LatLng> points(JSONObject shape) {
        List<LatLng> points = new ArrayList<>();
        JSONArray list = shape.optJSONArray("points");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject point = list.optJSONObject(i);
            points.add(new LatLng(point.optDouble("latitude"), point.optDouble("longitude")));
        }
        return points;
    }

    private static JSONObject data(MarkerWrapper marker) {
        return marker != null && marker.getTag() instanceof JSONObject ? (JSONObject) marker.getTag() : new JSONObject();
    }

    private Map<String, Object> region(int viewId, RegionChangeListener.MapStatus status, boolean fromGesture) {
        return MapBuilder.of(getViewIdKey(), viewId, "latitude", status.center.latitude, "longitude", status.center.longitude,
                "scale", status.zoom, "skew", status.tilt, "rotate", status.bearing, "gesture", fromGesture);
    }

    private static void send(PageFrame page, String event, Map<String, Object> data) {
        page.getBridge().invokeApiWithId(event, JsonUtils.mapToJson(data), page.getPageId());
    }

}
