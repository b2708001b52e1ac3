/*
 * Prefixes each outgoing request URL with a mock address stored under ADB_DEBUG_MOCK_URL in the
 * app's default preferences. While that value is empty, requests pass through untouched. The
 * constructor loads the initial value and registers for storage changes, and onStorageChanged
 * refreshes the field whenever that key changes, so intercept uses the latest stored value.
 */
package com.sankuai.meituan.common.net.okhttp3;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.base.analyse.AnalyseConfig;
import com.meituan.android.cipstorage.CIPPreferencesHelper;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageChangeListener;
import com.meituan.android.cipstorage.CIPStorageType;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AdbMockUrlInterceptor implements CIPStorageChangeListener, Interceptor {

    private String adbMockUrl;

    public AdbMockUrlInterceptor(Context context) {

        // The default preference file name is "<package>_preferences". The helper is attached to
        // it so that getString reads from that file.
        String sp = AnalyseConfig.getContext().getPackageName() + "_preferences";
        CIPStorageCenter cipStorage = CIPStorageCenter.defaultInstance(AnalyseConfig.getContext());
        cipStorage.registerListener(this);
        CIPPreferencesHelper helper = CIPPreferencesHelper.from(cipStorage);
        helper.attach(sp);
        adbMockUrl = helper.getString("ADB_DEBUG_MOCK_URL", "", sp);
    }

    @Override
    public void onAllRemoved(String module, CIPStorageType storageType) {

    }

    @Override
    public void onStorageChanged(String module, CIPStorageType storageType, String key) {
        // Reads from the storage of the module that reported the change, not from the default
        // file.
        CIPStorageCenter cipStorage = CIPStorageCenter.instance(AnalyseConfig.getContext(), module);
        if ("ADB_DEBUG_MOCK_URL".equals(key)) {
            adbMockUrl = cipStorage.getString("ADB_DEBUG_MOCK_URL", "");
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!TextUtils.isEmpty(adbMockUrl)) {
            String url = request.url().url().toString();
            url = adbMockUrl + url;
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
