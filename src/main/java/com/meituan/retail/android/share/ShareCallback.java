/*
 * Main-thread listener for a share-image run: a start, then a saved file path or an error text.
 */
package com.meituan.retail.android.share;

import android.support.annotation.UiThread;

public interface ShareCallback {
    @UiThread
    void onStart();

    @UiThread
    void onSuccess(String filePath);

    @UiThread
    void onError(String msg);
}
