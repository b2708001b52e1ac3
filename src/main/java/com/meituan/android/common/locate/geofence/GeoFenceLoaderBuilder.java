/*
 * Collects fences and loading options into one FenceOption and hands that same object to the
 * GeoFenceLoader it builds. Setters validate their input and throw IllegalArgumentException, and
 * fence edits are synchronized on the FenceOption. build requires at least one fence that addFence
 * accepted. Because the option is passed by reference, later changes made through the builder
 * reach every loader it has already built.
 */
package com.meituan.android.common.locate.geofence;

import android.app.PendingIntent;
import android.content.Context;

import com.meituan.android.common.locate.LoadConfig;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.geofence.model.GeoShape;
import com.meituan.android.common.locate.loader.LoadConfigImpl;

import java.util.ArrayList;
import java.util.Iterator;

public class GeoFenceLoaderBuilder {
    /**
     * Bit values for the mask given to setInterestPendingIntent; they equal GeoFenceLoader's
     * STATUS_ENTER_FENCE and STATUS_LEAVE_FENCE, which the loader tests against the mask.
     */
    public static final int FENCE_EVENT_IN = 0x01;
    public static final int FENCE_EVENT_OUT = 0x02;

    /**
     * Cap on stored fences; addFence checks it before the duplicate test.
     */
    private static final int GEOFENCE_COUNT_MAX_LIMIT = 10;

    private FenceOption mFenceOption;
    private Context context;
    public LocationLoaderFactory locationLoaderFactory;

    public GeoFenceLoaderBuilder(Context context, LocationLoaderFactory locationLoaderFactory) throws IllegalArgumentException {
        if (context == null || locationLoaderFactory == null) {
            throw new IllegalArgumentException("null argument");
        }

        this.context = context;
        this.locationLoaderFactory = locationLoaderFactory;

        mFenceOption = new FenceOption();
    }

    public GeoFenceLoaderBuilder addGeoFence(GeoShape fence) throws IllegalArgumentException {
        mFenceOption.addFence(fence);
        return this;
    }

    public GeoFenceLoaderBuilder removeGeoFence(GeoShape fence) {
        mFenceOption.removeFence(fence);
        return this;
    }

    public GeoFenceLoaderBuilder clearAllGeoFence() {
        mFenceOption.clearFences();
        return this;
    }

    public GeoFenceLoaderBuilder setGpsIntervalTime(long miliScends) throws IllegalArgumentException {
        if (miliScends <= 0) {
            throw new IllegalArgumentException("illegal gps argument");
        }
        // Stored as a string under "gpsMinTime", so 5000 becomes "5000"; zero or negative values
        // throw before anything is stored.
        mFenceOption.loadConfig.set("gpsMinTime", String.valueOf(miliScends));
        return this;
    }

    public GeoFenceLoaderBuilder setGpsMinDistantce(long minMeter) throws IllegalArgumentException {
        if (minMeter <= 0) {
            throw new IllegalArgumentException("illegal gps argument");
        }
        mFenceOption.loadConfig.set("gpsMinDistance", String.valueOf(minMeter));
        return this;
    }

    /**
     * mask must be 1 (entry), 2 (exit) or 3 (both). Any other value, or a null intent, throws and
     * leaves earlier settings untouched.
     */
    public GeoFenceLoaderBuilder setInterestPendingIntent(PendingIntent intent, int mask) throws IllegalArgumentException {
        if (intent == null || mask < 1 || mask > 3) {
            throw new IllegalArgumentException("illegal argument");
        }
        mFenceOption.interestMask = mask;
        mFenceOption.interestIntent = intent;
        return this;
    }

    public GeoFenceLoader build() throws IllegalArgumentException {
        // hasFences counts only fences that addFence accepted, so a builder whose fences were all
        // invalid or later removed cannot build.
        if (!mFenceOption.hasFences() || context == null || locationLoaderFactory == null || mFenceOption == null) {
            throw new IllegalArgumentException("illegal argument build");
        }
        // Passes mFenceOption itself, so every loader built from this builder shares its fences
        // and settings.
        return new GeoFenceLoader(context, locationLoaderFactory, mFenceOption);
    }

    static class FenceOption {
        /**
         * Changed only through the synchronized methods below, and read directly by the loader.
         */
        public ArrayList<GeoShape> fences;
        public LoadConfig loadConfig;
        /**
         * Stays zero until setInterestPendingIntent is called; the loader consults it only when
         * interestIntent is non-null.
         */
        public int interestMask;
        public PendingIntent interestIntent;

        public FenceOption() {
            this.fences = new ArrayList<GeoShape>();
            this.loadConfig = new LoadConfigImpl();
            interestMask = 0;
        }

        public boolean hasFences() {
            return fences.size() > 0;
        }

        public synchronized void addFence(GeoShape fence) throws IllegalArgumentException {
            if (fence == null) {
                throw new IllegalArgumentException("null argument");
            }
            // The limit is checked first, so with ten fences stored even a duplicate of an
            // existing fence throws instead of being ignored.
            if (fences.size() >= GEOFENCE_COUNT_MAX_LIMIT) {
                throw new IllegalArgumentException("too much fence in the list");
            }

            // Duplicates by equals are ignored silently, and shapes failing isValid are dropped
            // silently, so this method can return normally without adding anything.
            for (GeoShape f : fences) {
                if (f.equals(fence)) {
                    return;
                }
            }
            if (fence.isValid()) {
                fences.add(fence);
            }
        }

        public synchronized void clearFences() {
            fences.clear();
        }

        public synchronized void removeFence(GeoShape fence) {
            if (fence == null) {
                return;
            }
            Iterator<GeoShape> iterator = fences.iterator();
            if (iterator == null) {
                return;
            }
            while (iterator.hasNext()) {
                GeoShape geoShape = iterator.next();
                // Removes only the first match, by identity or equals; no match and null input are
                // both no-ops.
                if (geoShape == fence || geoShape.equals(fence)) {
                    iterator.remove();
                    return;
                }
            }
        }
    }
}
