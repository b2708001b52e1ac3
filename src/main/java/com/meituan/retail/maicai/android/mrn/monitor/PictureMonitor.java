/*
 * Times each target from a(Object) until a completion call and passes the duration to
 * MonitorService.pv. The failure and success overloads of a read the start time, report it and
 * remove the entry, so each target is timed once per start.
 */
package com.meituan.retail.maicai.android.mrn.monitor;

import com.dianping.monitor.impl.MonitorService;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.squareup.picasso.Picasso;

import java.util.WeakHashMap;

/**
 * 资源监控
 * <br>
 * 目前只上报图片的网络请求指标
 */
public class PictureMonitor extends MonitorService implements Picasso.d {

    /**
     * Weak keys let entries for targets that are garbage-collected before a completion call
     * disappear instead of accumulating.
     */
    private WeakHashMap<Object, Long> startTimes = new WeakHashMap<>();

    public PictureMonitor() {
        super(AppDelegate.getAppContext(), AppDelegate.getEnvironment().getMonitorAppId());
    }

    @Override
    protected String getUnionid() {
        return UuidProvider.getNullableUuid();
    }

    // only loads slower than 150 ms are reported
    private void reportLoad(int errorCode, int loadTime, int size) {
        if (loadTime > 150) {
            pv(0L, "mall.example/picture", 0, 0, errorCode, 0, size, loadTime);
        }
    }

    @Override
    public void a(Object target) {
        startTimes.put(target, System.currentTimeMillis());
    }

    @Override
    public void a(Exception e, Object url, Object target, boolean inCache) {
        reportFailure(url, target);
        startTimes.remove(target);
    }

    @Override
    public void a(Object source, Object url, Object target, boolean inCache, boolean blur) {
        // Cached loads are not reported, but their start time is still discarded.
        if (!inCache) {
            reportSuccess(url, target);
        }
        startTimes.remove(target);
    }

    private void reportFailure(Object url, Object target) {
        Long startTime = startTimes.get(target);
        // Without a recorded start, loadTime stays 0 and is never reported. A load that starts at
        // 1000 ms and fails at 1400 ms reports 400 with error code -1.
        int loadTime = 0;
        if (startTime != null) {
            loadTime = (int) (System.currentTimeMillis() - startTime);
        }
        reportLoad(-1, loadTime, 0);
    }


    private void reportSuccess(Object url, Object target) {
        Long startTime = startTimes.get(target);
        int loadTime = 0;
        if (startTime != null) {
            loadTime = (int) (System.currentTimeMillis() - startTime);
        }
        reportLoad(0, loadTime, 0);
    }

}
