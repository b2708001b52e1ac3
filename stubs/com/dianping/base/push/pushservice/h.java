// Stand-in for the push SDK's config (outside code): what the app tells the SDK about itself.
package com.dianping.base.push.pushservice;

public abstract class h {
    /** Debug mode. */
    public abstract boolean a();

    /** The device id. */
    public abstract String b();

    /** The channel. */
    public abstract String c();

    /** The app's name. */
    public abstract String d();

    /** The click callback address. */
    public abstract String e();

    /** The large icon (before Lollipop). */
    public abstract int f();

    /** The small icon (before Lollipop). */
    public abstract int g();

    /** The small icon. */
    public abstract int h();

    /** The notification colour. */
    public abstract int i();
}
