package com.meituan.android.mrn.utils;

import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

/**
 * MRN's requests and answers are JSON, through its shared Gson.
 */
public final class ConverterFactoryUtils {
    public static GsonConverterFactory getConverterFactory() {
        return GsonConverterFactory.create(JsonUtils.getGson());
    }
}
