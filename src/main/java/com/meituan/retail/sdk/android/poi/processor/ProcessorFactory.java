/*
 * Builds the location-and-lookup processor from a POI locator and a network provider. Its
 * constructor is package-private, so code outside this package creates it here.
 */
package com.meituan.retail.sdk.android.poi.processor;

import android.support.annotation.NonNull;

import com.meituan.retail.core.android.network.ServiceProvider;
import com.meituan.retail.c.android.poi.network.PoiLocator;

/**
 * @Description: 工厂类
 */
public class ProcessorFactory {

    public static OnlineGeolocationProcessor create(@NonNull PoiLocator poiService,
                                                    ServiceProvider network) {
        return new OnlineGeolocationProcessor(poiService, network);
    }
}
