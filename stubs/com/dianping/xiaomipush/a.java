// Stand-in for the Xiaomi vendor push (outside code; the vendor's service can't be had): keeps its app id and key.
package com.dianping.xiaomipush;

public class a {
    public final String appId;
    public final String appKey;

    public a(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
