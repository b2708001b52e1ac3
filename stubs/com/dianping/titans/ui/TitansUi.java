// Stand-in for the Titans UI: the page chrome around the web view (title bar, its progress).
package com.dianping.titans.ui;

public interface TitansUi {
    void setLoadingVisible(boolean visible);

    void setProgressColor(int color);
}
