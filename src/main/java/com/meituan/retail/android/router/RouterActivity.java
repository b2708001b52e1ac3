/*
 * Proxy activity that hands itself to DefaultUriRequest.startFromProxyActivity and closes once
 * that routing request completes.
 */
package com.meituan.retail.android.router;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

public class RouterActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() runs on both success and error, so the activity never stays open after the
        // request ends, whatever the result code.
        DefaultUriRequest.startFromProxyActivity(this, new OnCompleteListener() {
            @Override
            public void onSuccess(@NonNull final UriRequest request) {
                finish();
            }

            @Override
            public void onError(@NonNull final UriRequest request, final int resultCode) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
