/*
 * Turns a stream of location fixes into fence events. The constructor wires an instant-strategy
 * location loader whose results are posted to FakeMainThread and fed to onLocationGot. That method
 * tests each fix against every fence in the shared option and compares the answer with the
 * previous one. Results go out as STATUS_* integers, each posted to the main looper because
 * deliverResult drops calls from any other thread. onStartLoading resets the two state flags
 * before it starts the inner loader, and the optional PendingIntent is sent only on enter or leave
 * transitions that match interestMask.
 */
package com.meituan.android.common.locate.geofence;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.WorkerThread;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.geofence.model.GeoShape;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

public class GeoFenceLoader extends Loader<Integer> {
    public static final int STATUS_FIRST_LOCATE = 0;
    public static final int STATUS_ENTER_FENCE = 1;
    public static final int STATUS_LEAVE_FENCE = 2;
    public static final int STATUS_STAY_IN = 3;
    public static final int STATUS_STAY_OUT = 4;

    /**
     * Posting through this handler is how statuses computed off the main thread reach
     * deliverResult, which ignores calls made on any other thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private Loader<Location> instantLocationLoader;
    /**
     * This is the builder's own FenceOption object, so fences added or removed through either the
     * builder or this loader change what the next fix is tested against.
     */
    private GeoFenceLoaderBuilder.FenceOption mOption;
    /**
     * True from initState until the first valid fix has been handled.
     */
    private boolean state_isFirstLocate = false;
    /**
     * Holds the result for the previous fix and stays false until one arrives, so a first fix
     * inside a fence counts as an entry when the interest intent is checked.
     */
    private boolean state_isInFence = false;
    private Context context;

    GeoFenceLoader(Context context, LocationLoaderFactory locationLoaderFactory, GeoFenceLoaderBuilder.FenceOption option) {
        super(context);
        this.context = context;
        this.mOption = option;
        // FenceOption's constructor always sets loadConfig, so options from GeoFenceLoaderBuilder
        // take the second branch unless the field has been reassigned.
        if (option.loadConfig == null) {
            instantLocationLoader = locationLoaderFactory.createLocationLoader(context, LocationLoaderFactory.LoadStrategy.instant);
        } else {
            instantLocationLoader = locationLoaderFactory.createLocationLoader(context, LocationLoaderFactory.LoadStrategy.instant, option.loadConfig);
        }
        instantLocationLoader.registerListener(0, new Loader.OnLoadCompleteListener<Location>() {
            @Override
            public void onLoadComplete(Loader<Location> loader, Location location) {

                // The callback does not handle the fix itself; it hands it to FakeMainThread, and
                // onLocationGot reads and writes the state flags there.
                FakeMainThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        onLocationGot(location);
                    }
                });
            }
        });
    }

    @WorkerThread
    private void onLocationGot(Location location) {
        // Null or out-of-range fixes are dropped without any status, and the state flags stay
        // unchanged.
        if (location == null || !LocationUtils.isValidLatLon(location)) {
            return;
        }
        // Only fixes whose provider is "gps", in any case, are converted in place through
        // LocationUtils.gps2Mars; fixes from other providers are tested as given.
        if (location.getProvider().equalsIgnoreCase("gps")) {
            double[] marsGeoPoint = LocationUtils.gps2Mars(new double[]{location.getLatitude(), location.getLongitude()});
            location.setLatitude(marsGeoPoint[0]);
            location.setLongitude(marsGeoPoint[1]);
        }
        boolean inFence = isPointInFenceList(location, false);

        // A first fix yields two statuses in order: STATUS_FIRST_LOCATE, then STAY_IN or STAY_OUT,
        // and never ENTER or LEAVE.
        if (state_isFirstLocate) {
            deliverResultWrapper(STATUS_FIRST_LOCATE);
            if (inFence) {
                deliverResultWrapper(STATUS_STAY_IN);
            } else if (!inFence) {
                deliverResultWrapper(STATUS_STAY_OUT);
            }
        } else {
            // Each later fix yields exactly one status from the pair (now inside, previously
            // inside). For example, false then true gives STATUS_ENTER_FENCE, and true then true
            // gives STATUS_STAY_IN.
            if (inFence && !state_isInFence) {
                deliverResultWrapper(STATUS_ENTER_FENCE);
            } else if (!inFence && state_isInFence) {
                deliverResultWrapper(STATUS_LEAVE_FENCE);
            } else if (inFence && state_isInFence) {
                deliverResultWrapper(STATUS_STAY_IN);
            } else if (!inFence && !state_isInFence) {
                deliverResultWrapper(STATUS_STAY_OUT);
            }
        }

        if (mOption.interestIntent != null) {
            // STATUS_ENTER_FENCE (1) and STATUS_LEAVE_FENCE (2) equal the builder's FENCE_EVENT_IN
            // and FENCE_EVENT_OUT bits, so mask 3 sends on both transitions and mask 1 only on
            // entry. The test reads the old state_isInFence, so it must run before the update
            // below.
            if ((inFence && !state_isInFence && isEventInterest(STATUS_ENTER_FENCE))
                    || (!inFence && state_isInFence && isEventInterest(STATUS_LEAVE_FENCE))) {
                // A failing send is only logged, so the state update below still happens.
                try {
                    mOption.interestIntent.send();
                } catch (Throwable e) {
                    LogUtils.log(getClass(), e);
                }
            }
        }

        // Updated only after delivery and the intent check, so both of those compare against the
        // previous fix.
        state_isInFence = inFence;
        state_isFirstLocate = false;
    }

    private final boolean isEventInterest(int value) {
        // True only when every bit of value is set in the mask; with mask 2 and value 1, 2&1 is 0,
        // so the result is false.
        return (mOption.interestMask & value) == value;
    }

    private void deliverResultWrapper(final int status) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverResult(status);
            }
        });
    }

    private void initState() {
        state_isFirstLocate = true;
        state_isInFence = false;
    }

    private boolean isPointInFenceList(Location location, boolean excludeEdge) {
        for (GeoShape fence : mOption.fences) {
            if (fence.isInFence(location, excludeEdge)) {
                return true;
            }
        }
        return false;
    }

    public void addGeoFence(GeoShape geoShape) throws IllegalArgumentException {
        mOption.addFence(geoShape);
    }

    public void removeGeoFence(GeoShape geoShape) {
        mOption.removeFence(geoShape);
    }

    @Override
    public void deliverResult(Integer data) {
        //Just for main thread
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Exceptions thrown while delivering to listeners are logged and swallowed.
            try {
                super.deliverResult(data);
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Reset before the inner loader starts, so the first fix after each start is reported as
        // STATUS_FIRST_LOCATE.
        initState();
        instantLocationLoader.startLoading();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        // Only the inner loader is stopped; the state flags keep their values until the next start
        // resets them.
        instantLocationLoader.stopLoading();
    }
}
