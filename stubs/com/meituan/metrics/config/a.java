// Stand-in for the metrics SDK's config (outside code): the values each sample carries and the crash report limit.
package com.meituan.metrics.config;

import com.meituan.snare.q;

public abstract class a {
    /** The device's uuid. */
    public abstract String a();

    /** The channel. */
    public abstract String b();

    /** The product or tenant. */
    public abstract String c();

    /** The city id. */
    public abstract long l();

    /** The device model. */
    public abstract String f();

    /** The crash report limit. */
    public abstract q d();
}
