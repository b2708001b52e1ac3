package com.meituan.android.paybase.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dianping.titans.ui.TitansUi;
import com.dianping.titans.widget.TitleBarView;
import com.sankuai.meituan.android.knb.KnbFragment;

/**
 * A pay web page: the web container's page (with its JS bridge) in a fragment. Subclasses may set
 * the title bar's back icon and back click (backIconView, backButton) as early as onCreate; they
 * apply once the bar is built.
 */
public class WebViewFragment extends KnbFragment {
    protected final TitleIcon backIconView = new TitleIcon();
    protected final TitleButton backButton = new TitleButton();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TitansUi titleBar = page.getTitansUi();
        if (titleBar instanceof TitleBarView) {
            backIconView.attach(((TitleBarView) titleBar).backButton);
            backButton.attach(((TitleBarView) titleBar).backButton);
        }
        return view;
    }

    /**
     * Back inside the page: true when the page went back in its history, false when it is at its
     * first page (the host then closes).
     */
    public boolean onInterceptBack() {
        WebView webView = page.getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public static class TitleIcon {
        private ImageView view;
        private int iconResource;

        public void setIconResource(int iconResource) {
            this.iconResource = iconResource;
            apply();
        }

        void attach(ImageView view) {
            this.view = view;
            apply();
        }

        private void apply() {
            if (view != null && iconResource != 0) {
                view.setImageResource(iconResource);
            }
        }
    }

    public static class TitleButton {
        private View view;
        private View.OnClickListener listener;

        public void setClickListener(View.OnClickListener listener) {
            this.listener = listener;
            apply();
        }

        void attach(View view) {
            this.view = view;
            apply();
        }

        private void apply() {
            if (view != null && listener != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
