/*
 * Declares the store-lookup contract: a 30-second default timeout, three source-only marker
 * annotations, and the callback types through which an asynchronous request reports a result or a
 * failure. A PoiFactory starts a request from a LocationCallback, which receives a RetailLocation
 * on success or a PoiResponse carrying a code and message on failure, and returns a PoiResult
 * handle.
 */
package com.meituan.retail.c.android.poi;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.c.android.poi.base.PoiResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public interface Poi {

    /**
     * Expressed in milliseconds: 30 seconds converts to 30000.
     */
    long DEFAULT_TIMEOUT = TimeUnit.SECONDS.toMillis(30L);

    /**
     * Source retention means these empty annotations are dropped at compile time and cannot be
     * read by reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Action {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface From {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Strategy {
    }

    /**
     * poi异步请求回调
     * @param <T> 资源，比如location，POI
     */
    interface PoiCallback<T> {

        /**
         * 请求成功回调
         * @param result 请求成功，返回资源
         */
        void onSuccess(@NonNull T result);

        /**
         * 请求失败回调
         * @param response 请求失败，返回错误信息
         */
        void onError(@NonNull PoiResponse response);
    }

    /**
     * 查询位置
     */
    interface LocationCallback extends PoiCallback<RetailLocation> {

        /**
         * 定位
         *
         * @param location 定位成功，返回地址
         */
        @Override
        void onSuccess(@NonNull RetailLocation location);

        /**
         * poi请求失败
         *
         * @param response 请求失败，返回错误信息
         */
        @Override
        void onError(@NonNull PoiResponse response);
    }

    /**
     * Has no members, so callers can only hold it or pass it on, not query it.
     */
    interface PoiResult {
    }

    /**
     * poi操作方法
     */
    interface PoiFactory {

        /**
         *
         * @param callback 异步回调
         * @return poi结果
         */
        PoiResult createPoi(LocationCallback callback);
    }
}
