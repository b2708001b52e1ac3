/*
 * Shows and positions one marker's info window as an Android view laid over the map. attachToMap
 * runs prepareContent, fillText and positionWindow in that order, then adds the content view to a
 * FrameLayout container and the container to the map's view group; hideWindow removes both.
 * Content comes from the adapter's getInfoWindow, else its getInfoContents wrapped in a box
 * layout, else a default title and snippet layout, which is the only content that fillText fills.
 * The map's view group is held weakly, and clicks on the container are routed to the listener that
 * the manager installs.
 */
package com.meituan.mtmap.mtsdk.core.annotations;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.mtmap.mtsdk.R;
import com.meituan.mtmap.mtsdk.api.Map;
import com.meituan.mtmap.mtsdk.api.model.BitmapDescriptor;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.Marker;
import com.meituan.mtmap.mtsdk.core.interfaces.IMarker;

import java.lang.ref.WeakReference;

class InfoWindowPresenter {
    private View infoWindowView;
    private final InfoWindowManager owner;
    private boolean windowShown;
    private InfoWindowListener listener;
    private FrameLayout container;
    /**
     * True only after the default layout was inflated; it gates fillText and makes prepareContent
     * detach the container.
     */
    private boolean contentInflated;
    /**
     * get() can return null once the view group has been collected.
     */
    private WeakReference<ViewGroup> parentGroup;

    InfoWindowPresenter(InfoWindowManager owner) {
        this.owner = owner;
        parentGroup = new WeakReference<>(this.owner.getMapView().getViewGroup());
        // Assumes the map's view group exists at construction, since its context builds the
        // container.
        container = new FrameLayout(parentGroup.get().getContext());
    }

    /**
     * After release both view references are null, so the presenter is not meant to be shown
     * again.
     */
    void release(IMarker marker) {
        hideWindow();
        container = null;
        parentGroup = null;
        owner.removeInfoWindow(marker);
    }

    InfoWindowPresenter setListener(InfoWindowListener listener) {
        this.listener = listener;
        return this;
    }

    boolean attachToMap(IMarker marker) {
        prepareContent(marker);
        fillText(marker);
        // positionWindow must run after prepareContent, because computeScreenPosition measures
        // infoWindowView.
        positionWindow(marker);
        if (parentGroup.get() != null && container != null && infoWindowView != null) {
            ViewGroup viewGroup = parentGroup.get();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // A view can have only one parent, and Android throws if it is added while it still
            // has one, so it is first detached from any earlier parent.
            if(infoWindowView.getParent()!=null) {
                ((ViewGroup)infoWindowView.getParent()).removeView(infoWindowView);
            }
            container.addView(infoWindowView,params);
            viewGroup.addView(container,params);
        }
        // Returns true whether or not the views were added.
        return true;
    }

    boolean showInfoWindow(IMarker marker) {
        attachToMap(marker);
        if (infoWindowView != null) {
            // Other windows are hidden only once content exists, and windowShown then reports
            // success.
            owner.hideOtherInfoWindows(marker);
            windowShown = true;
        }
        return windowShown;
    }

    void positionWindow(IMarker marker) {
        if (container != null) {
            float[] screenPosition = computeScreenPosition(marker);
            if (screenPosition != null) {
                container.setX(screenPosition[0]);
                container.setY(screenPosition[1]);
            }
        }
    }

    void hideWindow() {
        // Does nothing unless the window is shown, so repeated calls have no effect.
        if (windowShown) {
            windowShown = false;
            if (container != null && infoWindowView != null) {
                if (null != container && parentGroup.get() != null) {
                    container.removeView(infoWindowView);
                    parentGroup.get().removeView(container);
                }
            }
        }
    }

    void prepareContent(IMarker marker) {
        View infoView = null;
        Map.InfoWindowAdapter adapter = owner.getInfoWindowAdapter();
        if (adapter != null) {
            // A full window from getInfoWindow takes precedence over getInfoContents.
            contentInflated = false;
            infoView = adapter.getInfoWindow(new Marker(marker));
            if (infoView == null) {
                View infoContents = adapter.getInfoContents(new Marker(marker));
                if (infoContents != null) {
                    Context context = parentGroup.get().getContext();
                    if (context != null) {
                        LayoutInflater inflater = LayoutInflater.from(parentGroup.get().getContext());
                        // Inflated without a root; the adapter's contents are placed inside this
                        // box.
                        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.mtmapsdk_info_window_box, null);
                        infoView = viewGroup;
                        if(infoContents.getParent()!=null) {
                            ((ViewGroup)infoContents.getParent()).removeView(infoContents);
                        }
                        viewGroup.addView(infoContents);
                    }
                }
            }

            // The old view and container are detached before the reference is replaced, so an
            // earlier adapter view does not stay on screen.
            if (infoWindowView != null && container != null && parentGroup.get() != null) {
                container.removeView(infoWindowView);
                parentGroup.get().removeView(container);
            }

            infoWindowView = infoView;
        }

