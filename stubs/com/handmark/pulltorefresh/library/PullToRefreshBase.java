// Stand-in for the pull-to-refresh library's view (PullToRefreshBase, scrambled names): a vertical layout of the
// header, the refreshable view and the footer. Dragging down while the view is at its top (e()) pulls the header
// out, dragging up at its bottom (f()) the footer; let go past the header's (footer's) height, it refreshes and tells
// the listener (a: from the top, b: from the bottom). c() ends a refresh, d() starts one from code.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2f;

    public enum Mode {
        PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH, DISABLED
    }

    /** Hears refreshes: a() pulled from the top, b() from the bottom. */
    public interface b<V extends View> {
        void a(PullToRefreshBase<V> refreshView);

        void b(PullToRefreshBase<V> refreshView);
    }

    private final View refreshableView;
    private final int touchSlop;
    private com.handmark.pulltorefresh.library.internal.b header;
    private com.handmark.pulltorefresh.library.internal.b footer;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private b<T> listener;
    private boolean refreshing;
    private boolean disableScrollingWhileRefreshing = true;
    private float initialY;
    /** 1 while the header is pulled, -1 the footer, 0 otherwise. */
    private int pulling;
    private int offset;

    public PullToRefreshBase(Context context) {
        super(context);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = a(context, null);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** The page's children go into the refreshable view; the header, footer and that view stay here. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == header || child == footer || child == refreshableView || !(refreshableView instanceof ViewGroup)) {
            super.addView(child, index, params);
        } else {
            ((ViewGroup) refreshableView).addView(child, index, params);
        }
    }

    /** Makes the view that is refreshed. */
    protected abstract View a(Context context, AttributeSet attrs);

    /** Whether the view is at its top, so a drag down pulls the header. */
    protected abstract boolean e();

    /** Whether the view is at its bottom, so a drag up pulls the footer. */
    protected abstract boolean f();

    @SuppressWarnings("unchecked")
    public final T getRefreshableView() {
        return (T) refreshableView;
    }

    /** Sets the header. */
    public void a(com.handmark.pulltorefresh.library.internal.b header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets the footer. */
    public void b(com.handmark.pulltorefresh.library.internal.b footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    /** No pulling at all. */
    public void b() {
        setMode(Mode.DISABLED);
    }

    public void setDisableScrollingWhileRefreshing(boolean disable) {
        disableScrollingWhileRefreshing = disable;
    }

    public void setOnRefreshListener(b<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The refresh is over: the header (footer) goes back. */
    public void c() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        settle(0);
        if (header != null) {
            header.a();
        }
        if (footer != null) {
            footer.a();
        }
    }

    /** Shows the header refreshing, as if pulled (the listener is not told). */
    public void d() {
        refreshing = true;
        if (header != null) {
            header.c();
            settle(-header.getHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = header == null ? 0 : -header.getMeasuredHeight();
        int bottom = footer == null ? 0 : -footer.getMeasuredHeight();
        if (getPaddingTop() != top || getPaddingBottom() != bottom) {
            setPadding(0, top, 0, bottom);
        }
        super.onLayout(changed, l, t, r, b);
    }

    private boolean canPull(int direction) {
        if (direction > 0) {
            return header != null && (mode == Mode.PULL_DOWN_TO_REFRESH || mode == Mode.BOTH) && e();
        }
        return footer != null && (mode == Mode.PULL_UP_TO_REFRESH || mode == Mode.BOTH) && f();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing && disableScrollingWhileRefreshing) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialY = event.getY();
            pulling = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
            float dy = event.getY() - initialY;
            int direction = dy > 0 ? 1 : -1;
            if (Math.abs(dy) > touchSlop && canPull(direction)) {
                pulling = direction;
            }
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                return !refreshing && (canPull(1) || canPull(-1));
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    float dy = event.getY() - initialY;
                    int direction = dy > 0 ? 1 : -1;
                    if (refreshing || !canPull(direction)) {
                        return false;
                    }
                    pulling = direction;
                }
                pull(Math.max(0, Math.round((event.getY() - initialY) * pulling / FRICTION)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != 0) {
                    release();
                }
                return true;
            default:
                return false;
        }
    }

    private com.handmark.pulltorefresh.library.internal.b pulled() {
        return pulling > 0 ? header : footer;
    }

    private void pull(int distance) {
        com.handmark.pulltorefresh.library.internal.b layout = pulled();
        int height = Math.max(1, layout.getHeight());
        offset = distance;
        scrollTo(0, -pulling * distance);
        layout.a((float) distance / height);
        if (distance >= height) {
            layout.b();
        } else {
            layout.d();
        }
    }

    private void release() {
        com.handmark.pulltorefresh.library.internal.b layout = pulled();
        int direction = pulling;
        pulling = 0;
        if (offset >= layout.getHeight() && layout.getHeight() > 0) {
            refreshing = true;
            layout.c();
            settle(-direction * layout.getHeight());
            if (listener != null) {
                if (direction > 0) {
                    listener.a(this);
                } else {
                    listener.b(this);
                }
            }
        } else {
            settle(0);
            layout.a();
        }
        offset = 0;
    }

    private void settle(int scrollY) {
        scrollTo(0, scrollY);
    }
}
