/*
 * Keeps, in static memory, a bounded history of page names in visit order and a list of live
 * activities keyed by page name and identity hash, fed from activity lifecycle callbacks. A page
 * name is the "mrn_component" query parameter of a MallMrnActivity's intent data, otherwise the
 * activity's simple class name. Creation always appends to the history, while start appends only
 * when the name differs from the last entry; e.g. create A, start A, create B, start B, then start
 * A gives A, B, A. The lists are plain LinkedLists with no locking, and the @MainThread
 * annotations mark the thread callers must use.
 */
package com.meituan.retail.elephant.initimpl.metrics;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.meituan.retail.c.android.mrn.mrn.MallMrnActivity;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

import java.util.LinkedList;

public class PageInfoTracker {
    private static final LinkedList<String> pageHistory = new LinkedList<>();
    private static final LinkedList<String> activePages = new LinkedList<>();
    /**
     * Both times stay 0 until MetricsInitializer calls the setters below.
     */
    private static long appStartTime = 0L;
    private static long foregroundTime = 0L;

    @MainThread
    public static void onCreate(Activity activity) {
        if (activity == null) {
            return;
        }
        String activityName = getPageName(activity);
        recordPage(activityName, false);
        // The key pairs the name with hashCode, so two live instances of the same page are kept
        // apart; e.g. "CartActivity@12345".
        addActive(activityName + "@" + activity.hashCode());
        LogUtils2.info("AppPageInfo", "onCreate: " + activityName);
    }

    @MainThread
    public static void onStart(Activity activity) {
        if (activity == null) {
            return;
        }
        String activityName = getPageName(activity);
        recordPage(activityName, true);
        LogUtils2.info("AppPageInfo", "onStart: " + activityName);
    }

    @MainThread
    public static void onDestroy(Activity activity) {
        if (activity == null) {
            return;
        }
        String activityName = getPageName(activity);
        // Must build the same name@hash key as onCreate; LinkedList.remove drops only the first
        // equal entry.
        removeActive(getPageName(activity) + "@" + activity.hashCode());
        LogUtils2.info("AppPageInfo", "onDestroy: " + activityName);
    }

    private static void addActive(String access) {
        if (TextUtils.isEmpty(access)) {
            return;
        }
        activePages.add(access);
    }

    private static void removeActive(String access) {
        if (TextUtils.isEmpty(access)) {
            return;
        }
        if (activePages.size() == 0) {
            return;
        }
        activePages.remove(access);
    }

    private static String getPageName(Activity activity) {
        // A MallMrnActivity without intent data or a component falls through to its class name,
        // "MallMrnActivity".
        if (activity instanceof MallMrnActivity && activity.getIntent() != null) {
            Uri uri = activity.getIntent().getData();
            if (uri != null) {
                String component = uri.getQueryParameter("mrn_component");
                if (!TextUtils.isEmpty(component)) {
                    return "mrn: " + component;
                }
            }
        }
        return activity.getClass().getSimpleName();
    }

    @MainThread
    private static void recordPage(String access, boolean onlyChangeCounted) {
        if (TextUtils.isEmpty(access)) {
            return;
        }
        int count = pageHistory.size();
        // Braceless if: the inner duplicate check runs only when onlyChangeCounted is true.
        if (onlyChangeCounted)
            if (count > 0 && TextUtils.equals(access, pageHistory.getLast())) {
                return;
            }
        // The cap is 9999 entries in debug builds and 1000 otherwise, read on every call.
        final int MAX_PAGE_HISTORY = AppConfig2.getInstance().isDebug() ? 9999 : 1000;
        // The oldest entry is dropped only when the size equals the cap; e.g. at 1000 entries in
        // release, one is removed before the add, so the size stays 1000.
        if (count == MAX_PAGE_HISTORY) {
            pageHistory.removeFirst();
        }
        pageHistory.add(access);
    }

    public static void setAppStartTime(long time) {
        appStartTime = time;
    }

    public static void setForegroundTime(long time) {
        foregroundTime = time;
    }
}
