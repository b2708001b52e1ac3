/*
 * Contract for a step that begins work with start, reports either one model or one PoiResponse
 * error to its listener, and is halted by stop.
 */
package com.meituan.retail.sdk.android.poi.processor;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.poi.base.PoiResponse;

/**
 * @Description:  定位过程处理接口
 */
public interface Processor<T> {
    void start(@NonNull Listener<T> listener);

    void stop();

    interface Listener<T> {
        void onSuccess(@NonNull Processor<T> processor, @NonNull T model);

        void onError(@NonNull Processor<T> processor, @NonNull PoiResponse poiResponse);
    }
}
