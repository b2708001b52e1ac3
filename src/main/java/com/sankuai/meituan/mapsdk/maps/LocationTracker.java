/*
 * Draws the device location on an MTMap as a marker plus an accuracy circle and moves the camera
 * according to the current mode. When tracking is enabled, a LocationSource2 is activated and
 * feeds fixes through a weakly held listener into onLocation. onLocation renders each fix via
 * onLocationUpdate and updateCamera, then forwards it to the external listener. Modes 4 to 6 also
 * register the orientation sensor, whose readings in onSensorChanged rotate the marker or the
 * camera. setEnabled must receive a non-null Context for the sensor modes to work, and destroy
 * releases the overlays, the source and the sensor.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.animation.ValueAnimator;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.sankuai.meituan.mapsdk.mapcore.utils.AngleUtils;
import com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource2;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions2;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapCameraWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2;
import com.sankuai.meituan.mapsdk.maps.model.MarkerWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle2;

import java.lang.ref.WeakReference;

/**
 * {@link LocationTracker}的原理：监听用户的位置变化，将对应的定位模式对应到相机的移动逻辑上。
 */
public class LocationTracker implements SensorEventListener {
    private static final float RB_THRESHOLD = 3;  // 自定义定位方向组件的支持最小角度变化
    private MTMap map;
    private LocationSource2 locationSource;
    /**
     * Created on the first fix after enabling and released on disable or destroy; while it is
     * null, the next fix rebuilds it from markerOptions.
     */
    private MarkerWrapper marker;
    /**
     * Accuracy circle whose radius comes from Location.getAccuracy; it has the same lifecycle as
     * the marker.
     */
    private MapCameraWrapper accuracyCircle;
    /**
     * Built by updateStyle while no marker exists, then consumed by onLocationUpdate to create
     * one.
     */
    private MarkerOptions2 markerOptions;
    private CircleOptions2 circleOptions;
    /**
     * Kept so that a newer fix can cancel the running radius animation.
     */
    private ValueAnimator accuracyAnimator;

    /**
     * Set by setEnabled and needed by registerSensor and getDisplayRotation, so the sensor modes
     * do nothing without it.
     */
    private Context context;
    /**
     * Starts at 0; values 0 to 6 have their own branches in updateCamera and setMode, and any
     * other value only rotates the marker.
     */
    private int mode;  // 当前的定位模式
    /**
     * Becomes non-null once registration is attempted; registerSensor returns early while it is
     * set, and unregisterSensor clears it.
     */
    private SensorManager sensorManager;
    /**
     * Radius animation length, taken from the style's fade duration; a value of 0 or less makes
     * the radius change at once.
     */
    private long animDuration;
    private volatile boolean enabled;  // 是否开启定位渲染

    private LatLng lastLatLng;
    /**
     * Accuracy of the previous fix, compared with the next fix to decide whether to animate.
     */
    private float lastAccuracy;
    /**
     * Last applied sensor bearing in degrees, kept within -180 to 180 by onSensorChanged.
     */
    private float lastBearing;
    private long lastSensorTime;
    private Location lastLocation;
    private LocationSource2.OnLocationChangedListener locationListener;

    public LocationTracker(@NonNull final MTMap map) {
        this.map = map;
    }

    /**
     * 设置定位样式
     *
     * @param style 定位样式的相关内容
     */
    public void applyStyle(MyLocationStyle2 style) {
        if (style == null) {
            return;
        }
        // Switching the mode first undoes the old mode's rotation or camera bearing, and only then
        // is the new appearance applied.
        this.setMode(style.getZIndex());
        this.updateStyle(style);
    }

    public void setLocationSource(LocationSource2 source) {
        // Only an active source is deactivated, and a new source is activated at once when
        // tracking is already on.
        if (locationSource != null && enabled) {
            // 停止旧定位并取消定位监听
            locationSource.deactivate();
        }

        locationSource = source;
        if (enabled) {
            this.onEnabledChanged(enabled);
        }
    }

    /**
     * 开启定位功能
     *
     * @param enabled 是否定位
     */
    public void setEnabled(final boolean enabled, final Context context) {
        // A repeated call with the same flag returns before the context is stored, so a new
        // Context is only taken when the flag actually changes.
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        this.context = context;

        this.onEnabledChanged(enabled);
    }

