/*
 * React Native view manager exposed as RETPullRefreshViewGroup. createViewInstance builds a
 * PullRefreshScrollView with a HeaderLoadingView and a FooterLoadingView, starting in
 * PULL_DOWN_TO_REFRESH. The refreshing and mode props then drive the view, and the first mode set
 * on this manager is applied 300 ms late. addEventEmitters turns the library's two refresh
 * callbacks into onRefresh events carrying mode 1 or 2, and footer scale changes into onPullY
 * events, all sent through the emitter saved at creation.
 */
package com.meituan.retail.c.android.mrn.views.pullrefresh;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Map;

import javax.annotation.Nullable;

public class PullRefreshViewGroupManager extends ViewGroupManager<PullRefreshScrollView> {

    private static final String REACT_CLASS = "RETPullRefreshViewGroup";
    private boolean isFirst = true; // 仅首次设置 mode 时延迟执行
    /**
     * View whose first, delayed mode is still pending; cleared when that mode runs or when a newer
     * mode for the same view arrives.
     */
    private PullRefreshScrollView mDelayedModeView;

    private RCTEventEmitter mEventEmitter;
    /**
     * Footer from the latest createViewInstance call; addEventEmitters attaches the onPullY
     * listener to it.
     */
    private FooterLoadingView mFooterLoadingView;

    @Override
    public PullRefreshScrollView createViewInstance(ThemedReactContext reactContext) {
        PullRefreshScrollView pullRefreshScrollView = new PullRefreshScrollView(reactContext);
        pullRefreshScrollView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        pullRefreshScrollView.a(new HeaderLoadingView(reactContext));
        mFooterLoadingView = new FooterLoadingView(reactContext);
        pullRefreshScrollView.b(mFooterLoadingView);
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        return pullRefreshScrollView;
    }

    @ReactProp(name = "refreshing")
    public void setRefreshing(PullRefreshScrollView pullRefreshScrollView, Boolean refreshing) {
        // A null or false prop calls c(), and true calls d().
        if (refreshing == null || !refreshing) {
            pullRefreshScrollView.c();
        } else {
            pullRefreshScrollView.d();
        }
    }

    @ReactProp(name = "mode", defaultInt = 1)
    public void setMode(PullRefreshScrollView pullRefreshScrollView, int mode) {
        Log.d(REACT_CLASS, "MODE = " + mode);
        // Example: mode 3 arrives first, then mode 1 for the same view 100 ms later. Mode 1 is
        // applied at once and clears mDelayedModeView, so at 300 ms the runnable for 3 finds a
        // mismatch and skips. Only the first call on this manager instance is delayed, not the
        // first call for each view.
        if (isFirst) {
            isFirst = false;
            mDelayedModeView = pullRefreshScrollView;
            pullRefreshScrollView.postDelayed(() -> {
                if (mDelayedModeView == pullRefreshScrollView) {
                    mDelayedModeView = null;
                    setModeReal(pullRefreshScrollView, mode);
                }
            }, 300);
        } else {
            if (mDelayedModeView == pullRefreshScrollView) {
                mDelayedModeView = null;
            }
            setModeReal(pullRefreshScrollView, mode);
        }

    }

    private void setModeReal(PullRefreshScrollView pullRefreshScrollView, int mode) {
        // Values 1, 2 and 3 choose a library mode, 4 calls b() instead, and any other value
        // changes nothing; defaultInt 1 applies when JS unsets the prop.
        if (mode == 1) {
            pullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        } else if (mode == 2) {
            pullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        } else if (mode == 3) {
            pullRefreshScrollView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        } else if (mode == 4) {
            pullRefreshScrollView.b();
        }
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final PullRefreshScrollView view) {
        super.addEventEmitters(reactContext, view);
        view.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.b<ReactViewGroup>() {

            @Override
            public void a(com.handmark.pulltorefresh.library.PullToRefreshBase<ReactViewGroup> refreshView) {
                WritableMap params = Arguments.createMap();
                params.putInt("mode", 1); //从上往下拉出现的刷新
                mEventEmitter.receiveEvent(view.getId(), PullRefreshEvents.ON_REFRESH.toString(), params);
            }

            @Override
            public void b(PullToRefreshBase<ReactViewGroup> refreshView) {
                WritableMap params = Arguments.createMap();
                params.putInt("mode", 2); //从下往上拉出现的刷新（加载更多）
                mEventEmitter.receiveEvent(view.getId(), PullRefreshEvents.ON_REFRESH.toString(), params);
            }
        });
        // scaleOfHeight is forwarded as a double with no rescaling.
        mFooterLoadingView.setOnPullYListener(scaleOfHeight -> {
            WritableMap params = Arguments.createMap();
            params.putDouble("scaleOfHeight", scaleOfHeight); //百分比
            mEventEmitter.receiveEvent(view.getId(), PullRefreshEvents.PULL_Y.toString(), params);
        });
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Registers each PullRefreshEvents name as a direct event under the same registration
        // name, so JS receives them through onRefresh and onPullY.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (PullRefreshEvents event : PullRefreshEvents.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }


    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
