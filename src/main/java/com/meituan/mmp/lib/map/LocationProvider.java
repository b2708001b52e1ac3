package com.meituan.mmp.lib.map;

/**
 * A location source the host hands the engine (IEnvInfo.newLocationLoader): started with a
 * listener and a coordinate type, results go to the listener until stop.
 */
public interface LocationProvider {
    void start(LocationListener2 listener, String type);

    void stop();
}
