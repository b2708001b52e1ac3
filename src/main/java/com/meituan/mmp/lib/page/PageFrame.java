package com.meituan.mmp.lib.page;

import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.meituan.mmp.lib.engine.AppPage;
import com.meituan.mmp.lib.interfaces.EngineBridge;
import com.meituan.mmp.lib.page.coverview.CoverViewManager;

import org.json.JSONObject;

/**
 * One page of the app's page stack on screen: its renderer, filling the frame.
 */
public class PageFrame extends FrameLayout {
    private final AppPage page;
    private final String pagePath;
    private final EngineBridge bridge;
    private final CoverViewManager coverViewManager;

    public PageFrame(Context context, AppPage page, String pagePath, EngineBridge bridge) {
        super(context);
        this.page = page;
        this.pagePath = pagePath;
        this.bridge = bridge;
        if (page.getView().getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getView().getParent()).removeView(page.getView());
        }
        addView(page.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverViewManager = new CoverViewManager(context);
        addView(coverViewManager.getContainer(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The native views laid over this page.
     */
    public CoverViewManager getCoverViewManager() {
        return coverViewManager;
    }

    /**
     * Where the page's events go.
     */
    public EngineBridge getBridge() {
        return bridge;
    }

    public AppPage getPage() {
        return page;
    }

    public int getPageId() {
        return page.getId();
    }

    public String getPagePath() {
        return pagePath;
    }

    /**
     * Pages here are web pages, never the native ("fluent") renderer.
     */
    public boolean isFluent() {
        return false;
    }

    /**
     * The home key or the recent-apps key: the service hears it with the reason.
     */
    public void onSystemDialog(String reason) {
        bridge.publishEvent("onSystemDialog", "{\"reason\":" + JSONObject.quote(reason) + "}", getPageId());
    }

    /**
     * The page got taller again (the keyboard went away): the page hears it.
     */
    public void onLayoutExpanded() {
        page.subscribeHandler("onKeyboardHeightChange", "{\"height\":0}");
    }

    public void hideKeyboard(int flags) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), flags);
        }
    }

    public void onForeground() {
        page.getView().onResume();
    }

    public void onAppear() {
        setVisibility(VISIBLE);
    }

    public void onHide(int reason) {
        page.getView().onPause();
    }

    public void destroy() {
        removeAllViews();
        page.destroy();
    }
}
