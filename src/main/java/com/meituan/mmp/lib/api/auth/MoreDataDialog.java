/*
 * A full-window dialog that loads a URL in a WebView with JavaScript enabled; the title bar's back
 * button closes it. Links not starting with "http" are first tried as intents limited to this
 * app's package. A fixed list of schemes, such as tel:, mailto:, sms: and geo:, is then handed to
 * the system; anything else stays with the WebView. show and dismiss swallow exceptions. show does
 * nothing unless the context is an Activity that is not finishing.
 */
package com.meituan.mmp.lib.api.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.meituan.mmp.lib.hera.HeraResources;

public class MoreDataDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView titleView;

    @SuppressLint("SetJavaScriptEnabled")
    public MoreDataDialog(Context context, String url) {
        super(context, HeraResources.StyleRes.MMPDialogLikePage);
        this.context = context;

        setContentView(HeraResources.LayoutRes2.mmp_dialog_more_data);
        findViewById(HeraResources.IdRes.mmp_setting_back).setOnClickListener(this);
        titleView = (TextView) findViewById(HeraResources.IdRes.mmp_title);

        WebView webView = (WebView) findViewById(HeraResources.IdRes.mmp_more_data_webview);
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Only non-http URLs are intercepted; "https" also starts with "http", so it loads
                // normally.
                if (!url.startsWith("http")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    final PackageManager pm = getContext().getPackageManager();
                    if (pm != null) {
                        // Limiting a copy of the intent to this app's package lets the app's own
                        // activities claim custom links first.
                        Intent packageIntent = new Intent(intent);
                        packageIntent.setPackage(getContext().getPackageName());

                        ResolveInfo ri = null;
                        try {
                            // Resolution is tried with MATCH_DEFAULT_ONLY, then with no flags.
                            // Resolver exceptions are ignored and count as no match.
                            ri = pm.resolveActivity(packageIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        } catch (RuntimeException ignore) {
                        }
                        if (ri == null || ri.activityInfo == null) {
                            try {
                                ri = pm.resolveActivity(packageIntent, 0);
                            } catch (RuntimeException ignore) {
                            }
                        }
                        if (null != ri && ri.activityInfo != null)
                        {
                            context.startActivity(packageIntent);
                            return true;
                        }
                    }
                    // These schemes are consumed even when no activity handles them, so the
                    // WebView never tries to load them.
                    if (url.startsWith("weixin://") || url.startsWith("tel:") || url.startsWith("mailto:")
                            || url.startsWith("sms:") || url.startsWith("geo:")) {
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ignore) {
                        }
                        return true;
                    }
                }
                // Any other custom scheme falls through to the default handling, which leaves
                // loading to the WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Sizes the dialog to the activity's visible display frame. For example, a frame from (0,
        // 72) to (1080, 2340) gives 1080 by 2268. The context is cast to Activity here, so another
        // Context type throws ClassCastException.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            Rect rect = new Rect();
            ((Activity) this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            params.width = rect.right - rect.left;
            params.height = rect.bottom - rect.top;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
        // The back button is the only view wired to this listener, and any click closes the
        // dialog.
        dismiss();
    }

    @Override
    public void show() {
        // Any exception from showing is printed and not rethrown.
        try {
            if (canShow()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null or non-Activity context and for a finishing activity.
     */
    private boolean canShow() {
        if (context == null || !(context instanceof Activity)) {
            return false;
        } else {
            return !((Activity) context).isFinishing();
        }
    }

    /**
     * titleView is found in the constructor, so this works any time after construction.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }
}
