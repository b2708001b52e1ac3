package com.meituan.android.common.locate.locator;

/**
 * Saves the cell-only answer just cached under the task's cell key to the database.
 */
class GearsLocator$8$3 implements Runnable {
    final GearsLocator$8 this$1;
    final GearsLocator.GearsInfo cgiInfo;

    GearsLocator$8$3(final GearsLocator$8 outer, final GearsLocator.GearsInfo cgiInfo) {
        this.this$1 = outer;
        this.cgiInfo = cgiInfo;
    }

    @Override
    public void run() {
        this.this$1.gearsLocator.dbManager.save(this.this$1.cellGearsKey, this.cgiInfo);
    }
}
