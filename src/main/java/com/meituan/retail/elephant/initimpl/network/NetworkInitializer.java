/*
 * Initializes the network library. The tunnel flag, fixed in the constructor, decides two things:
 * whether RetrofitFactory's extra interceptors are on, and which call factory Networks uses. A
 * NetworkConfigImpl is published to NetworkParamsHolder before Networks.initialize receives that
 * same instance.
 */
package com.meituan.retail.elephant.initimpl.network;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.core.android.network.NetworkParamsHolder;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.c.android.network.networks.RetrofitFactory;
import com.meituan.retail.c.android.network.tunnel.TunnelCallFactory;
import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

/**
 * 网络库
 */
public class NetworkInitializer extends BaseInitializer {
    private boolean tunnelEnabled;

    public NetworkInitializer(boolean tunnel){
        tunnelEnabled = tunnel;
    }

    @Override
    public void init(@NonNull Application application) {
        // Extra interceptors are on exactly when the tunnel is on, so the two settings always
        // match.
        RetrofitFactory.setExtraInterceptorsEnabled(tunnelEnabled);
        NetworkConfigImpl config = new NetworkConfigImpl();
        NetworkParamsHolder.setParams(config);
        // A true flag selects TunnelCallFactory's factory for this application; a false flag uses
        // the factory configured in AppConfig2.
        Networks.initialize(application, config,
                tunnelEnabled ? TunnelCallFactory.getCallFactory(application)
                        : AppConfig2.getInstance().getCallFactory());
    }

    @Override
    public String getName() {
        return "network";
    }
}
