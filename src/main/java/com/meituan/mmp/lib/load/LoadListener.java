package com.meituan.mmp.lib.load;

import com.meituan.mmp.lib.update.MMPPackageInfo;

public interface LoadListener {
    /**
     * synchronous: whether the package was there without a download.
     */
    void onResult(boolean synchronous, boolean success, MMPPackageInfo info);

    void onFailed();

    void onCancel();
}
