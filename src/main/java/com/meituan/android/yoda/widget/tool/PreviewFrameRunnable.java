/*
 * Holds a CameraManager and two int values fixed at creation. When run, it passes both values, in
 * the same order, to the manager's _lambda$onPreviewFrame$92, so the call can be deferred to
 * wherever the Runnable is posted.
 */
package com.meituan.android.yoda.widget.tool;

final class PreviewFrameRunnable implements Runnable {
    private final CameraManager manager;
    private final int firstValue;
    private final int secondValue;

    private PreviewFrameRunnable(CameraManager manager, int firstValue, int secondValue) {
        this.manager = manager;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    public static Runnable create(CameraManager manager, int firstValue, int secondValue) {
        return new PreviewFrameRunnable(manager, firstValue, secondValue);
    }

    @Override
    public void run() {
        this.manager._lambda$onPreviewFrame$92(this.firstValue, this.secondValue);
    }
}
