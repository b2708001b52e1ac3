// Stand-in for the Titans UI: the title-bar icons of a page (the platform's own icons).
package com.dianping.titans.ui;

public class UiConfig {
    public int getShareIconResId() {
        return android.R.drawable.ic_menu_share;
    }

    public int getBackIconResId() {
        return android.R.drawable.ic_media_previous;
    }

    public int getSearchIconResId() {
        return android.R.drawable.ic_menu_search;
    }

    public int getCustomBackIconResId() {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }
}
