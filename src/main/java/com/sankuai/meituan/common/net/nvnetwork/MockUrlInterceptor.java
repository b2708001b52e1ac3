package com.sankuai.meituan.common.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.meituan.android.base.analyse.AnalyseConfig;
import com.meituan.android.cipstorage.CIPPreferencesHelper;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageChangeListener;
import com.meituan.android.cipstorage.CIPStorageType;

/**
 * Reads the "ADB_DEBUG_MOCK_URL" value from the app's CIP preferences at construction, and
 * registers as a storage listener so later changes update it. While the value is non-empty, it is
 * prefixed to every request URL. This is plain concatenation, not host replacement: a mock value M
 * and a URL U become MU.
 */
public class MockUrlInterceptor implements Interceptor, CIPStorageChangeListener {
    private String mockUrl;

    public MockUrlInterceptor() {
        String cipSpName = AnalyseConfig.getContext().getPackageName() + "_preferences";
        CIPStorageCenter storageCenter = CIPStorageCenter.defaultInstance(AnalyseConfig.getContext());
        // The listener is registered before the first read, so a change made after registration
        // still reaches mockUrl.
        storageCenter.registerListener(this);
        CIPPreferencesHelper sp = CIPPreferencesHelper.from(storageCenter);
        sp.attach(cipSpName);
        this.mockUrl = sp.getString("ADB_DEBUG_MOCK_URL", "", cipSpName);
    }

    @Override
    public void onStorageChanged(String cipStorageCenterName, CIPStorageType type, String key) {
        CIPStorageCenter cip = CIPStorageCenter.instance(AnalyseConfig.getContext(), cipStorageCenterName);
        // Any store that reports a change to this key overwrites mockUrl, and other keys are
        // ignored. Setting the value to empty turns prefixing off.
        if ("ADB_DEBUG_MOCK_URL".equals(key)) this.mockUrl = cip.getString("ADB_DEBUG_MOCK_URL", "");
    }

    @Override
    public void onAllRemoved(String cipStorageCenterName, CIPStorageType type) {

    }

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        String originUrl = request.url();
        if (!TextUtils.isEmpty(this.mockUrl)) {
            originUrl = this.mockUrl + originUrl;
            request = request.newBuilder().url(originUrl).build();
        }

        return chain.proceed(request);
    }
}
