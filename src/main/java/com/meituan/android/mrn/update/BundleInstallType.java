package com.meituan.android.mrn.update;

/**
 * 包安装方式
 */
public enum BundleInstallType {
    /**
     * 已废弃的旧接口逻辑
     */
    LEGACY,
    /**
     * 新版差量更新逻辑
     */
    DIFF,
    /**
     * 新版全量逻辑
     */
    WHOLE,
    /**
     * 本地文件安装
     */
    LOCAL
}
