/*
 * Caches the UUID fetched asynchronously through GetUUID, and the local id from AppUtil, in
 * volatile fields. Values set on a callback thread are therefore seen by readers on other threads.
 * getNullableUuid returns whatever is cached and starts a load when nothing is; getNonNullUuid
 * falls back to the local id.
 */
package com.meituan.retail.c.android.base.uuid;

import android.content.Context;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDListener;

public final class UuidProvider {
    private static volatile String cachedUuid;
    private static volatile String localId;

    /**
     * Loads the UUID asynchronously unless one is already cached; the listener is only notified after a load.
     */
    @AnyThread
    public static void loadUuid(UuidLoadListener listener) {
        LogUtils2.log("retail_uuid", "UuidProvider#load");
        if (!TextUtils.isEmpty(cachedUuid)) {
            return;
        }
        GetUUID.getInstance().getUUID(AppDelegate.getAppContext(), new UUIDListener() {
            @Override
            public void notify(Context context, String uuid) {
                LogUtils2.log("retail_uuid", "UuidProvider#load uuid: " + uuid);
                // The cache is set before the listener runs, so the listener and any later
                // getNullableUuid see the same value.
                UuidProvider.cachedUuid = uuid;
                if (listener != null) {
                    listener.onLoadComplete(UuidProvider.cachedUuid);
                }
            }
        });
    }

    @AnyThread
    @Nullable
    public static String getNullableUuid() {
        LogUtils2.log("retail_uuid", "UuidProvider#getNullableUuid sCachedUuid:" + cachedUuid + ", " + LogUtils2.getCallerInfo());
        if (TextUtils.isEmpty(cachedUuid)) {
            // The load completes through a callback, so this call may still return null or empty;
            // later calls see the loaded value.
            loadUuid(null);
        }
        return cachedUuid;
    }

    @NonNull
    @WorkerThread
    public static String getNonNullUuid() {
        LogUtils2.log("retail_uuid", "UuidProvider#getNonNullUuid");
        String uuid = getNullableUuid();
        return !TextUtils.isEmpty(uuid) ? uuid : getLocalId();
    }


    @NonNull
    @WorkerThread
    public static String getLocalId() {
        // An empty result is not kept as found, so the next call asks AppUtil again.
        if (!TextUtils.isEmpty(localId)) {
            return localId;
        }
        localId = AppUtil.getLocalId(AppDelegate.getAppContext());
        return localId;
    }

    public interface UuidLoadListener {
        void onLoadComplete(String uuid);
    }
}
