package com.meituan.retail.sdk.android.report.trace;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description: 使用埋点追踪工具 需要接入的业务单元
 */
public interface ITrace {

    /**
     * 打点级别
     * 0: 全新的事件，压入栈（打开新页面等）
     * 1: 重置栈，仅保留自身（切后台再返回等）
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Level {
    }


    /**
     * 当前track的id
     */
    String getTraceId();

    /**
     * 获取trace的名称
     */
    String getTraceName();

}
