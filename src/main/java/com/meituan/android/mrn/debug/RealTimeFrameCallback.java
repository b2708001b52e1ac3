/*
 * Frame callback that writes the current wall-clock time into a DebugTimer on each frame while
 * monitoring is on.
 */
package com.meituan.android.mrn.debug;

import com.meituan.android.mrn.monitor.MonitorFlags;

public class RealTimeFrameCallback extends com.facebook.react.modules.core.a.a_2 {
    private DebugTimer timer;
    private com.facebook.react.modules.core.a choreographer;

    public RealTimeFrameCallback(DebugTimer timer, com.facebook.react.modules.core.a choreographer) {
        this.timer = timer;
        this.choreographer = choreographer;
        if (choreographer != null) {
            choreographer.a(this); // 开始回调
        }
    }

    @Override
    public void b(long frameTimeNanos) {
        // With monitoring off, or a null timer or choreographer, it returns without calling
        // choreographer.a again, so the per-frame loop stops.
        if (!MonitorFlags.enabled || timer == null || choreographer == null) {
            return;
        }
        timer.setRealTime(System.currentTimeMillis());
        if (timer.running) {
            choreographer.a(this); // 递归注册下一帧回调函数
        }
    }
}
