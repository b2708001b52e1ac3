/*
 * Shows a web page as a floating dialog with rounded corners instead of a full-screen page.
 * onCreate turns off transitions, makes the window background transparent and loads the dialog
 * layout. resizeDialog then sizes the layout's root and adds a DialogWebViewFragment into
 * R.id.content. The back key and the fragment's close button both end in finish.
 */
package com.meituan.android.paycommon.lib.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.paybase.webview.WebViewActivity;
import com.meituan.android.paybase.webview.WebViewFragment;
import com.meituan.android.paycommon.lib.R;
import com.meituan.android.paycommon.lib.widgets.CornersFrameLayout;

public class WebViewDialogActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setTheme(R.style.paycommon__dialog_activity);
        setContentView(R.layout.paycommon__web_dialog_activity);
        resizeDialog();
    }

    @Override
    protected void initTitleBar() {
        // 对话框弹窗不显示TitleBar
    }

    protected void resizeDialog() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // With a 1080×1920 display, width is (int)(1080×0.83)=896 and height is
        // (int)(1920×0.67)=1286, with the fractional pixels truncated.
        Display display = getWindowManager().getDefaultDisplay();
        // 窗口的宽度
        int width = (int) (display.getWidth() * 0.83F);
        // 窗口的高度
        int height = (int) (display.getHeight() * 0.67F);
        View rootView = findViewById(R.id.web_dialog_root);
        ViewGroup.LayoutParams rootLayoutParams = rootView.getLayoutParams();
        rootLayoutParams.width = width;
        rootLayoutParams.height = height;
        rootView.invalidate();
        ((CornersFrameLayout) rootView).setCorners(12);
        // The fragment is created and added here, after setContentView, so R.id.content is in the
        // layout. commitAllowingStateLoss avoids an exception if the activity state was already
        // saved.
        webFragment = createWebFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.content, webFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        // 取消进场动画 和 退场动画
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected WebViewFragment createWebFragment() {
        // Fragment.instantiate builds DialogWebViewFragment by class name and gives it
        // getFragmentArguments as its arguments.
        return (WebViewFragment) Fragment.instantiate(this,
                DialogWebViewFragment.class.getName(), getFragmentArguments());
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
