/*
 * A repository that holds one key and value pair beside the name and loader, both fixed at
 * construction.
 */
package com.meituan.met.mercury.load.repository;

import com.meituan.met.mercury.load.core.DownloadCallback;

/**
 * 基于Pair资源的仓库
 */
public class PairRepository extends Repository {
    private final String key;
    private final String value;

    /**
     * 创建一个仓库
     */
    public PairRepository(String name, DownloadCallback loader, String key, String value) {
        // Key and value are not checked; only the name is validated, by the base constructor.
        super(name, loader);
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
