/*
 * Callbacks AppStatusMonitor invokes when the app as a whole gains or loses foreground.
 */
package com.meituan.retail.client.android.app;

public interface ForegroundListener {

    public void onForeground();

    public void onBackground();
}