    /**
     * 设置定位改变的监听{@link LocationSource2.OnLocationChangedListener}
     */
    public void setOnLocationChangedListener(LocationSource2.OnLocationChangedListener listener) {
        locationListener = listener;
    }

    /**
     * Unlike a disable, this also drops the source, the options and the external listener, so a
     * new source must be set before the tracker is reused.
     */
    public void destroy() {
        markerOptions = null;
        if (marker != null) {
            marker.release();
            marker = null;
        }

        circleOptions = null;
        if (accuracyCircle != null) {
            accuracyCircle.release();
            accuracyCircle = null;
        }

        accuracyAnimator = null;

        if (locationSource != null) {
            locationSource.deactivate();
            locationSource = null;
        }
        enabled = false;
        lastLatLng = null;
        lastAccuracy = 0;
        lastBearing = 0;
        lastLocation = null;
        locationListener = null;

        unregisterSensor();
        context = null;
    }

    /**
     * 在新的位置更新时，调整地图相机的移动
     *
     * @param location 最新位置信息
     */
    private void onLocationUpdate(Location location) {
        // Fixes are ignored while disabled, which also covers callbacks that arrive after tracking
        // has been turned off.
        if (!enabled || location == null || map == null) return;
        // When no style has been applied, a default MyLocationStyle2 is used, which also runs
        // setMode with that style's value.
        if (markerOptions == null || circleOptions == null) {
            applyStyle(new MyLocationStyle2());
        }
        LatLng newLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // First fix after enabling: each missing overlay is created at the fix's position and
        // radius, without animation.
        if (accuracyCircle == null || marker == null) {
            if (accuracyCircle == null) {
                circleOptions.setRadius((double) location.getAccuracy());
                circleOptions.setCenter(newLatLng);
                accuracyCircle = map.addCircle(circleOptions);
            }
            if (marker == null) {
                markerOptions.setPosition(newLatLng);
                marker = map.addMarker(markerOptions);
                if (marker != null) {
                    marker.setVisible(true);
                    marker.setClickable(true);
                    marker.setDraggable(true);
                }
            }
            updateCamera(location, newLatLng);
        } else {
            // Later fixes move both overlays to the new position. The radius is animated only when
            // a fade duration is set and the accuracy changed by more than 1e-6; for example,
            // accuracy going from 20 to 35 with a 500 ms duration animates the radius toward 35
            // over 500 ms.
            marker.setPosition(newLatLng);
            accuracyCircle.setCenter(newLatLng);
            updateCamera(location, newLatLng);
            if (animDuration > 0 && Math.abs(location.getAccuracy() - lastAccuracy) > 1e-06) {
                // A running animation is cancelled first so two animators never write to
                // accuracyCircle at once.
                if (accuracyAnimator != null) {
                    accuracyAnimator.cancel();
                }
                // The animation starts from the circle's current radius rather than lastAccuracy,
                // so after a cancel it continues from where the circle stopped.
                accuracyAnimator = ValueAnimator.ofFloat((float) accuracyCircle.getRadius(), location.getAccuracy());
                accuracyAnimator.setDuration(animDuration);
                accuracyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                accuracyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animation can still tick after a disable or destroy has released the
                        // circle.
                        if (accuracyCircle != null) {
                            accuracyCircle.setRadius((double) ((Float) animation.getAnimatedValue()).floatValue());
                        }
                    }
                });
                accuracyAnimator.start();
            } else if (accuracyCircle != null) {
                // When no duration is set or the accuracy did not change, the radius is set
                // directly.
                accuracyCircle.setRadius((double) location.getAccuracy());
            }
        }
        // Stored after rendering so that the next fix is compared with this one; setMode and
        // onSensorChanged also use lastLatLng as the camera target.
        lastLatLng = newLatLng;
        lastAccuracy = location.getAccuracy();
    }

    /**
     * 根据不同的定位模式，更新相机中心位置，移动的方向等
     */
    private synchronized void updateCamera(Location location, LatLng latLng) {
        if (location == null || latLng == null) return;
        // Synchronized like setMode, so a mode switch cannot interleave with the camera update for
        // a fix.
        switch (mode) {
            // 旋转定位点并将相机移到定位点
            case 0:
                if (marker != null) marker.setRotation(location.getBearing());
                map.moveCamera(CameraUpdateFactory2.newLatLng(latLng));
                break;
            // 只旋转定位点
            case 1:
                if (marker != null) marker.setRotation(location.getBearing());
                break;
            // 不移动相机
            case 2:
                break;
            // 根据定位方向反向旋转地图
            case 3:
                // Keeps the current zoom, sets tilt to 0 and takes the camera bearing from
                // AngleUtils.invertAngle of the fix's bearing.
                final CameraPosition2 position = new CameraPosition2(latLng, map.getZoomLevel(), 0, AngleUtils.invertAngle(location.getBearing()));
                map.moveCamera(CameraUpdateFactory2.newCameraPosition(position));
                break;
            // 监听方向传感器并将相机移到定位点
            case 4:
                // registerSensor returns early once a sensor manager is held, so calling it on
                // every fix registers only once; without a context it does nothing.
                registerSensor(context);
                map.moveCamera(CameraUpdateFactory2.newLatLng(latLng));
                break;
            // 只监听方向传感器
            case 5:
                registerSensor(context);
                break;
            // 监听方向传感器并以动画将相机移到定位点
            case 6:
                registerSensor(context);
                // The camera moves to the fix over 250 ms, while sensor readings animate the
                // bearing separately over 100 ms.
                map.animateCamera(CameraUpdateFactory2.newLatLng(latLng), 250, null);
                break;
            default:
                if (marker != null) marker.setRotation(location.getBearing());
                break;
        }
    }

    /**
     * 设置定位的模式，同时释放之前的状态
     *
     * @param mode 需要设置的模式
     */
    private synchronized void setMode(int mode) {
        // For the same mode there is nothing to undo, and the sensor stays registered.
        if (this.mode == mode) {
            return;
        }
        // Leaving any mode drops the sensor; modes 4 to 6 register it again on their next fix.
        unregisterSensor();
        // Undoes the old mode's effect: marker rotation goes back to 0 for modes 0, 1, 4 and 5,
        // and the camera bearing goes back to 0 at the last position for modes 3 and 6.
        switch (this.mode) {
            case 0:
                if (marker != null) marker.setRotation(0);
                break;
            case 1:
                if (marker != null) marker.setRotation(0);
                break;
            case 3:
                if (map != null && lastLatLng != null) {
                    final CameraPosition2 position = new CameraPosition2(lastLatLng, map.getZoomLevel(), 0, 0);
                    map.moveCamera(CameraUpdateFactory2.newCameraPosition(position));
                }
                break;
            case 4:
                if (marker != null) marker.setRotation(0);
                break;
            case 5:
                if (marker != null) marker.setRotation(0);
                break;
            case 6:
                if (map != null && lastLatLng != null) {
                    final CameraPosition2 position = new CameraPosition2(lastLatLng, map.getZoomLevel(), 0, 0);
                    map.setCamera(CameraUpdateFactory2.newCameraPosition(position));
                }
                break;
            default:
                break;
        }
        this.mode = mode;
    }

    private void updateStyle(MyLocationStyle2 style) {
        // An existing marker and circle are restyled in place; otherwise new options are built and
        // used when the next fix creates the overlays.
        if (marker != null) {
            // 已经创建了定位点
            marker.setAnchor(style.getAnchorU(), style.getAnchorV());
            marker.setIcon(style.getIcon());
            marker.setAlpha(style.getRotation());
        } else {
            markerOptions = new MarkerOptions2()
                    .setClusterable(false)
                    .setVisible(true)
                    .setAlpha(style.getRotation())
                    .setAnchor(style.getAnchorU(), style.getAnchorV())
                    .setIcon(style.getIcon())
                    .setDraggable(false)
                    .setSortable(true);
        }

        if (accuracyCircle != null) {
            accuracyCircle.setFillColor(style.getFillColor());
            accuracyCircle.setStrokeColor(style.getStrokeColor());
            accuracyCircle.setStrokeWidth(style.getStrokeWidth());
            accuracyCircle.setZIndex((float) (int) (style.getRotation() - 1));
            accuracyCircle.setVisible(style.isVisible());
        } else {
            circleOptions = new CircleOptions2()
                    .setVisible(style.isVisible())
                    .setZIndex((float) (int) (style.getRotation() - 1))
                    .setStrokeColor(style.getStrokeColor())
                    .setFillColor(style.getFillColor())
                    .setStrokeWidth(style.getStrokeWidth());
            // The fade duration is read only here, so a style applied while the circle exists
            // keeps the earlier duration.
            animDuration = style.getFadeDuration();
        }
    }

    /**
     * Entry point for fixes from the source: it remembers the raw location, renders it, and then
     * forwards it to the external listener even when onLocationUpdate ignored it.
     */
    private void onLocation(final Location location) {
        lastLocation = location;
        onLocationUpdate(location);

        if (locationListener != null) {
            locationListener.onLocationChanged(location);
        }
    }

    private void onEnabledChanged(final boolean enabled) {
        if (enabled) {
            if (locationSource != null) {
                // The source receives a weak wrapper so it does not keep this tracker reachable,
                // and each activation gets a fresh wrapper.
                locationSource.activate(new WeakLocationListener(this));
            }
        } else {
            // Disabling releases both overlays, so the next enable starts again from the first-fix
            // path; locationSource is kept so it can be reactivated.
            if (marker != null) {
                marker.release();
                marker = null;
            }

            if (accuracyCircle != null) {
                accuracyCircle.release();
                accuracyCircle = null;
            }

            if (locationSource != null) {
                locationSource.deactivate();
            }
            unregisterSensor();

            lastLatLng = null;
            lastAccuracy = 0;
            lastBearing = 0;
        }
    }

    /**
     * Forwards fixes to the tracker only while the tracker is still reachable; after it has been
     * collected, fixes are dropped.
     */
    private static class WeakLocationListener implements LocationSource2.OnLocationChangedListener {
        private WeakReference<LocationTracker> ref;

        public WeakLocationListener(LocationTracker tracker) {
            ref = new WeakReference<>(tracker);
        }

        @Override
        public void onLocationChanged(Location location) {
            final LocationTracker tracker = ref.get();
            if (tracker != null) {
                tracker.onLocation(location);
            }
        }
    }

    private void registerSensor(Context context) {
        // Needs the context from setEnabled, and an already held manager means registration has
        // already been attempted.
        if (context == null) return;
        if (sensorManager != null) return;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        try {
            if (sensorManager != null) {
                // Uses the first orientation sensor; an empty list makes get(0) throw, and the
                // catch below absorbs that.
                Sensor sensor = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION).get(0);
                if (sensor == null) return;
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    /**
     * Turns orientation readings into a bearing. Each reading is corrected by the display rotation
     * and wrapped into -180 to 180. It is applied only when it differs from the last bearing by at
     * least RB_THRESHOLD degrees. For example, a reading of 300 on an unrotated display stays 300
     * and wraps to -60, while a reading of 350 with a 90-degree display gives 440 % 360 = 80.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // 限定100ms最小刷新
            if (System.currentTimeMillis() - lastSensorTime < 100) return;
            float currentBearing = (event.values[0] + getDisplayRotation(context)) % 360.0f;
            if (currentBearing > 180.0f) {
                currentBearing -= 360.0f;
            } else if (currentBearing < -180.0f) {
                currentBearing += 360.0f;
            }
            // lastSensorTime only advances when a change is applied, so small changes do not
            // restart the time window.
            if (Math.abs(lastBearing - currentBearing) >= RB_THRESHOLD) {
                lastBearing = Float.isNaN(currentBearing) ? 0 : currentBearing;
                // Modes 4 and 5 turn only the marker. Mode 6 animates the camera bearing around
                // the last fix, keeping the zoom and zero tilt. Other modes ignore the reading.
                if (mode == 4 || mode == 5) {
                    if (marker != null) marker.setRotation(lastBearing);
                } else if (mode == 6) {
                    if (map != null && lastLatLng != null) {
                        final CameraPosition2 position = new CameraPosition2(lastLatLng, map.getZoomLevel(), 0, lastBearing);
                        map.animateCamera(CameraUpdateFactory2.newCameraPosition(position), 100, null);
                    }
                }
                lastSensorTime = System.currentTimeMillis();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Converts the display rotation constant into degrees added to the sensor heading.
     * ROTATION_270 is returned as -90, which is the same angle mod 360. A missing context or any
     * failure yields 0.
     */
    private static int getDisplayRotation(Context context) {
        if (context != null) {
            try {
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (manager != null) {
                    switch (manager.getDefaultDisplay().getRotation()) {
                        case Surface.ROTATION_90:
                            return 90;
                        case Surface.ROTATION_180:
                            return 180;
                        case Surface.ROTATION_270:
                            return -90;
                        case Surface.ROTATION_0:
                        default:
                            return 0;
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return 0;
    }
}
