// Stand-in for the monitoring SDK's MonitorService (outside code): the monitoring server can't be had, so each
// page-view sample (command, code, sizes, time) is logged and kept, the newest last.
package com.dianping.monitor.impl;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MonitorService {
    /** The samples sent so far, as "appId command code requestBytes responseBytes responseTime unionId". */
    public static final List<String> samples = Collections.synchronizedList(new ArrayList<String>());
    private final int appId;

    public MonitorService(Context context, int appId) {
        this.appId = appId;
    }

    protected String getUnionid() {
        return null;
    }

    public void pv(long timestamp, String command, int network, int tunnel, int code, int requestBytes,
                   int responseBytes, int responseTime) {
        String sample = appId + " " + command + " " + code + " " + requestBytes + " " + responseBytes + " "
                + responseTime + " " + getUnionid();
        Log.i("MonitorService", sample);
        samples.add(sample);
    }

    /** A sample with the server's ip and an extra text, which are not kept. */
    public void pv4(long timestamp, String command, int network, int tunnel, int code, int requestBytes,
                    int responseBytes, int responseTime, String ip, String extra) {
        pv(timestamp, command, network, tunnel, code, requestBytes, responseBytes, responseTime);
    }
}
