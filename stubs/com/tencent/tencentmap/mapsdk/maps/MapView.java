// Stand-in for the third-party map SDK's map view (a native GL renderer that can't run here). It draws a plain
// placeholder: a background with the polygons, circles, polylines, markers and the my-location fix as flat shapes,
// and the shown info window as a child view. A drag pans the map; a tap goes to the marker under it (its click
// listener, else its info window), else to a clickable polyline near it, else becomes a map click.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends FrameLayout {
    private final TencentMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean resumed;
    private boolean loaded;
    private View infoWindow;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        map = new TencentMap(this);
    }

    public TencentMap getMap() {
        return map;
    }

    boolean isResumed() {
        return resumed;
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
        resumed = true;
        map.activateLocation(true);
    }

    public void onPause() {
        resumed = false;
        map.activateLocation(false);
    }

    public void onStop() {
    }

    public void onDestroy() {
        onPause();
        map.clear();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            if (map.mapLoadedCallback != null) {
                map.mapLoadedCallback.onMapLoaded();
            }
        }
        placeInfoWindow();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.getMapType() == TencentMap.MAP_TYPE_NIGHT ? Color.rgb(40, 44, 52) : Color.rgb(236, 232, 222));
        Projection projection = map.getProjection();
        for (Polygon polygon : map.polygons) {
            if (polygon.isVisible()) {
                Path path = path(projection, polygon.getPoints(), true);
                fill(canvas, path, polygon.getFillColor());
                stroke(canvas, path, polygon.getStrokeColor(), polygon.getStrokeWidth());
            }
        }
        for (Circle circle : map.circles) {
            if (circle.isVisible() && circle.getCenter() != null) {
                Point c = projection.toScreenLocation(circle.getCenter());
                float r = (float) (circle.getRadius() / projection.metersPerPixel(circle.getCenter().latitude));
                Path path = new Path();
                path.addCircle(c.x, c.y, r, Path.Direction.CW);
                fill(canvas, path, circle.getFillColor());
                stroke(canvas, path, circle.getStrokeColor(), circle.getStrokeWidth());
            }
        }
        for (Polyline polyline : map.polylines) {
            if (polyline.isVisible()) {
                stroke(canvas, path(projection, polyline.getPoints(), false), polyline.getColor(), polyline.getWidth());
            }
        }
        for (Marker marker : byZIndex()) {
            RectF box = iconBox(projection, marker);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(Math.round(255 * Math.max(0, Math.min(1, marker.getAlpha()))));
            canvas.drawBitmap(marker.getIcon().getBitmap(), null, box, paint);
            paint.setAlpha(255);
        }
        Location fix = map.getMyLocation();
        if (fix != null) {
            Point p = projection.toScreenLocation(new LatLng(fix.getLatitude(), fix.getLongitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(30, 110, 240));
            canvas.drawCircle(p.x, p.y, dp(6), paint);
        }
    }

    private Path path(Projection projection, List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }

    private void fill(Canvas canvas, Path path, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    private void stroke(Canvas canvas, Path path, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
    }

    private List<Marker> byZIndex() {
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : map.markers) {
            if (marker.isVisible() && marker.getPosition() != null) {
                shown.add(marker);
            }
        }
        Collections.sort(shown, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return shown;
    }

    private RectF iconBox(Projection projection, Marker marker) {
        Point p = projection.toScreenLocation(marker.getPosition());
        Bitmap icon = marker.getIcon().getBitmap();
        float left = p.x - icon.getWidth() * marker.getAnchorU();
        float top = p.y - icon.getHeight() * marker.getAnchorV();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        TencentMap.TencentMapGestureListener gestures = map.gestureListener;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                if (gestures != null) {
                    gestures.onDown(x, y);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = map.getUiSettings().isScrollGesturesEnabled();
                }
                if (dragging) {
                    CameraPosition camera = map.getCameraPosition();
                    LatLng target = map.getProjection().fromScreenLocation(
                            new Point(Math.round(getWidth() / 2f - (x - lastX)), Math.round(getHeight() / 2f - (y - lastY))));
                    map.setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing), false);
                    if (gestures != null) {
                        gestures.onScroll(x, y);
                    }
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (gestures != null) {
                    gestures.onUp(x, y);
                }
                if (dragging) {
                    map.cameraSettled();
                } else {
                    if (gestures != null) {
                        gestures.onSingleTap(x, y);
                    }
                    tap(x, y);
                }
                if (gestures != null) {
                    gestures.onMapStable();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tap(float x, float y) {
        Projection projection = map.getProjection();
        List<Marker> markers = byZIndex();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            RectF box = iconBox(projection, marker);
            box.inset(-dp(8), -dp(8));
            if (marker.isClickable() && box.contains(x, y)) {
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        LatLng at = projection.fromScreenLocation(new Point(Math.round(x), Math.round(y)));
        for (int i = map.polylines.size() - 1; i >= 0; i--) {
            Polyline polyline = map.polylines.get(i);
            if (polyline.isVisible() && polyline.isClickable() && near(projection, polyline, x, y)) {
                if (map.polylineClickListener != null) {
                    map.polylineClickListener.onPolylineClick(polyline, at);
                }
                return;
            }
        }
        map.showInfoWindow(null);
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(at);
        }
    }

    private boolean near(Projection projection, Polyline polyline, float x, float y) {
        List<LatLng> points = polyline.getPoints();
        float reach = polyline.getWidth() / 2 + dp(8);
        for (int i = 1; i < points.size(); i++) {
            Point a = projection.toScreenLocation(points.get(i - 1));
            Point b = projection.toScreenLocation(points.get(i));
            double dx = b.x - a.x, dy = b.y - a.y;
            double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / (dx * dx + dy * dy)));
            if (Math.hypot(a.x + t * dx - x, a.y + t * dy - y) <= reach) {
                return true;
            }
        }
        return false;
    }

    /** Builds the marker's info window: the adapter's window, else its contents, else the title and snippet. */
    void showInfoWindow(final Marker marker) {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        if (marker == null) {
            return;
        }
        View window = null;
        if (map.infoWindowAdapter != null) {
            window = map.infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = map.infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            String title = marker.getTitle(), snippet = marker.getSnippet();
            if ((title == null || title.isEmpty()) && (snippet == null || snippet.isEmpty())) {
                return;
            }
            TextView text = new TextView(getContext());
            text.setText(snippet == null || snippet.isEmpty() ? title : title == null ? snippet : title + "\n" + snippet);
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.WHITE);
            int pad = Math.round(dp(8));
            text.setPadding(pad, pad, pad, pad);
            window = text;
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        infoWindow = window;
        window.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && map.infoWindowClickListener != null) {
                map.infoWindowClickListener.onInfoWindowClickLocation(v.getWidth(), v.getHeight(), Math.round(event.getX()), Math.round(event.getY()));
                map.infoWindowClickListener.onInfoWindowClick(marker);
            }
            return true;
        });
        addView(window, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    /** Puts the info window above its marker's icon, moved by the marker's info window offset. */
    void placeInfoWindow() {
        Marker marker = map.getInfoWindowMarker();
        if (infoWindow == null || marker == null || marker.getPosition() == null) {
            return;
        }
        infoWindow.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        RectF box = iconBox(map.getProjection(), marker);
        LayoutParams params = (LayoutParams) infoWindow.getLayoutParams();
        params.leftMargin = Math.round(box.centerX() - infoWindow.getMeasuredWidth() / 2f) + marker.getInfoWindowOffsetX();
        params.topMargin = Math.round(box.top - infoWindow.getMeasuredHeight()) + marker.getInfoWindowOffsetY();
        infoWindow.setLayoutParams(params);
    }
}
