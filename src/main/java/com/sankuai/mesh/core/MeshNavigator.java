package com.sankuai.mesh.core;

import android.content.Context;

import com.sankuai.mesh.bean.MeshBaseUrl;
import com.sankuai.mesh.util.MeshUrlUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Routes a mesh call to the native service registered for it; a call no service takes goes to the first
 * of its downgrade targets that one takes, else it fails.
 */
public final class MeshNavigator {
    public static void navigate(Context context, MeshBaseUrl url, MeshResolveCallbacks.ResolveCallback callback) {
        if (isRegistered(url)) {
            invoke(context, url, callback);
            return;
        }
        ArrayList<MeshBaseUrl> downgrades = DowngradeManager.getDowngradeUrls(url);
        if (downgrades != null) {
            for (MeshBaseUrl downgrade : downgrades) {
                if (isRegistered(downgrade)) {
                    invoke(context, downgrade, callback);
                    return;
                }
            }
        }
        callback.onResolved(MeshUrlUtil.createErrorUrl("no service for " + url.getService() + "/" + url.getApi()));
    }

    private static boolean isRegistered(MeshBaseUrl url) {
        return MeshMethodRegistry.hasService(url.getService()) && MeshMethodRegistry.hasMethod(url.getService(), url.getApi());
    }

    private static void invoke(Context context, MeshBaseUrl url, MeshResolveCallbacks.ResolveCallback callback) {
        try {
            Class<? extends MeshResolveCallbacks> type = MeshMethodRegistry.getServiceClass(url.getService());
            Method method = type.getDeclaredMethod(MeshMethodRegistry.getMethodName(url.getApi()),
                    Context.class, MeshBaseUrl.class, MeshResolveCallbacks.ResolveCallback.class);
            method.setAccessible(true);
            method.invoke(type.newInstance(), context, url, callback);
        } catch (Exception e) {
            callback.onResolved(MeshUrlUtil.createErrorUrl(String.valueOf(e.getCause() != null ? e.getCause() : e)));
        }
    }
}
