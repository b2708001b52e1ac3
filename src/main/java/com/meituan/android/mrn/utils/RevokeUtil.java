/*
 * Revokes locally stored bundles when told to by a remote config. listenRevoke registers a
 * listener for the "mrn_package_revoke_android" key; each update is parsed as JSON into Config,
 * and every entry whose appVersions list contains the running app version is passed to
 * revokeBundle. revokeBundle looks up the stored bundle and any live instance by name, releases
 * the instance at once or, if it is in use, when it finishes, and then deleteBundle removes the
 * bundle's directory and its repository record.
 */
package com.meituan.android.mrn.utils;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.mrn.config.ConfigProvider;
import com.meituan.android.mrn.engine.BundleRepository;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mrn.engine.MRNInstanceState;

import java.util.Arrays;
import java.util.List;

/**
 * An util class for revoking MRN Bundle
 * * 接受一个 Bundle name/version 参数的列表，根据 name/version 保持或删除本地 mrn bundle
 */
public final class RevokeUtil {

    /**
     * Gson fills these fields by reflection from JSON keys "bundles", "name", "version" and
     * "appVersions", so the names must survive shrinking.
     */
    @Keep
    private static class Config {
        public List<Bundle> bundles;

        @Keep
        private static class Bundle {
            public String name;
            public String version;
            /**
             * 选择应用版本号
             */
            public List<String> appVersions;
        }
    }


    /**
     * One Gson instance is shared by all config updates.
     */
    private static Gson gson = new Gson();

    /**
     * 注册 Horn 监听, 将 rn 的版本 撤掉
     */
    public static void listenRevoke(final Context context) {
        if (context == null) {
            return;
        }

        Horn.init(context);
        Horn.register("mrn_package_revoke_android", new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                // Updates reported as unsuccessful are ignored, and so is empty content.
                if (!b) {
                    return;
                }

                if (!TextUtils.isEmpty(s)) {
                    com.facebook.react.util.e.a("MRNLogan", "MRNRevoke:result:" + s);
                    try {
                        Config config = gson.fromJson(s, Config.class);
                        if (config == null || config.bundles == null || config.bundles.size() <= 0) {
                            return;
                        }

                        // For example
                        // {"bundles":[{"name":"a","version":"1.0.1","appVersions":["9.2.0"]}]}
                        // with app version 9.2.0 leads to revokeBundle(context, "a", "1.0.1").
                        for (Config.Bundle bundle : config.bundles) {
                            if (bundle == null) {
                                continue;
                            }

                            List<String> appVersions = bundle.appVersions;
                            // An entry without appVersions is skipped; omitting the list does not
                            // revoke a bundle for every app version.
                            if (null == appVersions || appVersions.size() <= 0) {
                                continue;
                            }

                            // When the app version is unavailable, appVersion stays empty and no
                            // entry in this update is revoked.
                            String appVersion = "";
                            if (ConfigProvider.getInstance() != null
                                            && !TextUtils.isEmpty(
                                            ConfigProvider.getInstance().getAppVersion())) {
                                appVersion =
                                        ConfigProvider.getInstance().getAppVersion();
                            }
                            //如果应用版本号 包含在列表内，撤掉此 Bundle
                            if (!TextUtils.isEmpty(appVersion) && appVersions.contains(appVersion)) {
                                revokeBundle(context, bundle.name, bundle.version);
                            }
                        }
                    } catch (Throwable t) {
                        // Any parse or revoke error ends the whole update; later entries in the
                        // list are not processed.
                        com.facebook.react.util.b.a("mrn.horn.mrn_package_revoke_android", t);
                    }
                }
            }
        });
    }

    public static void revokeBundle(Context context, String bundleName, String bundleVersion) {
        if (context == null || context.getApplicationContext() == null || TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(bundleVersion)) {
            return;
        }
        com.facebook.react.util.e.a("MRNRevoke", "bundleName:" + bundleName + " bundleVersion:" + bundleVersion);
        final BundleRepository repository = BundleRepository.getInstance(context.getApplicationContext());
        // Nothing happens unless this exact name and version is stored locally.
        if (repository == null || repository.getBundle(bundleName, bundleVersion) == null) {
            return;
        }
        // The instance is found by bundle name only, so a live instance is released even if the
        // revoked version is not the one it runs.
        MRNInstance mrnInstance = MRNInstanceManager.getInstance().findInstance(bundleName);
        if (mrnInstance == null) {
            com.facebook.react.util.e.a("MRNRevoke", "mrnInstance不存在");
            deleteBundle(repository, bundleName, bundleVersion);
        } else {
            com.facebook.react.util.e.a("MRNRevoke", "mrnInstance存在");
            //  如果这个instance正在被使用, 在其结束时删掉对应 bundle
            if (mrnInstance.state == MRNInstanceState.USED) {
                final MRNInstance instance = mrnInstance;
                instance.addCallback(new MRNInstance.MRNInstanceCallback() {
                    @Override
                    public void onFinish() {
                        if (instance != null) {
                            instance.release();
                            deleteBundle(repository, bundleName, bundleVersion);
                        }
                    }
                });
            } else {
                // An idle instance is released before its files are deleted, so it is not left
                // pointing at a removed directory.
                mrnInstance.release();
                deleteBundle(repository, bundleName, bundleVersion);
            }
        }
    }

    private static void deleteBundle(BundleRepository repository, String bundleName, String bundleVersion) {
        if (repository == null || TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(bundleVersion)) {
            return;
        }
        if (repository != null) {
            MRNBundle bundle = repository.getBundle(bundleName, bundleVersion);
            if (bundle != null && !TextUtils.isEmpty(bundle.dir)) {
                // The repository record is removed only if the directory was deleted, so a failed
                // delete leaves the record and files in step.
                if (MRNBundleManager.deleteBundleDir(bundle.dir)) {
                    repository.removeBundles(Arrays.asList(new MRNBundle[]{bundle}));
                    com.facebook.react.util.e.a("MRNRevoke", "deleteBundle");
                }
            }
        }
    }
}
