/*
 * Calls Jarvis.init(); ServiceLocator.init runs it once before building its singleton.
 */
package com.sankuai.meituan.mapsdk.mapcore;

public class JarvisInitializer {
    static void initJarvis() {
        com.sankuai.android.jarvis.Jarvis.init();
    }
}
