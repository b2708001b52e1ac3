/*
 * Map screen for picking a coordinate. Tapping a point of interest or an empty spot places a
 * single marker, and tapping that marker or its info window returns its latitude and longitude as
 * RESULT_OK extras lat and lng, then finishes. A location loader feeds fixes to the map's
 * my-location layer through the LocationSource callbacks and centers the camera on the first good
 * fix. Activity lifecycle calls are forwarded to the MapView.
 */
package com.meituan.retail.tide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.View;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.LoadConfigImpl;
import com.meituan.android.singleton.LocatorFactoryHolder;
import com.meituan.grocery.tide.R;
import com.meituan.mmp.main.MMPEnvHelper;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public class SelectPoiActivity extends Activity implements LocationSource {
    private MapView mapView;
    /**
     * At most one marker exists at a time; each tap removes the previous marker before adding the
     * next.
     */
    private Marker selectedMarker;

    /**
     * Set by the map in activate and cleared in deactivate; fixes skip the map update while it is
     * null.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private Loader<MtLocation> locationLoader = null;
    /**
     * Makes the camera jump to the user only once, so later fixes after a restart through activate
     * do not pull the view away from where the user panned.
     */
    private boolean hasCenteredOnLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_poi);
        mapView = findViewById(R.id.map);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPoiActivity.this.finish();
            }
        });
        UiSettings ui = mapView.getMap().getUiSettings();
        ui.setMyLocationButtonEnabled(true);
        ui.setCompassEnabled(false);
        ui.setRotateGesturesEnabled(false);
        ui.setZoomControlsEnabled(true);

        // 设置地图点击
        mapView.getMap().setOnMapPoiClickListener(new TencentMap.OnMapPoiClickListener() {
            @Override
            public void onClicked(MapPoi mapPoi) {
                if (mapPoi == null) {
                    return;
                }
                if (selectedMarker != null) {
                    selectedMarker.remove();
                }
                // showInfoWindow makes the marker's window visible right away, giving a second tap
                // target that returns the same point.
                selectedMarker = mapView.getMap().addMarker(new MarkerOptions()
                        .position(mapPoi.position)
                        .title("点击选择当前坐标点<<"));
                selectedMarker.showInfoWindow();

            }
        });
        mapView.getMap().setOnMapClickListener(new TencentMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (selectedMarker != null) {
                    selectedMarker.remove();
                }
                selectedMarker = mapView.getMap().addMarker(new MarkerOptions()
                        .position(latLng)
                        .title("点击选择当前坐标点<<"));
                selectedMarker.showInfoWindow();
            }
        });
        mapView.getMap().setOnInfoWindowClickListener(new TencentMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClickLocation(int width, int height, int x, int y) {

            }

            @Override
            public void onInfoWindowClick(Marker marker) {
                LatLng latLng = marker.getPosition();

                // The info window and the marker return the marker's position in the same way, so
                // either tap ends the screen with a result.
                Intent intent = new Intent();
                intent.putExtra("lat", latLng.latitude);
                intent.putExtra("lng", latLng.longitude);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        mapView.getMap().setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng latLng = marker.getPosition();

                Intent intent = new Intent();
                intent.putExtra("lat", latLng.latitude);
                intent.putExtra("lng", latLng.longitude);
                setResult(Activity.RESULT_OK, intent);
                finish();
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
        // Registering this activity as the location source lets the map call activate and
        // deactivate.
        mapView.getMap().setLocationSource(this);

        // The loader must be created before startLoading is called on it, and activate also uses
        // it.
        startLocationLoader();
        locationLoader.startLoading();
    }

    private void startLocationLoader() {
        LoadConfigImpl loadConfig = new LoadConfigImpl();
        // Config keys and values are passed to the location library as strings.
        loadConfig.set("locationTimeout", "6000");
        loadConfig.set("isGearsResultNeedBearingForce", "TRUE");
        loadConfig.set("IsGearsResultNeedBearingWhenGpsLost", "TRUE");
        locationLoader = LocatorFactoryHolder.get()
                .createMtLocationLoader(MMPEnvHelper.getEnvInfo().getApplicationContext(), LocationLoaderFactory.LoadStrategy.timer, loadConfig);

        locationLoader.registerListener(100, new Loader.OnLoadCompleteListener<MtLocation>() {
            @Override
            public void onLoadComplete(@NonNull Loader<MtLocation> loader, @Nullable MtLocation location) {
                if (location == null) {
                    return;
                }

                // Only status code 0 is handled; fixes with any other code are ignored without
                // stopping the loader.
                if (location.getStatusCode() == 0) {
                    if (locationChangedListener != null) {
                        locationChangedListener.onLocationChanged(location);
                    }

                    if (!hasCenteredOnLocation) {
                        // Centers on the first good fix at zoom level 17, and never again for this
                        // activity instance.
                        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 17));
                        hasCenteredOnLocation = true;
                    }

                    // Loading stops after a good fix; activate starts it again when the map asks
                    // for location.
                    locationLoader.stopLoading();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback is passed on to the MapView in step with the activity.
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mapView.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The loader is stopped before teardown so that no fix arrives for a destroyed map.
        if (locationLoader != null) {
            locationLoader.stopLoading();
        }
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        locationLoader.startLoading();
    }

    @Override
    public void deactivate() {
        // Later fixes then skip the map's location update.
        locationChangedListener = null;
    }
}
