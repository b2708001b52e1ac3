package com.meituan.android.mrn.module;

import java.util.List;

/**
 * Gives the network interceptors MRN's requests go through (retrofit2 fork interceptors).
 */
public interface IInterceptorModule {
    List getInterceptors();
}
