// Stand-in for the base SDK's analytics delegate (outside code; callers know it only as "a"): ids the analytics SDK
// keeps for the device.
package com.meituan.android.base.analyse;

public interface a {
    /** The union id. */
    String g();

    /** The app id. */
    int h();

    /** The union id the monitor reports under. */
    String l();
}
