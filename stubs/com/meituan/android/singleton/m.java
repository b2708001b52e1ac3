// Stand-in for the singleton SDK's shared network holder (outside code; callers know it only as "m"): keeps the
// identity source the app hands in and builds one raw call factory per name, "oknv" over the NV network service with
// okhttp3 underneath, any other name plain okhttp3.
package com.meituan.android.singleton;

import android.content.Context;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.sankuai.meituan.retrofit2.callfactory.ok3nv.Ok3NvCallFactory;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public final class m {
    private static final Map<String, RawCall.Factory> factories = new HashMap<>();
    private static Context context;
    private static com.sankuai.meituan.kernel.net.a identity;

    private m() {
    }

    public static void a(Context context, com.sankuai.meituan.kernel.net.a identity) {
        m.context = context.getApplicationContext();
        m.identity = identity;
    }

    public static synchronized RawCall.Factory a(String name) {
        RawCall.Factory factory = factories.get(name);
        if (factory == null) {
            if ("oknv".equals(name)) {
                Ok3NvCallFactory nv = Ok3NvCallFactory.create(new OkHttpClient(), new NVDefaultNetworkService.a(context).a());
                nv.setUseNVNetwork(true);
                factory = nv;
            } else {
                factory = OkHttp3CallFactory.create(new OkHttpClient());
            }
            factories.put(name, factory);
        }
        return factory;
    }
}
