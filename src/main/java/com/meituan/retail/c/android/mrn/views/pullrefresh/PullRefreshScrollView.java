/*
 * Pull-to-refresh container whose refreshable view is a ReactViewGroup made in createScrollView
 * and kept in scrollView. Touch interception goes through the library base class, and React Native
 * is told when this view takes a gesture. The e() and f() overrides test the first child's scroll
 * position against the top and the bottom.
 */
package com.meituan.retail.c.android.mrn.views.pullrefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.uimanager.events.NativeGestureUtil;
import com.facebook.react.views.view.ReactViewGroup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 实现下拉刷新、上拉加载更多功能的ScrollView
 * <p/>
 * 对于子View是Scrollable的的解决方案
 */
public class PullRefreshScrollView extends PullToRefreshBase<ReactViewGroup> {

    /**
     * Set only by createScrollView; f() reads its first child.
     */
    private ReactViewGroup scrollView;

    @Override
    protected View a(Context context, AttributeSet attrs) {
        return createScrollView(context, attrs);
    }

    public PullRefreshScrollView(Context context) {
        super(context);
        setDisableScrollingWhileRefreshing(false);  //加载更多时，ScrollView可上下滑动
    }

    /**
     * Protected, so a subclass may return another ReactViewGroup, but it must still set the field
     * that f() reads.
     */
    protected ReactViewGroup createScrollView(Context context, AttributeSet attrs) {
        scrollView = new ReactViewGroup(context);
        return scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // When the superclass takes the gesture, React Native is notified so its JS touch
            // handling stops tracking it; an IllegalArgumentException from the superclass is
            // logged and counted as not intercepting.
            if (super.onInterceptTouchEvent(event)) {
                NativeGestureUtil.notifyNativeGestureStarted(this, event);
                return true;
            }
        } catch (IllegalArgumentException e) {
            Log.w("ReactNative", "Error intercepting touch event.", e);
        }
        return false;
    }

    @Override
    protected boolean e() {
        // With no children the top test fails.
        if (getRefreshableView().getChildCount() == 0) {
            return false;
        } else {
            // For a RecyclerView, the first attached child must pass getChildAdapterPosition() with 0 and have top 0.
            // Other children need scrollY 0.
            if (getRefreshableView().getChildAt(0) instanceof RecyclerView) {
                RecyclerView mRecyclerview = (RecyclerView) getRefreshableView().getChildAt(0);
                if (mRecyclerview.getChildAdapterPosition(mRecyclerview.getChildAt(0)) == 0) {
                    return mRecyclerview.getChildAt(0).getTop() == 0;
                } else {
                    return false;
                }
            } else {
                return getRefreshableView().getChildAt(0).getScrollY() == 0;
            }
        }
    }

    @Override
    protected boolean f() {
        // True only when the first child is an e and its scrollY has reached its own first child's
        // height minus this view's height; for example, 2000 px of content in an 800 px view gives
        // true from scrollY 1200.
        View scrollViewChild = scrollView.getChildAt(0);
        if (scrollViewChild instanceof com.facebook.react.views.scroll.e) {
            com.facebook.react.views.scroll.e childRecyclerView = (com.facebook.react.views.scroll.e) scrollViewChild;
            if (childRecyclerView.getChildAt(0) != null) {
                return childRecyclerView.getScrollY() >= childRecyclerView.getChildAt(0).getHeight() - getHeight();
            }
        }
        return false;
    }

}
