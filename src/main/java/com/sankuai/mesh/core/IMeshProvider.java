package com.sankuai.mesh.core;

/**
 * The app mesh runs in.
 */
public interface IMeshProvider {
    String getAppName();

    String getAppVersion();
}
