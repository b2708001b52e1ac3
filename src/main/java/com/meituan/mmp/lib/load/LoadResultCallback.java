package com.meituan.mmp.lib.load;

import com.meituan.mmp.lib.update.MMPPackageInfo;

public interface LoadResultCallback {
    void onResult(boolean synchronous, boolean success, MMPPackageInfo info);
}
