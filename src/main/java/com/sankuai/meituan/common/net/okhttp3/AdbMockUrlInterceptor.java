package com.sankuai.meituan.common.net.okhttp3;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.base.analyse.AppEnv;
import com.meituan.android.cipstorage.StorageBridge;
import com.meituan.android.cipstorage.StorageCenter;
import com.meituan.android.cipstorage.StorageChangeListener;
import com.meituan.android.cipstorage.StorageType;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AdbMockUrlInterceptor implements StorageChangeListener, Interceptor {

    private String adbMockUrl;

    public AdbMockUrlInterceptor(Context context) {

        String sp = AppEnv.getContext().getPackageName() + "_preferences";
        StorageCenter cipStorage = StorageCenter.getDefault(AppEnv.getContext());
        cipStorage.registerListener(this);
        StorageBridge helper = StorageBridge.from(cipStorage);
        helper.addSource(sp);
        // Read once here, without a debug check. Later edits arrive through onStorageChanged.
        adbMockUrl = helper.getString("ADB_DEBUG_MOCK_URL", "", sp);
    }

    @Override
    public void onAllRemoved(String module, StorageType storageType) {

    }

    @Override
    public void onStorageChanged(String module, StorageType storageType, String key) {
        // Runs for every changed key, but only the mock URL key updates state.
        StorageCenter cipStorage = StorageCenter.getChannel(AppEnv.getContext(), module);
        if ("ADB_DEBUG_MOCK_URL".equals(key)) {
            adbMockUrl = cipStorage.getString("ADB_DEBUG_MOCK_URL", "");
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // An empty value turns the prefixing off.
        if (!TextUtils.isEmpty(adbMockUrl)) {
            String url = request.url().url().toString();
            url = adbMockUrl + url;
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