        // With no adapter the previous view is reused; the default layout is inflated only when
        // there is no view, including when the adapter returned null for both calls.
        if (infoWindowView == null) {
            infoWindowView = inflateDefaultContent();
        }

        // Removes the container from the map's view group before attachToMap adds it again.
        if (contentInflated) {
            parentGroup.get().removeView(container);
        }

        // Handlers are set only if the manager has the matching public listener at this point;
        // they capture this marker and go through listener.
        if (container != null && owner.clickListener != null) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(new Marker(marker));
                    }
                }
            });
        }

        if (container != null && owner.longClickListener != null) {
            container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    boolean handled = false;
                    if (listener != null) {
                        handled = listener.onLongClick(new Marker(marker));
                    }
                    return handled;
                }
            });
        }
    }

    private View inflateDefaultContent() {
        if (parentGroup.get() != null && container != null) {
            contentInflated = true;
            LayoutInflater inflater = LayoutInflater.from(parentGroup.get().getContext());
            // Uses the container as root only for layout params and does not attach; attachToMap
            // adds the view later.
            return inflater.inflate(R.layout.mtmapsdk_infowindow_content, container, false);
        }
        return null;
    }

    private void fillText(IMarker marker) {
        // Only the default layout is filled, and a null or empty title or snippet hides its
        // TextView.
        if (contentInflated && infoWindowView != null) {
            TextView titleTextView = (TextView) infoWindowView.findViewById(R.id.infowindow_title);
            TextView snippetTextView = (TextView) infoWindowView.findViewById(R.id.infowindow_description);
            String title = marker.getTitle();
            String subTitle = marker.getSnippet();
            if (titleTextView != null) {
                if (TextUtils.isEmpty(title)) {
                    titleTextView.setVisibility(View.GONE);
                } else {
                    titleTextView.setText(marker.getTitle());
                    titleTextView.setVisibility(View.VISIBLE);
                }
            }

            if (snippetTextView != null) {
                if (TextUtils.isEmpty(subTitle)) {
                    snippetTextView.setVisibility(View.GONE);
                } else {
                    snippetTextView.setText(marker.getSnippet());
                    snippetTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    interface InfoWindowListener {
        void onClick(Marker marker);
        boolean onLongClick(Marker marker);
    }

    @Nullable
    private float[] computeScreenPosition(IMarker marker) {
        LatLng position = marker.getPosition();
        // Projects the marker's position to screen pixels; null leaves the container where it was.
        PointF screenXY = owner.getNativeMap().getScreenCoordFromLatLng(position.toRender());
        if (screenXY == null) return null;

        int offsetx = marker.getInfoWindowOffsetX();
        int offsety = marker.getInfoWindowOffsetY();

        // measure(0, 0) passes UNSPECIFIED for both dimensions, which yields the view's natural
        // size.
        infoWindowView.measure(0, 0);

        BitmapDescriptor icon = marker.getIcon();
        // Falls back to the first icon in the marker's icon list.
        if(icon == null) {
            icon = (BitmapDescriptor) marker.getIcons().get(0);
        }

        // Centres the window above the icon's top. For example, with the marker at (500, 800), a
        // 200x100 window, a 40x60 icon, scale 1, anchor (0.5, 1) and no offsets: x = 500 - 100 + 0
        // = 400 and y = 800 - 100 - 60 = 640.
        return new float[] {
                screenXY.x - (infoWindowView.getMeasuredWidth() / 2.0f) + (0.5f - marker.getAnchorU())*icon.getWidth()*marker.getScale() + offsetx,
                screenXY.y - infoWindowView.getMeasuredHeight() - marker.getAnchorV()*icon.getHeight()*marker.getScale() + offsety };
    }
}
