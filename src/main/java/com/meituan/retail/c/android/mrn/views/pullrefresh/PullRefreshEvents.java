/*
 * Names the two events these views send to JS; toString gives the name used both as the event key
 * and as its registration name.
 */
package com.meituan.retail.c.android.mrn.views.pullrefresh;

public enum PullRefreshEvents {
    ON_REFRESH("onRefresh"),
    PULL_Y("onPullY");

    private final String mName;

    PullRefreshEvents(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
