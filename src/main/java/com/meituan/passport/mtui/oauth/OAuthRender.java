/*
 * Lays out login entry icons in a horizontal LinearLayout, with spacing chosen by how many entries
 * there are. render first picks a display style from the item count, then clears the container and
 * adds spacer views and one icon view per entry. With more than four entries, only the first three
 * are drawn plus a "more" entry, and getExtraItems hands the rest to the caller; it depends on
 * render having run first. Taps reach onItemClicked, which forwards them to the listener given to
 * setListener.
 */
package com.meituan.passport.mtui.oauth;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.mtui.R;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * OAuth渲染器
 */
class OAuthRender {
    public interface ItemClickListener {
        void onItemSelected(OAuthItem item);
    }

    public enum ItemDisplayStyle {
        /**
         * 0个，直接隐藏
         */
        ZERO("0个"),
        /**
         * 少于等于2个，两边对齐，间距较大
         */
        LESS_TWO("少于等于2个"),
        /**
         * 3个或者4个，等距对齐
         */
        THREE_OR_FOUR("3个或者4个"),
        /**
         * 多于4个，前3个			等距对齐，最后一个为“更多”的图标
         */
        MORE_FOUR("多于4个");

        String desc;

        ItemDisplayStyle(String desc) {
            this.desc = desc;
        }

        /**
         * 0 gives ZERO, 1 or 2 gives LESS_TWO, 3 or 4 gives THREE_OR_FOUR, and 5 or more gives
         * MORE_FOUR; for example, 6 items give MORE_FOUR.
         */
        static ItemDisplayStyle fromCount(int count) {
            if (count == 0) {
                return ZERO;
            } else if (count <= 2) {
                return LESS_TWO;
            } else if (count <= 4) {
                return THREE_OR_FOUR;
            } else {
                return MORE_FOUR;
            }
        }
    }

    private Context context;
    /**
     * A private copy that is never null, so later changes to the caller's list do not alter the
     * layout.
     */
    private List<OAuthItem> items;
    /**
     * Null until render runs.
     */
    private ItemDisplayStyle displayStyle;
    private LinearLayout container;
    private ItemClickListener listener;

    public OAuthRender(List<OAuthItem> items, LinearLayout container) {
        if (items != null) {
            this.items = new ArrayList<>(items);
        } else {
            this.items = new ArrayList<>();
        }

        this.container = container;

        initContext();
    }

