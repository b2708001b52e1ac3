package com.meituan.mmp.lib.update;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.utils.FileUtils;
import com.meituan.mmp.lib.utils.PathUtils;
import com.meituan.mmp.main.MMPEnvHelper;
import com.meituan.mmp.main.RequestClientFactory;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Talks to the update server (its meta endpoint) and keeps the last prop of each app on disk.
 */
public class UpdateManager {
    static final String HOST = "https://mmp.shop.example";
    static final String BETA_HOST = "https://mmp.beta.shop.example";
    private static final UpdateManager INSTANCE = new UpdateManager();
    private final Gson gson = new Gson();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Asks the server for the app's prop: the newest version (or the target version), and whether
     * it is newer than the version the client has.
     */
    public MMPAppProp fetchProp(Context context, UpdateConfig config, String currentVersion) throws IOException {
        Uri.Builder uri = Uri.parse(MMPEnvHelper.isHostBeta(context) ? BETA_HOST : HOST).buildUpon()
                .appendEncodedPath("mmp/app/meta")
                .appendQueryParameter("appId", config.appId);
        if (!TextUtils.isEmpty(currentVersion)) {
            uri.appendQueryParameter("version", currentVersion);
        }
        if (!TextUtils.isEmpty(config.targetVersion)) {
            uri.appendQueryParameter("targetVersion", config.targetVersion);
        }
        RawResponse response = RequestClientFactory.getCallFactory(false)
                .get(new Request.Builder().url(uri.build().toString()).method("GET").build()).execute();
        String body = response.body() != null ? response.body().string() : "";
        if (response.code() != 200) {
            throw new IOException("meta of " + config.appId + ": HTTP " + response.code() + " " + body);
        }
        MMPAppProp prop = gson.fromJson(body, MMPAppProp.class);
        if (prop == null || prop.mainPackage == null || prop.mmpSdk == null) {
            throw new IOException("meta of " + config.appId + " names no packages");
        }
        prop.allPackages();
        return prop;
    }

    /**
     * A prop for a package folder on this device: the folder is the main package, and holds the
     * framework's files too.
     */
    public MMPAppProp localProp(UpdateConfig config) throws Exception {
        File dir = new File(config.localPath);
        JSONObject appConfig = new JSONObject(FileUtils.readText(new File(dir, AppConfig.CONFIG_FILE)));
        MMPAppProp prop = new MMPAppProp();
        prop.appid = config.appId;
        prop.version = "local";
        prop.appName = appConfig.optString("appName", null);
        prop.iconPath = appConfig.optString("iconPath", null);
        prop.mainPackage = localPackage(dir, "main", MMPPackageInfo.TYPE_MAIN);
        prop.mmpSdk = localPackage(dir, "mmp-sdk", MMPPackageInfo.TYPE_FOUNDATION);
        prop.loadType = 2;
        prop.allPackages();
        return prop;
    }

    private static MMPPackageInfo localPackage(File dir, String name, String type) {
        MMPPackageInfo info = new MMPPackageInfo();
        info.name = name;
        info.version = "local";
        info.type = type;
        info.localPath = dir.getAbsolutePath();
        info.sourceType = "local";
        return info;
    }

    /**
     * The prop last loaded for this app, null when there is none.
     */
    public MMPAppProp loadCachedProp(Context context, String appId) {
        File file = propFile(context, appId);
        try {
            MMPAppProp prop = gson.fromJson(FileUtils.readText(file), MMPAppProp.class);
            if (prop != null) {
                prop.allPackages();
                for (MMPPackageInfo info : prop.allPackages()) {
                    info.sourceType = "cache";
                }
            }
            return prop;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public void saveProp(Context context, MMPAppProp prop) {
        File file = propFile(context, prop.appid);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(gson.toJson(prop).getBytes("UTF-8"));
        } catch (IOException ignore) {
        }
    }

    private static File propFile(Context context, String appId) {
        return new File(PathUtils.getAppDir(context, appId), "prop.json");
    }
}
