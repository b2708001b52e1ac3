package com.meituan.android.common.locate.megrez.library.request;

import android.location.Location;

import com.meituan.android.common.locate.megrez.library.RequestConfig;
import com.meituan.android.common.locate.megrez.library.gps.AbsGpsDetector;
import com.meituan.android.common.locate.provider.ContextProvider;

/**
 * Uses the engine only while the GPS signal is lost: GPS drives while it is there.
 */
public class GpsDriveRequestWrapper extends BaseRequestWrapper implements AbsGpsDetector.GpsSignalListener {
    private AbsGpsDetector detector;

    public GpsDriveRequestWrapper(MegrezRequestController controller, RequestListener listener, RequestConfig config) {
        super(controller, listener, config);
    }

    @Override
    public void start() {
        detector = AbsGpsDetector.getInstance(ContextProvider.getContext());
        detector.addListener(this);
        if (!detector.isGpsSignalGot()) {
            controller.startRealListener(this);
        }
    }

    @Override
    public void stop() {
        if (detector != null) {
            detector.removeListener(this);
        }
        controller.stopRealListener(this);
    }

    @Override
    public void onGpsSignalGot() {
        controller.stopRealListener(this);
    }

    @Override
    public void onGpsSignalLost() {
        controller.startRealListener(this);
    }

    @Override
    public void onNewGpsLocation(Location location) {
    }
}
