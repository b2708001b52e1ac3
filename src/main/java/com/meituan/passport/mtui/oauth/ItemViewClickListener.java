package com.meituan.passport.mtui.oauth;

import android.view.View;

import com.meituan.passport.pojo.OAuthItem;

/**
 * One per OAuth strip item, tying its view to OAuthRender.onItemClicked.
 */
final class ItemViewClickListener implements View.OnClickListener {
    private final OAuthRender render;
    private final OAuthItem item;

    private ItemViewClickListener(OAuthRender render, OAuthItem item) {
        this.render = render;
        this.item = item;
    }

    static View.OnClickListener create(OAuthRender render, OAuthItem item) {
        return new ItemViewClickListener(render, item);
    }

    @Override
    public void onClick(View view) {
        render.onItemClicked(item, view);
    }
}
