/*
 * Base activity that owns a TraceProxy and drives it from the lifecycle. onCreate builds the proxy
 * from the overridable level, enable flag and name, then attaches it. Each resume after the first
 * moves the trace stack back to this page. With the default isTraceEnabled of false, the proxy
 * ignores both calls.
 */
package com.meituan.retail.sdk.android.report.trace;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.base.SupportLifecycleActivity;

/**
 * @Description: activity 对trace的提供 分析追踪
 */
public class TraceActivity extends SupportLifecycleActivity
        implements ITrace {

    private TraceProxy traceProxy;
    private boolean hasResumed = false;

    public int getTraceLevel() {
        return 0;
    }

    public boolean isTraceEnabled() {
        return false;
    }

    @Override
    public String getTraceName() {
        return null;
    }

    /**
     * 加入当前trace栈，onCreate时调用
     * isTraceEnabled返回false时不做任何处理
     */
    public void attachTrace() {
        if (traceProxy != null) {
            traceProxy.attachToTargetPage();
        }
    }

    public  void resumeTrace(){
        if(traceProxy != null){
            traceProxy.backToResume();
        }
    }
    /**
     * 获取当前trace实例的id
     */
    @Override
    public String getTraceId() {
        if (traceProxy == null) {
            return "";
        }
        return traceProxy.getTraceId();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        traceProxy = new TraceProxy(getTraceLevel(), isTraceEnabled(), getTraceName());
        attachTrace();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, which has already attached the proxy, so only later
        // resumes truncate or reset the stack.
        if(hasResumed){
            resumeTrace();
        }
        if(!hasResumed){
            hasResumed = true;
        }
    }
}
