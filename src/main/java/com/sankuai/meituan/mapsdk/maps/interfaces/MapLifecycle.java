/*
 * Lifecycle calls a map view receives, from onCreate with saved state through onDestroy, plus a
 * setPadding call.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.os.Bundle;

public interface MapLifecycle {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void setPadding(int left, int top, int right, int bottom);

    void onResume();

    void onPause();

    void onDestroy();
}
