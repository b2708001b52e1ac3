package com.meituan.android.mrn.utils;

import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * The call factory MRN's requests go out on: the one the app started MRN with.
 */
public final class CallFactoryUtils {
    public static RawCall.Factory getCallFactory() {
        return MRNLauncher.getInstance(AppContextHolder.getContext()).getCallFactory();
    }
}
