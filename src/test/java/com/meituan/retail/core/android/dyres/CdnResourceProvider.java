package com.meituan.retail.core.android.dyres;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * A dynamic-resource source as a business module registers one with the router's service loader
 * (META-INF/services): the placeholder icon at two densities on the CDN.
 */
public class CdnResourceProvider implements ResourceProvider {
    static final String ENTRIES = "{'maicai_controls_common_placeholder': ["
            + "{'url': 'placeholder@2x.png', 'density': 320, 'width': 48, 'height': 48},"
            + "{'url': 'https://img.cdn.example/dyres/placeholder@3x.png', 'density': 480, 'width': 48, 'height': 48}]}";

    @Override
    public Map<String, List<ResourceEntry>> provideResources() {
        return new Gson().fromJson(ENTRIES, new TypeToken<Map<String, List<ResourceEntry>>>() {
        }.getType());
    }
}
