/*
 * Fetches and caches the quick-report config. refreshConfig runs on the executor: it asks the
 * config service for a descriptor with a version, url and file name, and sets enabled from the
 * reply. When the cached config is missing, has another file name or is older, it downloads the
 * JSON, installs it in memory, writes it encoded to the "quick" file and stamps the refresh time.
 * loadConfig restores the config from that file, and isExpired uses the stamped time to decide
 * whether a refresh is due. Reads and writes of config synchronize on this instance.
 */
package com.meituan.android.common.statistics.quickreport;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.statistics.StatisticsExecutor;
import com.meituan.android.common.statistics.Interface.AppEnvironment;
import com.meituan.android.common.statistics.Interface.StatisticsEnvironment;
import com.meituan.android.common.statistics.network.NetworkClient;
import com.meituan.android.common.statistics.utils.EncodeUtils;
import com.meituan.android.common.statistics.utils.FileUtils;
import com.meituan.android.common.statistics.utils.PreferenceStore;
import com.meituan.android.common.statistics.utils.StatisticsUtils;
import com.meituan.android.common.unionid.oneid.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickReportController
{
    /**
     * Shared by QuickReportManager and QuickReportLoader. It is cleared by their RefreshCallback or by
     * the loader's no-refresh path.
     */
    public static volatile boolean reporting;
    /**
     * At the start of each refresh this is set from the stored preference. A descriptor reply then
     * overwrites it with response.success and saves it back.
     */
    public static volatile boolean enabled;
    private QuickReportConfig config;
    
    private QuickReportController() {
    }
    
    public static final QuickReportController getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    /**
     * Runs on StatisticsExecutor. callback is invoked on each return path below.
     */
    public void refreshConfig(final Context context, final StatisticsEnvironment environment, final RefreshCallback callback) {
        StatisticsExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Read first so that, when no reply arrives, enabled keeps the value saved last
                // time.
                QuickReportController.enabled = PreferenceStore.getInstance(context).isQuickReportEnabled();
                final ConfigFile requestConfigFile = QuickReportController.this.requestConfigFile(context, environment);
                if (requestConfigFile == null) {
                    if (callback != null) {
                        callback.onFinished();
                    }
                    return;
                }
                // When the config is already current, only the time is stamped, which delays the
                // next refresh that isExpired would ask for.
                if (!QuickReportController.this.needsUpdate(requestConfigFile)) {
                    QuickReportController.this.markUpdated(context);
                }
                else {
                    final String url = requestConfigFile.url;
                    // With an empty url nothing is downloaded and no time is stamped, but the
                    // callback below still runs.
                    if (!TextUtils.isEmpty(url)) {
                        final JSONObject fetchJson = QuickReportController.this.fetchJson(url);
                        if (fetchJson == null) {
                            if (callback != null) {
                                callback.onFinished();
                            }
                            return;
                        }
                        try {
                            // Adds localVer 1 to the downloaded JSON before it is parsed and
                            // saved. A failure to add it is only logged.
                            fetchJson.put("localVer", 1);
                        }
                        catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        QuickReportController.this.setConfig(fetchJson);
                        // The time is stamped only when the write succeeds. After a failed write
                        // the new config is held in memory, but the stored time stays as it was.
                        if (QuickReportController.this.saveConfig(context, fetchJson)) {
                            QuickReportController.this.markUpdated(context);
                        }
                    }
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }
    
    /**
     * Returns null when environment, context, the app name or the app version is missing, or when
     * no reply comes. The app name falls back to one taken from the context. A version is read
     * from the environment only for an AppEnvironment, and otherwise comes from the context.
     */
    private ConfigFile requestConfigFile(final Context context, final StatisticsEnvironment environment) {
        if (environment != null) {
            if (context != null) {
                String appName = environment.getAppName();
                if (TextUtils.isEmpty(appName)) {
                    appName = StatisticsUtils.getAppName(context);
                }
                String version;
                if (environment instanceof AppEnvironment) {
                    version = ((AppEnvironment)environment).getAppVersion();
                }
                else {
                    version = null;
                }
                String appVersion = version;
                if (TextUtils.isEmpty(version)) {
                    appVersion = StatisticsUtils.getAppVersion(context);
                }
                if (!TextUtils.isEmpty(appName)) {
                    if (!TextUtils.isEmpty(appVersion)) {
                        if (!TextUtils.isEmpty("4.28.0.1")) {
                            final NetworkResponse response = NetworkClient.fetchResponse("https://config.example/delivery/api/configFile?appName=" + appName + "&appVersion=" + appVersion + "&platform=" + "Android" + "&sdkVersion=" + "4.28.0.1");
                            if (response == null) {
                                return null;
                            }
                            // Set from success even when the reply carries no data.
                            QuickReportController.enabled = response.success;
                            PreferenceStore.getInstance(context).setQuickReportEnabled(QuickReportController.enabled);
                            if (response.data != null && !response.data.isJsonNull()) {
                                final ConfigFile configFile = new ConfigFile();
                                // Fields read before a parse failure are kept and the rest stay at
                                // 0 or null. Example: a missing "url" leaves url and fileName
                                // null, so refreshConfig downloads nothing.
                                try {
                                    configFile.configVersion = response.data.getAsJsonObject().get("configVersion").getAsInt();
                                    configFile.url = response.data.getAsJsonObject().get("url").getAsString();
                                    configFile.fileName = response.data.getAsJsonObject().get("fileName").getAsString();
                                }
                                catch (Throwable t) {
                                    t.printStackTrace();
                                }
                                return configFile;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
    // An update is needed unless the cached config has the same file name and is not older.
    private synchronized boolean needsUpdate(final ConfigFile configFile) {
        // Example: cached file a.json at version 3 and descriptor a.json at version 3 gives false.
        // Version 4, file b.json or an empty descriptor file name gives true.
        return this.config == null || TextUtils.isEmpty(configFile.fileName) || !configFile.fileName.equals(this.config.getFileName()) || this.config.getConfigVersion() < configFile.configVersion;
    }
    
    /**
     * Returns null for an empty body or text that is not valid JSON.
     */
    private JSONObject fetchJson(final String url) {
        final String content = NetworkClient.fetchString(url);
        JSONObject jsonObject;
        if (TextUtils.isEmpty(content)) {
            jsonObject = null;
        }
        else {
            jsonObject = null;
            try {
                jsonObject = new JSONObject(content);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return jsonObject;
    }
    
    private void setConfig(final JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        synchronized (this) {
            this.config = QuickReportConfig.fromJson(jsonObject);
        }
    }
    
    private boolean saveConfig(final Context context, final JSONObject jsonObject) {
        // The write is attempted only with a context and a JSON object. Its result decides whether
        // refreshConfig stamps the time.
        return context != null && jsonObject != null && FileUtils.write(context, "quick", EncodeUtils.encode(jsonObject.toString()));
    }
    
    private void markUpdated(final Context context) {
        if (context == null) {
            return;
        }
        PreferenceStore.getInstance(context).updateQuickReportTime();
    }
    
    /**
     * If the decoded file content is empty or not valid JSON, the config already held stays.
     */
    public void loadConfig(final Context context) {
        if (context == null) {
            return;
        }
        synchronized (this) {
            final String content = EncodeUtils.decode(FileUtils.read(context, "quick"));
            if (!TextUtils.isEmpty(content)) {
                try {
                    this.config = QuickReportConfig.fromJson(new JSONObject(content));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    public synchronized QuickReportConfig getConfig() {
        return this.config;
    }
    
    public boolean isExpired(final Context context) {
        final long time = PreferenceStore.getInstance(context).getQuickReportTime();
        // A stored time of 0 means no refresh was ever stamped, so the config counts as expired.
        return time == 0L || AppUtil.checkOverdue(time);
    }
    
    /**
     * Descriptor from the config service. Fields that fail to parse stay 0 or null.
     */
    private static class ConfigFile
    {
        int configVersion;
        String url;
        String fileName;
    }
    
    private static class InstanceHolder
    {
        private static final QuickReportController INSTANCE;
        
        static {
            INSTANCE = new QuickReportController();
        }
    }
    
    /**
     * Both callers use this to clear QuickReportController.reporting.
     */
    interface RefreshCallback
    {
        void onFinished();
    }
}
