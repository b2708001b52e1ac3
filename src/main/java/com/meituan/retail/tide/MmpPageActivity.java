package com.meituan.retail.tide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.meituan.mmp.lib.HeraActivity;
import com.meituan.retail.tide.utils.BuildFlags;

public class MmpPageActivity extends HeraActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // WebView debugging applies to every WebView in the process and is enabled on all
        // non-production builds.
        if (!BuildFlags.isProdEnv()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

    }
}
