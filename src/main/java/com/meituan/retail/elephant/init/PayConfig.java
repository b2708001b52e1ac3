/*
 * Supplies the pay key, a user-agent string and an optional map from pay resource ids to integers.
 * It is registered through Elephant.register.
 */
package com.meituan.retail.elephant.init;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.paycommon.lib.config.MTPayProvider;

import java.util.Map;

public interface PayConfig {

    @NonNull
    String getPayAppKey();

    @NonNull
    String getPayUserAgent();

    @Nullable
    Map<MTPayProvider.ResourceId, Integer> getPayResourceMap();
}
