/*
 * Public wrapper around a KnbPage: attaching creates and starts the page once, and lifecycle,
 * listener and state calls after that are forwarded to it. Calls made before attaching do nothing
 * and getters return null, because page, loadingController and pageActions are set only in
 * initPage. A static weak map links activities to the view they show; it is filled on attach and
 * by setHostActivity and cleared in onDestroy, so of(activity) can find the view.
 */
package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dianping.titans.ui.PageDelegate;
import com.dianping.titans.ui.TitansUi;
import com.sankuai.meituan.android.knb.listener.JsListener;
import com.sankuai.meituan.android.knb.listener.LoadListener;
import com.sankuai.meituan.android.knb.listener.PageCallback;
import com.sankuai.meituan.android.knb.listener.PageListener;
import com.sankuai.meituan.android.knb.listener.StatusListener;
import com.sankuai.meituan.android.knb.listener.UrlListener;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class KnbPageView {
    /**
     * The page each activity shows, held weakly.
     */
    private static final Map<Activity, KnbPageView> PAGES = new WeakHashMap<>();

    private KnbPage page;
    /**
     * Passed to KnbPage.create; 0 unless given to the constructor.
     */
    private int pageType = 0;
    private KnbPageView.LoadingController loadingController;
    private KnbPageView.PageActions pageActions;
    private boolean initialFlag = true;
    private boolean pendingFlag = false;
    /**
     * Copied into the page as its urlParamKey during init.
     */
    private String urlKey = "url";
    private PageCallback listener;
    private String pageTag;

    KnbPageView() {
        pageType = 0;
    }

    KnbPageView(int pageType) {
        this.pageType = pageType;
    }

    private void initPage(Context context, Bundle argument) {
        // Runs once per view; later attach calls keep the first page and its first arguments.
        if (page != null) {
            return;
        }
        // The deferred initializer runs at most once in total, because it is cleared right after
        // its first use.
        DeferredInitializer pendingInit = KNBDebugSettings.getDeferredInitializer();
        if (pendingInit != null) {
            pendingInit.init(context);
            KNBDebugSettings.setDeferredInitializer((DeferredInitializer) null);
        }
        page = obtainPage(context);
        // Tag, URL key, callback and arguments are set before onCreate so the page has them from
        // its first step; initialFlag is copied only after onCreate.
        page.logTag = pageTag;
        page.urlParamKey = urlKey;
        page.setPageCallback(listener);
        page.setArguments(argument);
        page.onCreate();
        page.initialFlag = initialFlag;
        // Only an Activity context is registered here; a view attached to another context can
        // still be registered through setHostActivity.
        if (context instanceof Activity) {
            PAGES.put((Activity) context, this);
        }
        // Created last, so these controllers exist only once the page does; their methods rely on
        // that and do not check page for null.
        pageActions = new KnbPageView.PageActions();
        loadingController = new KnbPageView.LoadingController();
    }

    @Deprecated
    public void attachToActivity(@NonNull Activity activity, @NonNull Bundle argument) {
        initPage(activity, argument);
    }

    public void attachToContext(@NonNull Context context, @NonNull Bundle argument) {
        initPage(context, argument);
    }

    public View createView(@NonNull LayoutInflater inflater, ViewGroup container) {
        return page != null ? page.onCreateView(inflater, container) : null;
    }

    public void saveState(Bundle saved) {
        if (page != null) {
            page.onSaveInstanceState(saved);
        }
    }

    public void restoreState(Bundle saved) {
        if (page != null) {
            page.onRestoreInstanceState(saved);
        }
    }

    public void onStart() {
        if (page != null) {
            page.onStart();
        }
    }

    public void onResume() {
        if (page != null) {
            page.onResume();
        }
    }

    public void onPause() {
        if (page != null) {
            page.onPause();
        }
    }

    public void onStop() {
        if (page != null) {
            page.onStop();
        }
    }

    public void onDestroyView() {
        if (page != null) {
            page.onDestroyView();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        if (page != null) {
            page.onDestroy();
        }
        // Removes every entry mapped to this view, not just one; after setHostActivity with a
        // second activity, both entries go.
        PAGES.values().removeAll(Collections.singleton(this));
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (page != null) {
            page.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setPageListener(PageListener pageListener) {
        if (page != null) {
            this.page.setPageListener(pageListener);
        }
    }

    public void setStatusListener(StatusListener statusListener) {
        if (page != null) {
            page.setStatusListener(statusListener);
        }
    }

    public void setLoadListener(LoadListener loadListener) {
        if (page != null) {
            page.setLoadListener(loadListener);
        }
    }

    public void setJsListener(JsListener jsListener) {
        if (page != null) {
            page.setJsListener(jsListener);
        }
    }

    public void addUrlListener(UrlListener urlListener) {
        if (page != null) {
            page.addUrlListener(urlListener);
        }
    }

    public void removeUrlListener(UrlListener urlListener) {
        if (page != null) {
            page.removeUrlListener(urlListener);
        }
    }

    @Deprecated
    public void setRetryClickListener(View.OnClickListener retryListener) {
        if (page != null) {
            page.retryClickListener = retryListener;
        }
    }

    public TitansUi getTitansUi() {
        return page == null ? null : page.getTitansUi();
    }

    /**
     * Null until the view is attached.
     */
    public KnbPageView.LoadingController getVisibilityControl() {
        return loadingController;
    }

    public KnbPageView.PageActions getPageActions() {
        return pageActions;
    }

    /**
     * Does nothing before attach, since pageActions is still null then.
     */
    public void loadUrl(String url){
        if(getPageActions() != null){
            getPageActions().loadPage(url);
        }
    }

    @NonNull
    private KnbPage obtainPage(@NonNull Context context) {
        // Reached only from initPage while page is null, so it creates a new page of pageType
        // there.
        if (page == null) {
            page = KnbPage.create(context, pageType);
        }
        return page;
    }

    public void setVisibleHint(boolean isVisibleToUser) {
        if (page != null) {
            page.setUserVisibleHint(isVisibleToUser);
        }
    }

    public void setHostActivity(Activity activity) {
        // Before attach nothing happens, not even the map entry; after it the activity is added
        // alongside any activity already mapped.
        if (page != null) {
            PAGES.put(activity, this);
            page.setHost(new ActivityHost(activity));
        }
    }

    public boolean mergeArguments(Bundle args) {
        // Incoming values overwrite same-named keys: original {url: a} merged with {url: b} leaves
        // url b. Returns false before attach or for null args.
        if (page != null && args != null) {
            Bundle originalArgs = page.arguments;
            if (originalArgs == null) {
                originalArgs = new Bundle();
                page.arguments = originalArgs;
            }
            originalArgs.putAll(args);
            return true;
        }
        return false;
    }

    /**
     * The page the activity shows, or null.
     */
    public static KnbPageView of(Activity activity) {
        return PAGES.get(activity);
    }

    public WebView getWebView() {
        return page != null ? page.getWebView() : null;
    }

    public void onBackPressed() {
        if (page != null) {
            page.onBackPressed();
        }
    }

    public void showDebugDialog() {
        if (page != null) {
            page.showDebugDialog();
        }
    }

    public class LoadingController {
        public void hideLoadingView() {
            // The page's flag is set first, then both the TitansUi indicator and the page's own
            // loading view are hidden; the visibility check skips a redundant change.
            page.loadingHidden = true;
            TitansUi titansUi = page.getTitansUi();
            if(titansUi != null){
                titansUi.setLoadingVisible(false);
            }
            View loadingView = page.loadingView;
            if (loadingView != null && loadingView.getVisibility() != View.GONE) {
                loadingView.setVisibility(View.GONE);
            }
        }

        public void showLoadingView() {
            page.loadingHidden = false;
            TitansUi titansUi = page.getTitansUi();
            if(titansUi != null){
                titansUi.setLoadingVisible(true);
            }
            View loadingView = page.loadingView;
            if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        public void setPageDelegate(PageDelegate pageDelegate) {
            page.setPageDelegate(pageDelegate);
        }
    }



    public class PageActions {
        public void loadPage(String uri) {
            if (page != null) {
                page.loadUrl(uri);
            }
        }

        public void executeScript(String script) {
            // Only non-empty scripts starting with javascript: are run; anything else is dropped
            // without error.
            if (page != null && !TextUtils.isEmpty(script) && script.startsWith("javascript:")) {
                page.evaluateJavascript(script);
            }
        }

        public String getCurrentUrl() {
            // Returns an empty string rather than null when the page has no WebView.
            return page.webView != null ? page.webView.getUrl() : "";
        }

        public String getKey() {
            return page.getUrl();
        }

        public void reloadPage() {
            if (page.webView != null) {
                page.webView.reload();
            }
        }
    }
}
