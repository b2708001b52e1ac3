/*
 * Holds an in-memory map from route key to HornMrnModel. Copies a model's fields, plus defaults
 * for the current POI and theme, into a launch Bundle.
 */
package com.meituan.retail.c.android.mrn.router;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.meituan.retail.c.android.mrn.MrnBridge;
import com.meituan.retail.c.android.poi.PoiManager;

import java.util.Map;

public class MrnRouteTable {
    private static Map<String, HornMrnModel> modelMap = new ArrayMap<>();

    /**
     * Returns null for an unknown key as well as for an empty map.
     */
    public static HornMrnModel findModel(@NonNull String key) {
        if (modelMap.isEmpty()) {
            return null;
        }
        return modelMap.get(key);
    }

    public static void fillBundle(@Nullable HornMrnModel mrnModel, @Nullable Bundle bundle) {
        if (mrnModel == null || bundle == null) {
            return;
        }
        bundle.putString("mrn_biz", "maicai");
        // Each non-empty model string overwrites its bundle key, while an empty one leaves any
        // value already in the bundle; modal is always written.
        if (!TextUtils.isEmpty(mrnModel.entryName)) {
            bundle.putString("mrn_entry", mrnModel.entryName);
        }
        if (!TextUtils.isEmpty(mrnModel.componentName)) {
            bundle.putString("mrn_component", mrnModel.componentName);
        }
        if (!TextUtils.isEmpty(mrnModel.skeletonName)) {
            bundle.putString("mrn_skeleton", mrnModel.skeletonName);
        }
        if (!TextUtils.isEmpty(mrnModel.minVersion)) {
            bundle.putString("mrn_min_version", mrnModel.minVersion);
        }
        bundle.putBoolean("modal", mrnModel.modal);
        // poiId, poiBiz and theme are only defaults, so a value the caller already put in the
        // bundle wins. poiId is added only when PoiManager reports a valid POI, whereas poiBiz is
        // added whatever that state is.
        if (bundle.get("poiId") == null && PoiManager.getInstance().isPoiValid()) {
            bundle.putLong("poiId", PoiManager.getInstance().getPoiId());
        }
        if (bundle.get("poiBiz") == null) {
            bundle.putLong("poiBiz", PoiManager.getInstance().getBizId());
        }
        if (bundle.get("theme") == null) {
            bundle.putString("theme", MrnBridge.getBizName());
        }
    }
}
