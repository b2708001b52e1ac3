package com.sankuai.ehcore.module.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sankuai.ehcore.debug.DebugSettingsFragment;
import com.sankuai.ehcore.horn.HornConfigManager;
import com.sankuai.ehcore.tools.ModuleStateManager;
import com.sankuai.ehcore.util.AppInfo;
import com.sankuai.ehcore.util.JsonUtil;
import com.sankuai.ehcore.util.UrlUtil;

import java.util.Map;

/**
 * The EH module of a page: the page's view under a skeleton screen that shows until the page asks to be
 * shown (eh.show, or autoshow when it has loaded). A skeleton is the matched entry of the downloaded
 * skeleton packages: a background "color" and "blocks" of [left, top, width, height] in dp.
 */
public class CoreModule {
    private final Activity activity;
    private final View content;
    private final WebView webView;
    private final int type;
    private FrameLayout container;
    private FrameLayout skeleton;

    CoreModule(Activity activity, View content, WebView webView, int type) {
        this.activity = activity;
        this.content = content;
        this.webView = webView;
        this.type = type;
    }

    public void start() {
        container = new FrameLayout(activity);
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        container.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        skeleton = new FrameLayout(activity);
        ModuleStateManager.ModuleState state = ModuleStateManager.get(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = state == null || state.isReady() ? 0 : dp(state.getSize());
        container.addView(skeleton, params);
        String url = state != null ? state.getUrl() : webView.getUrl();
        render(url);
        HornConfigManager.getInstance().dispatchChildScopes(UrlUtil.getScope(url));
        if (state != null && AppInfo.getFlag(activity, DebugSettingsFragment.globalAutoShowKey)) {
            state.setLoading(true);
        }
        if (AppInfo.getFlag(activity, DebugSettingsFragment.directShowKey)) {
            show();
        }
    }

    public void show() {
        skeleton.animate().cancel();
        skeleton.setVisibility(View.GONE);
    }

    public void showSkeleton(String url) {
        render(url);
        skeleton.animate().cancel();
        skeleton.setAlpha(1f);
        skeleton.setVisibility(View.VISIBLE);
    }

    /**
     * A transition step in percent fades the skeleton accordingly.
     */
    public void trans(int step) {
        skeleton.setAlpha(Math.max(0, Math.min(100, 100 - step)) / 100f);
    }

    /**
     * Ends the transition: the skeleton goes, faded out over the duration (ms) when animated.
     */
    public void transComplete(int duration, boolean useAnimation) {
        if (useAnimation && duration > 0) {
            skeleton.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        } else {
            show();
        }
    }

    public View getContentView() {
        return container;
    }

    public Activity getActivity() {
        return activity;
    }

    public void destroy() {
        if (container != null) {
            container.removeView(skeleton);
        }
    }

    /**
     * The module never owns its activity, so releasing it leaves the activity open.
     */
    public boolean shouldFinishActivity() {
        return false;
    }

    private void render(String url) {
        skeleton.removeAllViews();
        Map<String, JsonElement> item = HornConfigManager.getInstance().getMatchedSkeleton(url);
        skeleton.setBackgroundColor(parseColor(JsonUtil.getString(item.get("color"), "#FFFFFF")));
        JsonArray blocks = JsonUtil.getArray(item.get("blocks"));
        for (JsonElement element : blocks) {
            JsonArray block = JsonUtil.getArray(element);
            if (block.size() < 4) {
                continue;
            }
            View view = new View(activity);
            view.setBackgroundColor(0xFFE8E8E8);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(block.get(2).getAsInt()), dp(block.get(3).getAsInt()));
            params.leftMargin = dp(block.get(0).getAsInt());
            params.topMargin = dp(block.get(1).getAsInt());
            skeleton.addView(view, params);
        }
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }
}
