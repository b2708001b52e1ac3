package com.meituan.retail.c.android.ui.popup;

/**
 * 弹框/浮层的抽象，此接口用以在并发情况下管理弹框(浮层).
 */

public interface PopupTask extends Comparable<PopupTask> {

    /**
     * 显示弹框
     */
    void show();

    /**
     * 优先级
     *
     * @return 优先级值
     */
    int getPriority();
}
