/*
 * Connects OAuthRender's item taps to OAuthFragment.onItemClicked, so the render holds no fragment
 * reference; OAuthFragment builds one at construction and hands it to its render.
 */
package com.meituan.passport.mtui.oauth;

import com.meituan.passport.pojo.OAuthItem;

final class OAuthRenderItemListener implements OAuthRender.ItemClickListener {
    private final OAuthFragment fragment;

    private OAuthRenderItemListener(OAuthFragment fragment) {
        this.fragment = fragment;
    }
    public static OAuthRender.ItemClickListener create(OAuthFragment fragment) {
        return new OAuthRenderItemListener(fragment);
    }

    @Override
    public void onItemSelected(OAuthItem item) {
        fragment.onItemClicked(item);
    }
}
