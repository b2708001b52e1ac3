// Stand-in for the monitor (cat) SDK's reporter base: the metrics server can't be reached, so each
// report is written to the log as a line with the app id and the subclass's union id.
package com.dianping.monitor.impl;

import android.content.Context;
import android.util.Log;

import java.util.List;

public abstract class a {

    private final int appId;
    private int crashMonitorTimes;

    protected a(Context context, int appId) {
        this.appId = appId;
    }

    protected abstract String getUnionid();

    public void pv(long time, String command, int network, int tunnel, int code, int requestBytes,
                   int responseBytes, int responseTime) {
        Log.i("cat", "pv app=" + appId + " unionid=" + getUnionid() + " command=" + command + " code=" + code
                + " time=" + responseTime);
    }

    /** A sample with the server address that answered. */
    public void pv3(long time, String command, int network, int tunnel, int code, int requestBytes,
                    int responseBytes, int responseTime, String ip) {
        pv(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime);
    }

    /** Caps how many crash logs a day are sent. */
    public void setCrashMonitorTimes(int times) {
        crashMonitorTimes = times;
    }

    public void uploadCrashLog(long time, String requestCode, String version, String text, String category) {
        Log.e("cat", "crash app=" + appId + " unionid=" + getUnionid() + " code=" + requestCode + " version=" + version
                + " category=" + category + " limit=" + crashMonitorTimes + "\n" + text);
    }

    /** The addresses a host name was resolved to. */
    public void uploadDNS(String host, List<String> ips) {
        Log.i("cat", "dns app=" + appId + " unionid=" + getUnionid() + " host=" + host + " ips=" + ips);
    }
}
