package com.meituan.retail.core.android.dyres;

import java.util.List;
import java.util.Map;

/**
 * A source of dynamic drawables, found through the router's service loader: for a drawable's name, its remote
 * images at their densities.
 */
public interface ResourceProvider {

    Map<String, List<ResourceEntry>> provideResources();
}
