package com.meituan.mmp.lib.load;

/**
 * Loads the sub-package a page path needs.
 */
public interface PackageLoader {
    boolean isLoaded(String path);

    /**
     * block: shows a loading dialog meanwhile.
     */
    void loadPackage(String packagePath, boolean block, LoadListener listener);
}
