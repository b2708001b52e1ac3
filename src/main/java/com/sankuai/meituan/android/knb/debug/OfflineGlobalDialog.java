/*
 * Full-width dialog that shows the global offline switch and every offline config that has a
 * downloaded package. In onCreate it reads the switch from the config store and the configs from
 * OfflineManager, once each. It hands the configs to OfflineGlobalAdapter, which does the
 * filtering.
 */
package com.sankuai.meituan.android.knb.debug;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.titans.offline.OfflineManager;
import com.dianping.titans.offline.entity.OfflineConfig;
import com.sankuai.meituan.android.knb.KNBConfigStore;
import com.sankuai.meituan.android.knb.R;

import java.util.List;

/**
 * Extends Dialog directly with its own theme instead of the shared debug dialog base, and sizes
 * its own window in onStart.
 */
public class OfflineGlobalDialog extends Dialog {
    public OfflineGlobalDialog(@NonNull Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    public OfflineGlobalDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Runs on every start, after the window exists, so the dialog spans the full screen width.
        // Only the width is changed; the other window attributes are written back as they were.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knb_view_debug_offline_global);

        // Defaults to true when the key has no stored value, so the text reads on unless the store
        // holds false.
        boolean globalSwitchValue = KNBConfigStore.getBoolean("switch_using_offline", true);
        TextView globalSwitchText = (TextView) findViewById(R.id.txt_global_switch);
        globalSwitchText.setText(getContext().getString(R.string.knb_offline_global_switch, globalSwitchValue ? "开" : "关"));

        ImageView closeButton = (ImageView) findViewById(R.id.img_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.info_list);

        List<OfflineConfig> items = OfflineManager.getInstance().getConfigs();
        // Checks only the raw config list. If every config lacks a package, the adapter is still
        // set and shows zero rows.
        if (items != null && items.size() > 0) {
            //列表
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new OfflineGlobalAdapter(getContext(), items));
            // 分割线
            DividerItemDecoration dividerDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerDecoration.setDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(), android.R.color.holo_blue_dark));
            recyclerView.addItemDecoration(dividerDecoration);
        }
    }
}
