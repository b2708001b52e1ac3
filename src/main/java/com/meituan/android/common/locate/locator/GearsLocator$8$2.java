package com.meituan.android.common.locate.locator;

/**
 * Saves the answer just cached under the task's Wi-Fi key to the database.
 */
class GearsLocator$8$2 implements Runnable {
    final GearsLocator$8 this$1;

    GearsLocator$8$2(final GearsLocator$8 outer) {
        this.this$1 = outer;
    }

    @Override
    public void run() {
        this.this$1.gearsLocator.dbManager.save(this.this$1.wifiGearsKey, this.this$1.gearsInfo);
    }
}
