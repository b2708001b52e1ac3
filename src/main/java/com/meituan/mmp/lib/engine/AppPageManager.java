/*
 * Hands out AppPage instances and keeps up to two built ahead of time: a loader page, which
 * preloadPage or loadPage fills and the first acquirePage call returns, and a cached page, which
 * is built when the thread is idle and returned by later calls. The destroyed flag is checked
 * before any new work starts, so no page is created after destroy. The callback from
 * setWebCallback is attached only when the loader page is created, so it must be set before that
 * happens to take effect.
 */
package com.meituan.mmp.lib.engine;

import android.content.Context;

import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.executor.TaskExecutor;
import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.lib.update.MMPPackageInfo;
import com.meituan.mmp.lib.web.WebCallback;
import com.meituan.mmp.main.TraceTimer;

public class AppPageManager {
    private final AppConfig appConfig;
    private volatile boolean destroyed;

    // indicate whether cachedPage is loaded right after it is created
    private volatile boolean cacheEnabled;
    private volatile AppPage cachedPage; //缓存一个page
    private volatile AppPage pageLoader; // page that gets preloaded and handed out on first access
    private WebCallback webCallback;
    /**
     * Not volatile. It turns false on the first acquirePage call, so the loader page is returned
     * only once, even if it is rebuilt later.
     */
    private boolean firstAccess = true;

    public AppPageManager(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    /**
     * After the first call, this takes the cached page and clears the field so the same page is
     * never handed out twice. If no page is cached, it returns a new page that has not been
     * loaded. pageCount is not read.
     */
    public AppPage acquirePage(Context context, int pageCount) {
        if (firstAccess) {
            firstAccess = false;
            // the first access reuses the page loader
            return ensurePageLoader(context);
        }

        AppPage page = cachedPage;
        cachedPage = null;
        return page == null
                ? new AppPage(context, appConfig)
                : page;
    }

    public void cacheAppPage(final Context context) {
        if (destroyed) {
            return;
        }
        // Creation waits for idle time. destroyed is checked again inside because destroy may run
        // after posting and before the task runs.
        TaskExecutor.postWhenIdle(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // Only one page is cached at a time. If one is still waiting to be acquired,
                // nothing is built.
                if (cachedPage == null) {
                    final AppPage page = new AppPage(context, appConfig);
                    cachedPage = page;
                    // When caching is disabled, the page is stored without being loaded, and
                    // acquirePage returns it unloaded.
                    if (cacheEnabled) {
                        page.load(new ScriptResultCallback() {
                            @Override
                            public void onReceiveValue(String res) {
                                onCached(res);
                            }

                            @Override
                            public void onError(Exception error) {
                                // The page is dropped only if it is still the cached one. If
                                // acquirePage has already handed it out, the caller owns it and it
                                // is left alone.
                                if (cachedPage == page) {
                                    cachedPage = null; // 失败以后，丢弃已经创建PageView，不缓存
                                    page.destroy();
                                }
                            }

                            public void onCached(String result) {
                                TraceLog.log("AppPageManager", "cacheAppPageFinished "
                                        + (cachedPage != null ? cachedPage.getId() : ""));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Create the page loader if needed and preload the given package into it.
     */
    public void preloadPage(final Context context, final MMPPackageInfo packageInfo, final ScriptResultCallback callback) {
        if (destroyed) {
            return;
        }
        TraceTimer.beginSection("preloadPage: " + packageInfo);

        // The loader's web callback is replaced for this preload. A web error is forwarded and
        // clears pageLoader, so the next ensurePageLoader builds a fresh page.
        ensurePageLoader(context).setWebCallback(new WebCallback() {
            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    callback.onError(error);
                }
                pageLoader = null;
            }
        });

        if (pageLoader != null) {
            // On success, the result goes to callback if it is non-null. On error, the loader is
            // discarded, the same as for a web error.
            pageLoader.preload(packageInfo, (new ScriptResultCallback() {
                @Override
                public void onReceiveValue(String res) {
                    onResult(res);
                }

                @Override
                public void onError(Exception error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                    pageLoader = null;
                }

                public void onResult(String res) {
                    if (callback != null) {
                        callback.onReceiveValue(res);
                    }
                }
            }));
        }
        TraceTimer.startTrace();
    }

    private AppPage ensurePageLoader(Context context) {
        if (pageLoader == null) {
            pageLoader = new AppPage(context, appConfig)
                    .setWebCallback(webCallback);
        }
        return pageLoader;
    }

    public void loadPage(final Context context, final ScriptResultCallback callback) {
        if (destroyed) {
            return;
        }
        pageLoader = ensurePageLoader(context);
        // callback is used here without a null check, so it must be non-null. A failed load clears
        // pageLoader, so the next call builds a new page.
        pageLoader.load(new ScriptResultCallback() {
            @Override
            public void onReceiveValue(String res) {
                onResult(res);
            }

            @Override
            public void onError(Exception error) {
                callback.onError(error);
                pageLoader = null;
            }

            public void onResult(String res) {
                callback.onReceiveValue(res);
            }
        });
    }


    /**
     * Only the loader page is detached. A cached page waiting to be acquired keeps its context.
     */
    public void detachContext(Context context) {
        if (pageLoader != null) {
            pageLoader.detach(context);
        }
    }

    /**
     * The flag is set first so that pending idle tasks and later calls stop. Because the loader
     * stays in pageLoader after it is handed out on first access, it is destroyed here too. Cached
     * pages that were already acquired are not destroyed.
     */
    public void destroy() {
        destroyed = true;
        if (cachedPage != null) {
            cachedPage.destroy();
            cachedPage = null;
        }
        if (pageLoader != null) {
            pageLoader.destroy();
            pageLoader = null;
        }
    }

    /**
     * Affects only loader pages created after this call. It returns this so calls can be chained.
     */
    public AppPageManager setWebCallback(WebCallback callback) {
        this.webCallback = callback;
        return this;
    }
}
