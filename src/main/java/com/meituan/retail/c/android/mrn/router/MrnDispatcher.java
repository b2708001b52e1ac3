/*
 * Routes URI requests to MRN pages. dispatch and createIntent first look for a HornMrnModel in
 * MrnRouteTable, where a hit is used as is. If there is none, they look in AppConfig2 under the
 * same key, where the stored JSON is parsed and must pass the app version check. A matched model
 * is written into the request bundle by MrnRouteTable.fillBundle and a speed-meter task is
 * created. The page then opens either as a modal or through a "/mrn" URI whose query mirrors the
 * bundle's simple values.
 */
package com.meituan.retail.c.android.mrn.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.metrics.speedmeter.SpeedMeterTasks;
import com.meituan.retail.c.android.app.config.AppConfig2;
import com.meituan.retail.c.android.mrn.mrn.MallMrnActivity;
import com.meituan.retail.c.android.mrn.mrn.MallMrnModal;
import com.meituan.retail.c.android.mrn.mrn.MrnBundleUtils;
import com.meituan.retail.c.android.utils.BundleUtils;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.c.android.utils.Navigator;
import com.meituan.retail.c.android.utils.ScreenUtil;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.Set;

public class MrnDispatcher {
    /**
     * Base of every URI built by buildUri; bundle values are appended to it as query parameters.
     */
    private static String mrnPath = "/mrn";
    private static Gson gson;

    /**
     * Returns true only when a page was opened. A null request, URI or context, an empty path, or
     * an unmatched or unsupported model returns false so the caller can pass the request on.
     */
    public static boolean dispatch(UriRequest request) {
        if (request == null) {
            return false;
        }
        Uri uri = request.getUri();
        if (uri == null) {
            return false;
        }
        Context context = request.getContext();
        if (context == null) {
            return false;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Keyed by the URI path alone, so query parameters do not affect the lookup.
        HornMrnModel model = MrnRouteTable.findModel(path);
        LogUtils2.log("MrnDispatcher dispatch()", "path: " + path + ", model: " + model);
        if (model != null) {
            //打点
            openModel(request, context, model);
            //表示已经处理完成
            return true;
        }
        model = loadModelFromConfig(uri.getPath());
        if (model == null || !isVersionSupported(model, context)) {
            return false;
        }
        openModel(request, context, model);
        return true;
    }


    private static void openModel(UriRequest request, Context context, HornMrnModel model) {
        trackSpeed(model.entryName, model.componentName);
        // The modal path skips buildUri and hands the filled bundle straight to MallMrnModal. It
        // adds a metrics task name built with the same joinKey call that trackSpeed uses.
        if (model.modal) {
            Bundle bundle = BundleUtils.getExtras(request);
            int requestCode = Navigator.getRequestCode(request);
            MrnRouteTable.fillBundle(model, bundle);
            bundle.putString("modal_metrics_task_name", MrnBundleUtils.joinKey(model.entryName, model.componentName));
            MallMrnModal.start(context, requestCode, bundle);
        } else {
            Bundle bundle = BundleUtils.getExtras(request);
            // Filled before buildUri so the keys fillBundle adds also appear in the URI query.
            MrnRouteTable.fillBundle(model, bundle);
            int requestCode = Navigator.getRequestCode(request);
            Navigator.open(context, buildUri(bundle).toString(), bundle, requestCode);
        }
    }

    /**
     * Null and other types such as Character, Byte, arrays or nested Bundles fail here, so
     * buildUri drops them.
     */
    public static boolean isPrimitiveValue(Object object) {
        return object instanceof Integer
                || object instanceof String
                || object instanceof Short
                || object instanceof Long
                || object instanceof Float
                || object instanceof Double
                || object instanceof Boolean;

    }

    /**
     * Example: a bundle holding mrn_entry "a", poiId 5L and modal true gives "/mrn" with those
     * three as query parameters in keySet order, while a Parcelable value is left out. A null or
     * empty bundle gives plain "/mrn".
     */
    @NonNull
    private static Uri buildUri(Bundle bundle) {
        Uri uri = Uri.parse(mrnPath);
        if (bundle == null) {
            return uri;
        }
        Set<String> keys = bundle.keySet();
        if (keys == null || keys.size() == 0) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon();
        for (String key : keys) {
            Object object = bundle.get(key);
            if (isPrimitiveValue(object)) {
                builder.appendQueryParameter(key, object.toString());
            }
        }
        return builder.build();
    }

    /**
     * Same lookup order as dispatch: a table model needs no version check, a config model must
     * match the app version. Returns null when nothing matches or context is null.
     */
    public static Intent createIntent(Context context, String url, Bundle bundle) {
        // Here the url string itself is the lookup key. A table hit is ignored when context is
        // null; control falls through to the config lookup, which then returns null.
        HornMrnModel model = MrnRouteTable.findModel(url);
        if (model != null && context != null) {
            MrnRouteTable.fillBundle(model, bundle);
            trackSpeed(model.entryName, model.componentName);
            return createIntent(context, bundle);
        } else {
            model = loadModelFromConfig(url);
            if (context == null || model == null) {
                return null;
            }
            if (isVersionSupported(model, context)) {
                MrnRouteTable.fillBundle(model, bundle);
                trackSpeed(model.entryName, model.componentName);
                return createIntent(context, bundle);
            } else {
                return null;
            }
        }

    }

    /**
     * The bundle travels twice: once as extras, and once as the query of the data URI built from
     * its simple values.
     */
    public static Intent createIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MallMrnActivity.class);
        intent.setData(buildUri(bundle));
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Reads a JSON string stored under the key in AppConfig2; an empty value or JSON that fails to
     * parse gives null.
     */
    private static HornMrnModel loadModelFromConfig(String key) {
        String jsonUrl = AppConfig2.getInstance().getString(key);
        if (!TextUtils.isEmpty(jsonUrl)) {
            try {
                return getGson().fromJson(jsonUrl, HornMrnModel.class);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private static boolean isVersionSupported(HornMrnModel model, Context context) {
        if (context == null) {
            return false;
        }
        int versionCode = ScreenUtil.getVersionCode(context.getApplicationContext());
        return model != null && model.supportsVersion(versionCode);
    }

    private static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /***
     * 启动速度监控
     */
    public static void trackSpeed(String entryName, String componentName) {
        // A new task is created for every opened page, named by joining the entry and component
        // names.
        String taskName = MrnBundleUtils.joinKey(entryName, componentName);
        LogUtils2.log("MRNSpeedTrack", "create task for " + taskName);
        SpeedMeterTasks.createTask(taskName, true);
    }
}
