/*
 * Binds a list of OfflineInfo records to rows that show each record's url, scope and hash. The
 * list is kept as given and read on every bind. A null list is treated as empty by getItemCount,
 * so no bind happens for it.
 */
package com.sankuai.meituan.android.knb.debug;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sankuai.meituan.android.knb.R;
import com.sankuai.meituan.android.knb.debug.entity.OfflineInfo;

import java.util.List;

public class OfflineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OfflineInfo> items;
    private final Context context;

    public OfflineAdapter(Context context, List<OfflineInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's context.
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new OfflineViewHolder(LayoutInflater.from(context).inflate(R.layout.knb_item_debug_offline, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds OfflineViewHolder.
        final OfflineViewHolder offlineViewHolder = (OfflineViewHolder) holder;

        offlineViewHolder.urlText.setText(items.get(position).url);
        offlineViewHolder.scopeText.setText(items.get(position).scope);
        offlineViewHolder.hashText.setText(items.get(position).hash);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private static class OfflineViewHolder extends RecyclerView.ViewHolder {
        TextView urlText;
        TextView scopeText;
        TextView hashText;

        public OfflineViewHolder(View itemView) {
            super(itemView);
            urlText = (TextView) itemView.findViewById(R.id.txt_url);
            scopeText = (TextView) itemView.findViewById(R.id.txt_scope);
            hashText = (TextView) itemView.findViewById(R.id.txt_hash);
        }
    }
}
