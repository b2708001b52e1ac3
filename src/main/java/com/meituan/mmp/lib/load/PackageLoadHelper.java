/*
 * Wraps a PackageLoader and folds every outcome into one LoadResultCallback. A path that is
 * already loaded is answered synchronously with (true, true, null) and returns true. Otherwise a
 * load is started and false is returned, and the result arrives later.
 */
package com.meituan.mmp.lib.load;

import com.meituan.mmp.lib.update.MMPPackageInfo;

public class PackageLoadHelper {

    private final PackageLoader packageLoader;

    public PackageLoadHelper(PackageLoader packageLoader) {
        this.packageLoader = packageLoader;
    }

    /**
     * 显示加载框的加载方法
     *
     * @param path 加载的包文件路径
     * @return 若已经是加载过的包，直接返回true，否则返回false
     */
    public boolean load(final String path, LoadResultCallback callbackResult) {
        // Always shows the loading dialog by passing true for showDialog.
        return loadPackage(path, true, callbackResult);
    }

    /**
     * 加载包，若加载的包没有准备好，返回false, callbackResult参数将在异步获取加载结果后触发回调
     * 若加载的包已经准备好了，同步回调callbackResult并返回true
     * @param path 加载的包文件路径
     * @param showDialog 是否显示加载圈
     * @param callbackResult 获取加载结果时触发回调
     */
    public boolean loadPackage(final String path, boolean showDialog, LoadResultCallback callbackResult) {
        // A null loader is only caught here, so every call fails rather than construction.
        if (packageLoader == null) {
            throw new RuntimeException("mPackageLoader must not be null");
        }
        if (packageLoader.isLoaded(path)) {
            // The callback fires before this method returns, so callers must handle it running
            // inline.
            if (callbackResult != null) {
                callbackResult.onResult(true, true, null);
            }
            return true;
        } else {
            packageLoader.loadPackage(path, showDialog, new LoadListener() {
                @Override
                public void onResult(boolean synchronous, boolean success, MMPPackageInfo info) {
                    if ( callbackResult != null) {
                        callbackResult.onResult(synchronous, success, info);
                    }
                }

                // Failure and cancel are forwarded to callbackResult as an unsuccessful
                // onResult.
                @Override
                public void onFailed() {
                    if (callbackResult != null) {
                        callbackResult.onResult(false, false, null);
                    }
                }

                @Override
                public void onCancel() {
                    onFailed();
                }
            });
            // False means only that loading has started; success or failure comes later through
            // callbackResult.
            return false;
        }
    }
}
