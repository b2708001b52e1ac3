/*
 * Info window view that inflates a title and snippet layout into itself and fills both text views
 * from caller-supplied text.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sankuai.meituan.mapsdk.R;

public class DefaultInfoWindow extends FrameLayout {

    private TextView titleView;
    private TextView snippetView;

    public DefaultInfoWindow(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mapsdk_default_info_window_view, this);
        titleView = (TextView) findViewById(R.id.title);
        snippetView = (TextView) findViewById(R.id.snippet);
    }

    public void setTitle(CharSequence title) {
        // A null or empty title becomes empty text, but the title view itself stays visible.
        if (TextUtils.isEmpty(title)) {
            titleView.setText("");
        } else {
            titleView.setText(title);
        }
    }

    public void setSnippet(CharSequence snippet) {
        // An empty snippet is hidden with GONE so it takes no space, and it is made visible again
        // when text arrives.
        if (TextUtils.isEmpty(snippet)) {
            snippetView.setVisibility(GONE);
        } else {
            snippetView.setVisibility(VISIBLE);
            snippetView.setText(snippet);
        }
    }
}
