package com.meituan.android.common.locate.locator;

/**
 * Saves the answer just cached under the task's Wi-Fi key to the database.
 */
class SaveWifiGearsInfoTask implements Runnable {
    final GearsLocateTask task;

    SaveWifiGearsInfoTask(final GearsLocateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.gearsLocator.dbManager.save(this.task.wifiGearsKey, this.task.gearsInfo);
    }
}
