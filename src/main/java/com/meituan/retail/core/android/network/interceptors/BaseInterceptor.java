/*
 * Abstract Interceptor base that keeps the Context and NetworkParams passed at construction, so
 * subclasses such as TokenInterceptor can read them in intercept.
 */
package com.meituan.retail.core.android.network.interceptors;

import android.content.Context;

import com.meituan.retail.core.android.network.NetworkParams;
import com.sankuai.meituan.retrofit2.Interceptor;

public abstract class BaseInterceptor implements Interceptor {
    protected Context context;
    protected NetworkParams params;

    protected BaseInterceptor(Context context, NetworkParams params) {
        this.context = context;
        this.params = params;
    }
}
