/*
 * Forwards a click on a list row to the ItemAdapter's onItemClick with the row position captured
 * when the row was bound, so each row's listener carries its own index.
 */
package com.meituan.android.yoda.widget.tool;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    private final DialogBuilder.ItemAdapter adapter;
    private final int position;

    private ItemClickListener(DialogBuilder.ItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(DialogBuilder.ItemAdapter adapter, int position) {
        return new ItemClickListener(adapter, position);
    }

    @Override
    public void onClick(View v) {
        this.adapter.onItemClick(this.position, v);
    }
}
