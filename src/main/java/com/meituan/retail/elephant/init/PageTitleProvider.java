package com.meituan.retail.elephant.init;

import android.support.annotation.NonNull;

/**
 * 标题配置类
 */
public interface PageTitleProvider {

    /**
     * 标题文字
     *
     * @return 标题
     */
    @NonNull
    String getTitle();
}
