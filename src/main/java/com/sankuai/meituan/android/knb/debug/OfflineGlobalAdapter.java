/*
 * Shows every offline config that has a matching downloaded package, with its scope, group, on/off
 * flag, package hash, update type and update time. The constructor copies into its own list only
 * the configs whose scope finds a package in the manager's package map. It keeps that map to look
 * up each row's package again at bind time.
 */
package com.sankuai.meituan.android.knb.debug;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.titans.offline.OfflineManager;
import com.dianping.titans.offline.entity.OfflineConfig;
import com.dianping.titans.offline.entity.OfflinePackage;
import com.sankuai.meituan.android.knb.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OfflineGlobalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OfflineConfig> items;
    private final Context context;
    /**
     * Created once per adapter and reused to format every row's update time.
     */
    private SimpleDateFormat dateFormat;
    private Map<String, OfflinePackage> offlineMap;

    public OfflineGlobalAdapter(Context context, List<OfflineConfig> items) {
        this.context = context;
        this.items = new ArrayList<>();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);

        // The map is taken once here and dereferenced in the filter below, so getPackageMap must
        // not return null.
        offlineMap = OfflineManager.getInstance().getPackageMap();
        // 取有离线包对应的所有entry
        if (items != null) {
            for (OfflineConfig entry : items) {
                // Example: configs with scopes A, B and C, checked against a map holding packages
                // for A and C, leave a list of A and C. Null entries and scopes without a package
                // are dropped, and a null input list leaves the adapter empty.
                if (entry != null && offlineMap.get(entry.getScope()) != null) {
                    this.items.add(entry);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OfflineGlobalViewHolder(LayoutInflater.from(context).inflate(R.layout.knb_item_debug_offline_global, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OfflineGlobalViewHolder offlineViewHolder = (OfflineGlobalViewHolder) holder;

        OfflineConfig offlineEntry = items.get(position);
        offlineViewHolder.scopeText.setText(offlineEntry.getScope());
        offlineViewHolder.groupText.setText(offlineEntry.getGroup());
        offlineViewHolder.switchText.setText(offlineEntry.isEnabled() ? "开" : "关");

        // 离线包
        OfflinePackage patchEntry = offlineMap.get(offlineEntry.getScope());
        // The "未知" fallback text covers a row whose scope finds no package in the map at bind
        // time.
        if (patchEntry != null) {
            offlineViewHolder.hashText.setText(patchEntry.getHash());
            // The incremental flag chooses between the incremental-update and full-update labels.
            offlineViewHolder.patchText.setText(patchEntry.incremental ? "增量更新" : "全量更新");
            offlineViewHolder.timeText.setText(dateFormat.format(patchEntry.updateTime));
        } else {
            offlineViewHolder.hashText.setText("未知");
            offlineViewHolder.patchText.setText("未知");
            offlineViewHolder.timeText.setText("未知");
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private static class OfflineGlobalViewHolder extends RecyclerView.ViewHolder {
        TextView scopeText;
        TextView hashText;
        TextView switchText;
        TextView patchText;
        TextView groupText;
        TextView timeText;

        public OfflineGlobalViewHolder(View itemView) {
            super(itemView);
            scopeText = (TextView) itemView.findViewById(R.id.txt_scope);
            hashText = (TextView) itemView.findViewById(R.id.txt_hash);
            switchText = (TextView) itemView.findViewById(R.id.txt_switch);
            patchText = (TextView) itemView.findViewById(R.id.txt_patch);
            groupText = (TextView) itemView.findViewById(R.id.txt_group);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
        }
    }
}
