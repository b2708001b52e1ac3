/*
 * A repository that also carries a set of dependency names, kept as the same reference it was
 * given.
 */
package com.meituan.met.mercury.load.repository;

import com.meituan.met.mercury.load.core.DownloadCallback;

import java.util.Set;

/**
 * 基于DependencySet资源的仓库
 */
public class DependencySetRepository extends Repository {
    private final Set<String> dependencies;

    /**
     * 创建一个基于DependencySet资源的仓库
     */
    public DependencySetRepository(String name, DownloadCallback loader, Set<String> dependencies) {
        super(name, loader);
        this.dependencies = dependencies;
    }

    /**
     * Returns that same set, so changes made through it are seen by every holder.
     */
    public Set<String> getDependencies() {
        return dependencies;
    }
}
