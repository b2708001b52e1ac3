/*
 * Holds one page's trace identity and applies its level to the shared TraceStack. Attaching
 * generates a fresh id; then level 1 resets the stack to this entry alone, and any other level
 * pushes it. Returning to the page resets the stack for level 1 and otherwise cuts it back to this
 * entry. Every stack-changing method does nothing when tracing is disabled.
 */
package com.meituan.retail.sdk.android.report.trace;

import com.meituan.retail.c.android.utils.LogUtils2;

/**
 * @Description: 代理类 用于页面等需要打点的业务单元
 */
public class TraceProxy implements ITrace {
    private int level;
    private boolean enabled;
    private String traceName;
    /**
     * Null until attachToTargetPage or refreshTraceId runs with tracing enabled; this is the value
     * that appears in the stack path.
     */
    private String currentTraceId;
    private final String TAG = "TraceProxy";

    public TraceProxy(@Level int level, boolean enabled, String traceName){
        this.level = level;
        this.enabled = enabled;
        this.traceName = traceName;
    }
    @Level
    public int getLevel() {
        return level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 获取trace的名称
     */
    @Override
    public String getTraceName() {
        return traceName;
    }

    /**
     * 附加到当前栈中
     * 无论是否存在 都新生orid
     */
    public void attachToTargetPage() {
        if (!isEnabled())return;
        LogUtils2.debug(TAG, "attachToTargetPage");
        // The id is replaced before the stack changes, so the logged path already shows the new
        // id.
        currentTraceId = TraceStack.getInstance().generateTraceId(traceName);
        switch (getLevel()){
            case 0:
                TraceStack.getInstance().push(this);
                break;
            case 1:
                TraceStack.getInstance().reset(this);
                break;
            default:
                TraceStack.getInstance().push(this);
                break;
        }

        LogUtils2.debug(TAG, "attachToTargetPage#" + TraceStack.getInstance().getTracePath());
    }

    /**
     * 返回当前界面
     */
    public void backToResume() {
        if (!isEnabled())return;
        LogUtils2.debug(TAG, "backToResume");
        switch (getLevel()){
            case 0:
                // Drops every entry above this one; if this proxy is not in the stack, nothing
                // changes.
                TraceStack.getInstance().truncateTo(this);
                break;
            case 1:
                TraceStack.getInstance().reset(this);
                break;
            default:
                TraceStack.getInstance().truncateTo(this);
                break;
        }
        LogUtils2.debug(TAG, "backToResume#" + TraceStack.getInstance().getTracePath());
    }

    /**
     * 移除自己TraceStack的路径中
     */
    public void removeSelf() {
        if (!isEnabled())return;
        TraceStack.getInstance().remove(this);
        LogUtils2.debug(TAG, "removeSelf#" + TraceStack.getInstance().getTracePath());
    }


    /**
     * 获取当前trace 实例的 traceId
     * @return traceId
     */
    @Override
    public String getTraceId() {
        return currentTraceId;
    }

    /**
     * 更新当前的trace orid
     */
    public void refreshTraceId() {
        if (!isEnabled())return;
        // Only the id changes and the stack position stays, so later paths show the new id in the
        // same place.
        currentTraceId = TraceStack.getInstance().generateTraceId(traceName);
    }

}
