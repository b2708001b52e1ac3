/*
 * The base holder for a named repository and its download callback; both fields are set once, in
 * the constructor.
 */
package com.meituan.met.mercury.load.repository;

import android.text.TextUtils;

import com.meituan.met.mercury.load.core.DDLoaderException;
import com.meituan.met.mercury.load.core.DownloadCallback;

/**
 * 仓库（Plain，Pair，DependencySet）的基类
 */
public class Repository {
    private final String name;
    private final DownloadCallback loader;

    /**
     * 创建仓库
     */
    public Repository(String name, DownloadCallback loader) {
        // A null or empty name fails with DDLoaderException; the loader is stored without a null
        // check.
        if (TextUtils.isEmpty(name)) {
            throw new DDLoaderException(DDLoaderException.INVALID_NAME);
        }
        this.name = name;
        this.loader = loader;
    }

    public String getName() {
        return name;
    }

    public DownloadCallback getLoader() {
        return loader;
    }
}
