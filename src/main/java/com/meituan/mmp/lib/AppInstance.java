package com.meituan.mmp.lib;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.meituan.mmp.lib.api.ApiException;
import com.meituan.mmp.lib.api.ApiHandler;
import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.engine.AppPage;
import com.meituan.mmp.lib.interfaces.EngineBridge;
import com.meituan.mmp.lib.load.LoadResultCallback;
import com.meituan.mmp.lib.load.PackageLoadHelper;
import com.meituan.mmp.lib.page.PageFrame;
import com.meituan.mmp.lib.page.PageRegistry;
import com.meituan.mmp.lib.resume.ResumeRecord;
import com.meituan.mmp.lib.resume.ResumeSession;
import com.meituan.mmp.lib.trace.LaunchTracer;
import com.meituan.mmp.lib.update.MMPPackageInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Stack;

/**
 * The page stack of one mini-program screen. Each page shown reports its route (open type and
 * path) to the bridge; a page in a sub-package not loaded yet waits for it (PackageLoadHelper,
 * with a loading dialog).
 */
public class AppInstance {
    private final HeraActivity activity;
    private final AppConfig appConfig;
    private final FrameLayout container;
    private final LinkedList<PageFrame> frames = new LinkedList<>();
    private ApiHandler apiHandler;
    private PackageLoadHelper loadHelper;

    /**
     * Restores a saved page: the first one as the only page, later ones in place of the top page.
     */
    public final ResumeSession.ResumeCallback pageStack = new ResumeSession.ResumeCallback() {
        @Override
        public void onRestore(ResumeRecord record, EngineBridge bridge) {
            if (frames.isEmpty()) {
                show(record.name, "reLaunch", bridge);
            } else {
                removeTop();
                show(record.name, "redirectTo", bridge);
            }
        }
    };

    public AppInstance(HeraActivity activity, AppConfig appConfig) {
        this.activity = activity;
        this.appConfig = appConfig;
        this.container = new FrameLayout(activity);
        PageRegistry.register(appConfig.getAppId(), this);
    }

    public FrameLayout getContainer() {
        return container;
    }

    public void setApiHandler(ApiHandler apiHandler) {
        this.apiHandler = apiHandler;
    }

    public void setLoadHelper(PackageLoadHelper loadHelper) {
        this.loadHelper = loadHelper;
    }

    public PageFrame getCurrentPage() {
        return frames.peekLast();
    }

    public PageFrame getHomePage() {
        return frames.peekFirst();
    }

    public int getTopPageId() {
        PageFrame top = getCurrentPage();
        return top != null ? top.getPageId() : 0;
    }

    public int getStackSize() {
        return frames.size();
    }

    public void openHomePage(String path, EngineBridge bridge, LaunchTracer tracer) {
        clear();
        show(path, "appLaunch", bridge);
    }

    /**
     * The home page on an engine that is already running (the service has its app launched).
     */
    public void openFusionHomePage(String path, EngineBridge bridge, LaunchTracer tracer) {
        clear();
        show(path, appConfig.isTabPage(path) ? "reLaunch" : "navigateTo", bridge);
    }

    public void navigateTo(final String path, final EngineBridge bridge) throws ApiException {
        checkPath(path);
        whenLoaded(path, new Runnable() {
            @Override
            public void run() {
                show(path, "navigateTo", bridge);
            }
        });
    }

    public void redirectTo(final String path, final EngineBridge bridge) throws ApiException {
        checkPath(path);
        whenLoaded(path, new Runnable() {
            @Override
            public void run() {
                removeTop();
                show(path, "redirectTo", bridge);
            }
        });
    }

    public void switchTab(final String path, final EngineBridge bridge) throws ApiException {
        if (!appConfig.isTabPage(path)) {
            throw new ApiException("can not switch to non-tabBar page " + path);
        }
        clear();
        show(path, "switchTab", bridge);
    }

    public void reLaunchPage(final String path, final EngineBridge bridge, LaunchTracer tracer) throws ApiException {
        checkPath(path);
        whenLoaded(path, new Runnable() {
            @Override
            public void run() {
                clear();
                show(path, "reLaunch", bridge);
            }
        });
    }

