/*
 * Lists the offline package records for the current page, as given through setItems, in a divided
 * vertical list with a close button. The records must be set before show, since onCreate reads
 * them once while building the view.
 */
package com.sankuai.meituan.android.knb.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sankuai.meituan.android.knb.R;
import com.sankuai.meituan.android.knb.debug.entity.OfflineInfo;

import java.util.List;

public class OfflineDialog extends BaseDebugDialog {
    private List<OfflineInfo> items;

    public OfflineDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knb_view_debug_offline);

        ImageView closeButton = (ImageView) findViewById(R.id.img_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.info_list);
        // With no records the RecyclerView gets no layout manager or adapter, so the dialog shows
        // only its frame and close button.
        if (items != null && items.size() > 0) {
            //列表
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new OfflineAdapter(getContext(), items));
            // 分割线
            DividerItemDecoration dividerDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerDecoration.setDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(), android.R.color.holo_blue_dark));
            recyclerView.addItemDecoration(dividerDecoration);
        }
    }

    public OfflineDialog setItems(List<OfflineInfo> items) {
        // A null argument is ignored and leaves any earlier list in place. The method returns this
        // either way, so calls can be chained.
        if (items == null) {
            return this;
        }
        this.items = items;
        return this;
    }
}
