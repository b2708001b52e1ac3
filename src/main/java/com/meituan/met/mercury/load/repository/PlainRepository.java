/*
 * A repository with only a name and a loader; the base constructor rejects an empty name.
 */
package com.meituan.met.mercury.load.repository;

import com.meituan.met.mercury.load.core.DownloadCallback;

/**
 * 基于Plain资源的仓库
 */
public class PlainRepository extends Repository {
    /**
     * 创建一个仓库
     */
    public PlainRepository(String name, DownloadCallback loader) {
        super(name, loader);
    }
}