    /**
     * Closes delta pages (at least one, never the last); the page below reports the route with
     * the id of the page removed last.
     */
    public void navigateBack(int delta, EngineBridge bridge) throws ApiException {
        if (frames.size() <= 1) {
            throw new ApiException("no page to navigate back to");
        }
        int removedId = 0;
        for (int i = 0; i < Math.max(1, delta) && frames.size() > 1; i++) {
            removedId = getTopPageId();
            removeTop();
        }
        PageFrame top = getCurrentPage();
        top.onAppear();
        bridge.onAppRoute("navigateBackUtil", null, top.getPagePath(), removedId, null);
    }

    /**
     * The route APIs a page or the service calls: navigateTo, redirectTo, switchTab, reLaunch
     * ({url}) and navigateBack ({delta}).
     */
    public void callApi(String event, JSONObject params, EngineBridge bridge) throws ApiException {
        String url = params.optString("url");
        switch (event) {
            case "navigateTo":
                navigateTo(url, bridge);
                break;
            case "redirectTo":
                redirectTo(url, bridge);
                break;
            case "switchTab":
                switchTab(url, bridge);
                break;
            case "reLaunch":
                reLaunchPage(url, bridge, null);
                break;
            case "navigateBack":
                navigateBack(params.optInt("delta", 1), bridge);
                break;
            default:
                throw new ApiException("not supported");
        }
    }

    /**
     * Restores the next saved page, if any; true when one was.
     */
    public boolean tryRestore(ResumeSession session, EngineBridge bridge) {
        if (session == null || !session.hasPending()) {
            return false;
        }
        session.restoreNext(bridge, pageStack);
        return true;
    }

    /**
     * The open pages, home page at the bottom, to restore after the process is gone.
     */
    public Stack<ResumeRecord> getResumeStack() {
        Stack<ResumeRecord> stack = new Stack<>();
        for (PageFrame frame : frames) {
            ResumeRecord record = new ResumeRecord();
            record.name = frame.getPagePath();
            stack.push(record);
        }
        return stack;
    }

    /**
     * An event from the service to the pages of these ids (all pages when none are named).
     */
    public void dispatchBuffer(String event, String data, int[] pageIds) {
        for (PageFrame frame : new ArrayList<>(frames)) {
            if (pageIds == null || pageIds.length == 0 || contains(pageIds, frame.getPageId())) {
                frame.getPage().subscribeHandler(event, data);
            }
        }
    }

    private void checkPath(String path) throws ApiException {
        if (TextUtils.isEmpty(path) || !appConfig.isValidPath(path)) {
            throw new ApiException("page " + path + " is not found");
        }
    }

    private void whenLoaded(final String path, final Runnable open) {
        MMPPackageInfo sub = appConfig.getAppProp() != null ? appConfig.getAppProp().getSubPackageByPath(activity, path) : null;
        if (sub == null || loadHelper == null) {
            open.run();
            return;
        }
        final boolean[] done = new boolean[1];
        boolean loaded = loadHelper.load(path, new LoadResultCallback() {
            @Override
            public void onResult(boolean synchronous, boolean success, MMPPackageInfo info) {
                if (success && !done[0]) {
                    done[0] = true;
                    open.run();
                }
            }
        });
        if (loaded && !done[0]) {
            done[0] = true;
            open.run();
        }
    }

    private void show(String path, String openType, EngineBridge bridge) {
        PageFrame previous = getCurrentPage();
        AppPage page = appConfig.getPageManager().acquirePage(activity, frames.size());
        PageFrame frame = new PageFrame(activity, page, path, bridge);
        frames.addLast(frame);
        container.addView(frame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (previous != null) {
            previous.onHide(0);
        }
        page.openPage(path, openType, bridge);
    }

    private void removeTop() {
        PageFrame top = frames.pollLast();
        if (top != null) {
            container.removeView(top);
            top.destroy();
        }
    }

    private void clear() {
        while (!frames.isEmpty()) {
            removeTop();
        }
    }

    private static boolean contains(int[] ids, int id) {
        for (int value : ids) {
            if (value == id) {
                return true;
            }
        }
        return false;
    }
}
