/*
 * Callbacks for compass accuracy changes and heading values.
 */
package com.meituan.mtmap.mtsdk.core.location;

interface HeadingListener {
    void onAccuracyChanged(int accuracy);
    void onHeadingChanged(float heading);
}
