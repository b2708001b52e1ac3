/*
 * Map view that the host drives by forwarding its own lifecycle calls; getMap returns the QcsMap
 * it shows.
 */
package com.meituan.qcs.android.map.interfaces;

import android.os.Bundle;

/**
 * 地图布局,实现和生命周期同步
 */

public interface MapView2 {

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    QcsMap getMap();

}
