/*
 * Runnable that HeaderLoadingView.a() posts to reset the header: it stops the image animation and
 * puts back the pull-down tip and down arrow, the same look d() sets.
 */
package com.meituan.retail.c.android.mrn.views.pullrefresh;

import com.meituan.retail.c.android.mrn.MrnResources;

final class ScrollDownTask implements Runnable {

    private final HeaderLoadingView header;

    /**
     * Built only through create, which takes the header whose fields run() changes.
     */
    private ScrollDownTask(final HeaderLoadingView header) {
        this.header = header;
    }

    public static Runnable create(final HeaderLoadingView ptrHeader) {
        return new ScrollDownTask(ptrHeader);
    }

    @Override
    public void run() {
        header.arrowImage.clearAnimation();
        header.tipsText.setText(MrnResources.string.maicai_controls_category_refresh_scroll_down_tips);
        header.arrowImage.setImageResource(MrnResources.drawable.maicai_controls_category_scroll_down_arrow);
    }

}
