/*
 * Builds an AppCompat alert dialog whose whole body is one vertical LinearLayout, filled through
 * chained calls with an optional title, an optional list of single-line text rows, and any number
 * of text buttons. Each add method places its view in that shared layout and returns the builder.
 * build hands the layout to the wrapped AlertDialog.Builder, so every add call must come before
 * build. Row clicks pass through ItemClickListener back to the adapter, which reports the row
 * index to the caller's DialogInterface listener.
 */
package com.meituan.android.yoda.widget.tool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.util.ViewUtil;

public final class DialogBuilder {
    // dp sizes converted to px and rounded
    private static final int padding = (int) (ViewUtil.dp2px(20f) + 0.5);
    private static final int titleColor = Color.parseColor("#333333");
    private static final int itemColor = Color.parseColor("#717171");
    private static final int horizontalPadding = (int) (ViewUtil.dp2px(20f) + 0.5);
    private static final int verticalPadding = (int) (ViewUtil.dp2px(12f) + 0.5);
    private android.support.v7.app.AlertDialog.Builder dialogBuilder;
    private Context context;
    private LinearLayout contentLayout;
    /**
     * Kept so addItemList can tell whether a title already holds index 0 of contentLayout.
     */
    private TextView titleView;

    /**
     * Each position shows items[position], and a click on a row reports that position to the
     * listener.
     */
    static final class ItemAdapter extends RecyclerView.Adapter {

        private Context context;
        private DialogInterface.OnClickListener listener;
        private String[] items;

        ItemAdapter(Context context, String[] items, DialogInterface.OnClickListener listener) {
            this.context = context;
            this.items = items;
            this.listener = listener;
        }


        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            // The inflated layout's root must be a TextView, or this cast fails; passing parent
            // with attach false gives it RecyclerView layout params without adding it.
            TextView textView = (TextView) LayoutInflater.from(this.context).inflate(
                    R.layout.yoda_button_effective_other_confirm, parent, false);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setSingleLine();
            textView.setPadding(padding, 0, padding, 0);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            textView.setTextColor(itemColor);
            // This call replaces the padding set above, so rows end up with 20dp left and right
            // and 12dp top and bottom.
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            return new ItemHolder(textView);
        }

        public void bindHolder(ItemHolder holder, int position) {
            holder.textView.setText(this.items[position]);
            // Width is forced to MATCH_PARENT on every bind so each row, and its click area, spans
            // the whole list.
            ViewGroup.LayoutParams layoutParams = holder.textView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            holder.textView.setLayoutParams(layoutParams);
            // A new listener is set on each bind, so a recycled view reports the position it was
            // last bound to.
            holder.textView.setOnClickListener(ItemClickListener.create(this, position));
        }

        void onItemClick(int position, View view) {
            if (listener != null) {
                // The dialog argument is null here, so listeners must rely only on the index.
                listener.onClick(null, position);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindHolder((ItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createItemHolder(parent, viewType);
        }
    }

    private static final class ItemHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ItemHolder(TextView itemView) {
            super(itemView);
            this.textView = itemView;
        }
    }

    /**
     * setCancelable(true) lets the dialog be cancelled, e.g. with the back key; the activity is
     * the context for every view created later.
     */
    private DialogBuilder(Activity activity) {
        this.dialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity).setCancelable(true);
        this.contentLayout = new LinearLayout(activity);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.context = activity;
    }

    public static DialogBuilder create(Activity activity) {
        return new DialogBuilder(activity);
    }

    /**
     * Each call inserts a new title at index 0, so the title sits on top even if items or buttons
     * were added first; a second call adds a second title above the first.
     */
    public DialogBuilder setTitle(String title) {
        titleView = new AppCompatTextView(this.context);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
        titleView.setTextColor(titleColor);
        this.contentLayout.addView(titleView, 0);
        return this;
    }

    public DialogBuilder addItemList(String[] items, DialogInterface.OnClickListener listener) {
        // A null or empty array adds nothing and leaves the layout unchanged.
        if (items != null && items.length > 0) {
            RecyclerView recyclerView = new RecyclerView(this.context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context,
                    LinearLayout.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            ItemAdapter adapter = new ItemAdapter(this.context, items, listener);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerDecoration(Color.parseColor("#DEDEDE"),
                    ViewUtil.dp2px(0.3f)));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Inserted right after the title if there is one, else at the top, so the list comes
            // before any buttons already added; e.g. title, then button, then list gives title,
            // list, button.
            this.contentLayout.addView(recyclerView, titleView != null ? 1 : 0, layoutParams);
        }
        return this;
    }

    public DialogBuilder addButton(String buttonName, View.OnClickListener listener) {
        TextView textView = (TextView) LayoutInflater.from(this.context).inflate(
                R.layout.yoda_button_effective_other_confirm, null, false);
        textView.setText(buttonName);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        textView.setTextColor(UiConfigManager.getInstance().getButtonTextColor());
        textView.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        textView.setClickable(true);
        textView.setOnClickListener(listener);
        // MATCH_PARENT equals -1, which addView treats as append at the end, so buttons stack
        // below the title and list in the order added.
        this.contentLayout.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, layoutParams);
        return this;
    }

    public android.support.v7.app.AlertDialog build() {
        // The layout is attached only here, so everything added before build appears; the dialog
        // is created but not shown.
        this.dialogBuilder.setView(this.contentLayout);
        return this.dialogBuilder.create();
    }
}
