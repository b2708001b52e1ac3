/*
 * Startup step that starts CIPStorageCenter only when the constructor flag is set. In every case
 * it then initializes the SecurePreferences singleton with the app identifier and AppConfig2's
 * config.
 */
package com.meituan.retail.elephant.initimpl.statistics;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.mrn.utils.AppIdentifierUtil;
import com.meituan.retail.client.android.app.SecurePreferences;
import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

public class StorageInit extends BaseInitializer {
    /**
     * This flag is fixed per instance. When it is false, only SecurePreferences is set up and CIP
     * storage is left uninitialized.
     */
    private boolean useCipStorage;

    public StorageInit(boolean useCipStorage) {
        this.useCipStorage = useCipStorage;
    }

    @Override
    public void init(@NonNull Application app) {
        if (useCipStorage) {
            CIPStorageCenter.init(app);
        }
        SecurePreferences.getInstance().init(app, AppIdentifierUtil.getAppIdentifier(app), AppConfig2.getInstance().getConfig());
    }

    @Override
    public String getName() {
        return "storage";
    }
}
