package com.meituan.android.common.locate.locator;

/**
 * Saves the cell-only answer just cached under the task's cell key to the database.
 */
class SaveCellGearsInfoTask implements Runnable {
    final GearsLocateTask task;
    final GearsLocator.GearsInfo cgiInfo;

    SaveCellGearsInfoTask(final GearsLocateTask task, final GearsLocator.GearsInfo cgiInfo) {
        this.task = task;
        this.cgiInfo = cgiInfo;
    }

    @Override
    public void run() {
        this.task.gearsLocator.dbManager.save(this.task.cellGearsKey, this.cgiInfo);
    }
}
