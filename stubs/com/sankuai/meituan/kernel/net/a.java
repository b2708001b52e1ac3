// Stand-in for the kernel network SDK's identity source (outside code; callers know it only as "a"): what the app
// tells the shared network clients about the user and device.
package com.sankuai.meituan.kernel.net;

public interface a {
    /** The signed-in user's id, -1 when nobody is signed in. */
    long a();

    /** The city id. */
    long b();

    /** The device uuid. */
    String c();

    /** The app id. */
    int d();
}
