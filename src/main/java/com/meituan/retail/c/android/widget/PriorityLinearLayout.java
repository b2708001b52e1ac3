/*
 * Lays children out in a single row and chooses which ones to show by priority; only children
 * implementing Prioritized take part, and the others are hidden. onMeasure sorts entries by
 * priority, measures them in that order until the row would be full, and marks the rest GONE.
 * onLayout then positions the still-visible children left to right in child index order, separated
 * by spaceWidth and centred vertically. The reused entries array holds the index and priority
 * pairs between sorting and measuring.
 */
package com.meituan.retail.c.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.c.android.controls.R;

import java.util.Arrays;

/**
 * 按优先级依次放置子view，放不下的子view隐藏
 */
public class PriorityLinearLayout extends ViewGroup {

    public interface Prioritized {
        int getPriority();
    }

    /**
     * Pairs a child index with its priority and sorts ascending, so the lowest priority value is
     * placed first; comparing against any other type returns 1.
     */
    private static class ChildEntry implements Comparable {
        private int index;
        private int priority;

        @Override
        public int compareTo(@NonNull Object o) {
            if (!(o instanceof ChildEntry)) {
                return 1;
            }
            return priority - ((ChildEntry) o).priority;
        }
    }

    private int spaceWidth = 0;
    private ChildEntry[] entries;

    public PriorityLinearLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public PriorityLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public PriorityLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    @TargetApi(21)
    public PriorityLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.maicai_controls_PriorityLinearLayout);

        try {
            spaceWidth = a.getDimensionPixelSize(
                    R.styleable.maicai_controls_PriorityLinearLayout_maicai_controls_priorityLinearLayoutSpacing,
                    0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Grows to 1.5 times the request, so 4 children allocate 6 entries, and never shrinks, so
     * later measure passes reuse the same objects. Slots past the current count may hold stale
     * values, but only the first count slots are sorted or read.
     */
    private void ensureEntries(int size) {
        if (size <= 0) {
            return;
        }
        if (entries == null || size > entries.length) {
            int newSize = size + (size >> 1);
            entries = new ChildEntry[newSize];
            for (int i = 0; i < newSize; i++) {
                entries[i] = new ChildEntry();
            }
        }
    }

    protected void setSpaceWidthInternal(int space) {
        this.spaceWidth = space;
    }

    /**
     * A relayout is requested only when the value actually changes; the protected setter stores
     * the value without requesting one.
     */
    public void setSpaceWidth(int space) {
        if (spaceWidth == space) {
            return;
        }
        setSpaceWidthInternal(space);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // This is the available row width without horizontal padding, and it is reported as the
        // content width however much of it the children use.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int childCount = getChildCount();
        ensureEntries(childCount);

        int mainDimension = 0;
        int maxHeight = 0;

        int count = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Visibility is reset on every pass, so a child hidden earlier for lack of room is
            // measured again.
            if (!(child instanceof Prioritized)) {
                child.setVisibility(GONE);
                continue;
            }
            Prioritized prioritized = (Prioritized) child;
            entries[count].index = i;
            entries[count].priority = prioritized.getPriority();

            count++;
            child.setVisibility(VISIBLE);
        }
        if (count <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Only the filled prefix is sorted; Arrays.sort on objects is stable, so equal priorities
        // keep child order.
        Arrays.sort(entries, 0, count);

        // measure child => compute layout
        int index = 0;
        for (; index < count; index++) {
            View child = getChildAt(entries[index].index);
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight(), lp.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            // Spacing is counted before every child but the first. For example, with maxWidth 100,
            // spacing 10 and widths 40, 40, 30: the first gives 40, then 50+40=90 fits, then
            // 100+30=130 does not, so the third child is hidden.
            if (index > 0) {
                mainDimension += spaceWidth;
            }
            // The check is >=, so a child that would exactly fill the row is also dropped, along
            // with every lower-priority child after it, even a narrower one.
            if (mainDimension + child.getMeasuredWidth() >= maxWidth) {
                break;
            }
            mainDimension += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }

        // index starts where the fitting loop stopped, so only the children that did not fit are
        // hidden.
        for (; index < count; index++) {
            View child = getChildAt(entries[index].index);
            child.setVisibility(GONE);
        }

        setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // simple horizontal layout by order
        int childCount = getChildCount();
        int left = getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Centres the child within the content height; a child taller than that is pinned to
            // the top padding instead of shifting upward.
            int ct = getPaddingTop() + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()
                    - child.getMeasuredHeight()) / 2;
            if (ct < getPaddingTop()) {
                ct = getPaddingTop();
            }
            child.layout(left, ct, left + child.getMeasuredWidth(), ct + child.getMeasuredHeight());

            left += spaceWidth;
            left += child.getMeasuredWidth();
        }
    }
}
