/*
 * Supplies the MRN engine with its list of network interceptors. A CommonParams interceptor comes
 * first, then any caller-supplied interceptors, and then Siua and Candy interceptors, with the
 * Candy one built from the stored context. Instances come only from create, which MrnBridge calls
 * while starting MRN.
 */
package com.meituan.retail.c.android.mrn;

import android.content.Context;

import com.meituan.retail.core.android.network.interceptors.CandyInterceptor;
import com.meituan.retail.core.android.network.interceptors.CommonParamsInterceptor;
import com.meituan.retail.core.android.network.interceptors.SiuaInterceptor;

import java.util.ArrayList;
import java.util.List;

final class InterceptorModule implements com.meituan.android.mrn.module.IInterceptorModule {
    /**
     * Raw list handed in at creation; it may be null, and it is only read, never changed.
     */
    private final List interceptors;
    private final Context context;

    private InterceptorModule(List interceptors, Context context) {
        this.interceptors = interceptors;
        this.context = context;
    }

    public static com.meituan.android.mrn.module.IInterceptorModule create(List interceptors, Context context) {
        return new InterceptorModule(interceptors, context);
    }

    // 加入自己实现的通用拦截器
    @Override
    public List getInterceptors() {
        // Builds a new list on each call, so the fixed interceptors are new objects every time.
        // For example, with two caller interceptors the result is CommonParams, caller 1, caller
        // 2, Siua, Candy.
        List interceptors = new ArrayList();
        interceptors.add(new CommonParamsInterceptor());
        if (this.interceptors != null) {
            interceptors.addAll(this.interceptors);
        }
        interceptors.add(new SiuaInterceptor());
        interceptors.add(new CandyInterceptor(this.context));
        return interceptors;
    }
}