    public OAuthRender setListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    private void initContext() {
        // The Context comes from the container, so container must not be null.
        this.context = container.getContext();
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * 执行渲染
     */
    @MainThread
    public OAuthRender render() {
        // 1.计算显示样式
        this.displayStyle = computeDisplayStyle();
        // 2.渲染样式
        renderStyle(displayStyle);
        return this;
    }

    /**
     * 额外的列表，只有当对应样式为MORE_FOUR时候才有
     */
    public List<OAuthItem> getExtraItems() {
        // With 6 items this returns the entries at positions 3 to 5, the ones behind "more". The
        // list is unmodifiable but is a view over the internal copy.
        if (displayStyle == ItemDisplayStyle.MORE_FOUR && items != null && items.size() > 3) {
            return Collections.unmodifiableList(items.subList(3, items.size()));
        }

        return null;
    }

    /**
     * 计算显示样式
     */
    private ItemDisplayStyle computeDisplayStyle() {
        int count = items != null ? items.size() : 0;
        return ItemDisplayStyle.fromCount(count);
    }

    /**
     * 根据样式渲染
     */
    private void renderStyle(ItemDisplayStyle style) {
        // Clearing first means a second render replaces the old views instead of adding to them.
        container.removeAllViews();

        switch (style) {
            case ZERO:
                // 暂无需处理
                break;
            // With two items the row by weight is [96][icon][77][icon][96], so the outer gaps are
            // wider than the inner one; a single item gets [96][icon][96] and sits centred.
            case LESS_TWO:
                // 容器两头
                LinearLayout.LayoutParams mainSpacerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 96);
                // 容器内间距
                LinearLayout.LayoutParams subSpacerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 77);

                // params正好反传
                addItemViews(container, Collections.unmodifiableList(this.items), subSpacerParams, mainSpacerParams);
                break;
            case THREE_OR_FOUR:
            case MORE_FOUR:
                // 两头对此，中间也对齐，父布局容器结构：[ 1 [图标] [图标] [图标]... 1]
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                // Inner gaps are a fixed 40 dp, and the two outer spacers split the remaining
                // width equally at weight 1, which keeps the icons centred.
                LinearLayout.LayoutParams spaceItemParams = new LinearLayout.LayoutParams(CollectionUtils.dpToPx(getContext(),40), ViewGroup.LayoutParams.MATCH_PARENT);
                List<OAuthItem> displayItemList;
                if (style == ItemDisplayStyle.THREE_OR_FOUR) {
                    // 正常展示所有items
                    displayItemList = new ArrayList<>(this.items);
                } else {
                    // 显示前3个，剩下的都加入更多，故内布局容器结构：[ 1 [图标] [图标] [图标] [更多] 1]
                    displayItemList = new ArrayList<>(this.items.subList(0, 3));
                    // The "more" entry fills the fourth slot, so MORE_FOUR always draws four
                    // icons.
                    displayItemList.add(createMoreItem());

                }
                addItemViews(container, Collections.unmodifiableList(displayItemList), spaceItemParams, linearLayoutParams);
                break;
            default:
        }
    }

    private void addItemViews(LinearLayout container, List<OAuthItem> items, LinearLayout.LayoutParams subSpacerParams, LinearLayout.LayoutParams mainSpacerParams) {
        // Each end gets a spacer with mainSpacerParams, and subSpacerParams go only between
        // neighbouring items, so n items add n+1 spacers.
        container.addView(createSpacerView(), mainSpacerParams);

        for (int i = 0; i < items.size(); i++) {
            OAuthItem item = items.get(i);
            LinearLayout.LayoutParams itemParams = createItemParams();
            container.addView(createItemView(item), itemParams);

            if (i < items.size() - 1) {
                container.addView(createSpacerView(), subSpacerParams);
            }
        }

        container.addView(createSpacerView(), mainSpacerParams);
    }

    @NonNull
    private LinearLayout.LayoutParams createItemParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // The zero width from the constructor is overwritten; each icon cell is a fixed 73 dp
        // square, with a new params object per item.
        params.width = CollectionUtils.dpToPx(getContext(),73);
        params.height = CollectionUtils.dpToPx(getContext(),73);
        return params;
    }

    private OAuthItem createMoreItem() {
        return new OAuthItem("more", "", R.drawable.passport_more_button_selector);
    }

    private View createSpacerView() {
        return new View(getContext());
    }

    private View createItemView(OAuthItem item) {
        TextView itemView = new TextView(getContext());

        final Drawable icon = ContextCompat.getDrawable(getContext(), item.imageRes);
        int size = CollectionUtils.dpToPx(getContext(),54);
        // setCompoundDrawables draws using the drawable's bounds, so they are set to 54 dp first;
        // with empty bounds the icon draws nothing.
        icon.setBounds(0, 0, size, size);
        itemView.setCompoundDrawables(null, icon, null, null);
        itemView.setText(item.name);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        itemView.setTextColor(Color.parseColor("#999999"));
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        itemView.setCompoundDrawablePadding(CollectionUtils.dpToPx(getContext(),5));
        itemView.setOnClickListener(ItemViewClickListener.create(this, item));
        itemView.setTag(item.type);

        return itemView;
    }

    /**
     * Taps that come before setListener, or with no listener set, are dropped.
     */
    void onItemClicked(OAuthItem item, View view) {
        if (null != listener) {
            listener.onItemSelected(item);
        }
    }
}
