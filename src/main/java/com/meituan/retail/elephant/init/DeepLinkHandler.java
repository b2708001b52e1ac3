package com.meituan.retail.elephant.init;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * 页面回调
 */
public interface DeepLinkHandler {

    /**
     * 追加URI扩展参数
     *
     * @param builder URI构造器
     * @param uri     统一资源标识
     */
    public void appendUriParams(@NonNull Uri.Builder builder, @NonNull Uri uri);

    /**
     * 白名单
     *
     * @return 白名单列表
     */
    @Nullable
    List<String> getWhiteList();

    /**
     * webView回调
     *
     * @return 当前页面的web回调
     */
    @Nullable
    WebViewCallback getCallback();

    /**
     * 初始化
     */
    void init();
}
