/*
 * Supplies the web container's allowed hosts and schemes. It takes the default sets and adds
 * entries from WebConfigManager, and for schemes it also adds the scheme of the environment's base
 * URI.
 */
package com.meituan.retail.elephant.web;

import android.support.annotation.NonNull;

import com.meituan.retail.client.android.AppDelegate;
import com.sankuai.meituan.android.knb.KNBDebugSettings;
import com.sankuai.meituan.android.knb.impl.DefaultWhiteListConfig;

import java.util.Set;

public class KnbHostConfig implements KNBDebugSettings.WhiteListConfig {

    private DefaultWhiteListConfig defaultHosts = new DefaultWhiteListConfig();

    @Override
    @NonNull
    public Set<String> getWhiteHosts() {
        // The extra hosts are added into the set that the default config returns, and that same
        // set is returned.
        Set<String> whiteList = defaultHosts.getWhiteHosts();
        Set<String> deleteList = WebConfigManager.getInstance().getExtraWhiteHosts();
        whiteList.addAll(deleteList);
        return whiteList;
    }

    @Override
    @NonNull
    public Set<String> getSchemes() {
        Set<String> hostIgnoreSchema = defaultHosts.getSchemes();
        hostIgnoreSchema.add(AppDelegate.getEnvironment().getBaseUri().getScheme());
        hostIgnoreSchema.addAll(WebConfigManager.getInstance().getExtraSchemes());
        return hostIgnoreSchema;
    }
}
