package com.meituan.passport.plugins;

import android.content.Context;
import android.content.Intent;

import com.meituan.passport.sso.SSOInfo;
import com.meituan.passport.sso.SSOManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The other apps on this device that can share their session (their SSO services, the plugins)
 * and the sessions found so far.
 */
public class PluginRegistry {
    private static final PluginRegistry INSTANCE = new PluginRegistry();

    private List<Intent> plugins = Collections.emptyList();
    private List<SSOInfo> ssoList = Collections.emptyList();
    private SSOManager manager;

    public static PluginRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Finds the other apps' SSO services and asks them for their sessions (the list is replaced when
     * they answered).
     */
    public synchronized void load(Context context) {
        if (manager != null) {
            manager.release();
            manager = null;
        }
        plugins = SSOManager.findSSOServices(context, new Intent("com.meituan.android.intent.action.remotessoservice"));
        if (!plugins.isEmpty()) {
            manager = new SSOManager(context);
            manager.observeSSOInfos().subscribe(this::setSsoList, e -> android.util.Log.w("PluginRegistry", "sso", e));
        }
    }

    public synchronized List<Intent> getPlugins() {
        return plugins;
    }

    public synchronized List<SSOInfo> getSsoList() {
        return ssoList;
    }

    public synchronized void setSsoList(List<SSOInfo> list) {
        ssoList = new ArrayList<>(list);
    }
}
