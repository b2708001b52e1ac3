/*
 * Shows the cookies the WebView cookie store holds for one URL as a scrolling list, one entry per
 * row. Callers chain setUrl before show, because onCreate reads the URL once when the dialog is
 * first built. The cookie string is split into trimmed entries and handed to a small adapter that
 * inflates one text row per entry.
 */
package com.sankuai.meituan.android.knb.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.sankuai.meituan.android.knb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cookie列表
 */
public class CookieDialog extends BaseDebugDialog {
    private String url;

    public CookieDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knb_view_debug_cookie_dialog);

        // Example: a stored string "a=1; b=2" yields the entries "a=1" and "b=2". A null or empty
        // string leaves the list empty, so the adapter reports zero rows.
        String cookieString = CookieManager.getInstance().getCookie(url);
        List<String> cookieInfo = new ArrayList<>();
        // CookieManager joins pairs with "; "; each entry is trimmed.
        if (cookieString != null && !cookieString.isEmpty()) {
            // 按分号拆分
            for (String cookie : cookieString.split(";")) {
                cookieInfo.add(cookie.trim());
            }
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_cookie);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new CookieAdapter(cookieInfo));
    }

    /**
     * Returns this so it can be chained with show(). The value is only read in onCreate, so a
     * later call does not change a list that is already built.
     */
    public CookieDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    private static class CookieViewHolder extends RecyclerView.ViewHolder {
        TextView cookieText;

        public CookieViewHolder(View itemView) {
            super(itemView);
            cookieText = (TextView) itemView.findViewById(R.id.txt_cookie);
        }
    }

    /**
     * Uses the raw Adapter type, so onBindViewHolder has to cast to CookieViewHolder. The cast
     * holds because onCreateViewHolder is the only place holders are made, and it always builds
     * that type.
     */
    private static class CookieAdapter extends RecyclerView.Adapter {
        private List<String> cookies;

        CookieAdapter(List<String> cookies) {
            this.cookies = cookies;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCookieHolder(parent, viewType);
        }

        public CookieViewHolder createCookieHolder(ViewGroup parent, int viewType) {
            return new CookieViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.knb_item_cookie, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCookieHolder((CookieViewHolder) holder, position);
        }

        public void bindCookieHolder(CookieViewHolder holder, int position) {
            holder.cookieText.setText(cookies.get(position));
        }

        @Override
        public int getItemCount() {
            return cookies == null ? 0 : cookies.size();
        }
    }
}
