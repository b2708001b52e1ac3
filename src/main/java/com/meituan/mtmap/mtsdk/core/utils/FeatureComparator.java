/*
 * Orders map features by their "marker-sort-key" property, placing features flagged "key_toTop"
 * after the others when both features have a key; compare casts both arguments to Feature and
 * delegates to compareFeatures.
 */
package com.meituan.mtmap.mtsdk.core.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.mtmap.rendersdk.geojson.Feature;

import java.util.Comparator;

public class FeatureComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareFeatures((Feature) lhs, (Feature) rhs);
    }

    /**
     * Null features or null properties compare as equal. A feature without "marker-sort-key" sorts
     * before one that has it, and two features without it compare as equal.
     */
    public int compareFeatures(Feature lhs, Feature rhs) {
        if (lhs != null && rhs != null) {
            JsonObject lObject = lhs.getProperties();
            JsonObject rObject = rhs.getProperties();
            if (lObject == null || rObject == null) {
                return 0;
            }
            JsonElement lAlwaysOnTop = lObject.get("key_toTop");
            JsonElement rAlwaysOnTop = rObject.get("key_toTop");
            // A missing key_toTop counts as false.
            boolean lHasAlwaysOnTop = lAlwaysOnTop != null && lAlwaysOnTop.getAsBoolean();
            boolean rHasAlwaysOnTop = rAlwaysOnTop != null && rAlwaysOnTop.getAsBoolean();

            if (lObject.has("marker-sort-key") &&
                    rObject.has("marker-sort-key")) {
                double lOffset = lObject.get("marker-sort-key").getAsDouble();
                double rOffset = rObject.get("marker-sort-key").getAsDouble();
                // 置顶
                if (lHasAlwaysOnTop && !rHasAlwaysOnTop) {
                    return 1;
                } else if (rHasAlwaysOnTop && !lHasAlwaysOnTop) {
                    return -1;
                }
                // Otherwise the keys are compared numerically, e.g. 1.5 against 3.0 returns -1.
                if (lOffset < rOffset) {
                    return -1;
                } else if (lOffset == rOffset) {
                    return 0;
                }
                return 1;
            } else {
                // Boolean.compare treats false as less than true, so a feature without the key
                // sorts before one with it, and the top flag is ignored in this branch.
                return Boolean.compare(lObject.has("marker-sort-key"), rObject.has("marker-sort-key"));
            }
        }

        return 0;
    }
}
