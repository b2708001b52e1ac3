package com.meituan.android.common.statistics.Interface;

/**
 * An environment that also knows the app's version; without it the version is read from the package.
 */
public interface AppEnvironment extends StatisticsEnvironment {
    String getAppVersion();
}
