package com.meituan.mmp.lib.update;

public class UpdateRequestBuilder {
    private final UpdateConfig config = new UpdateConfig();

    public UpdateRequestBuilder setAppId(String appId) {
        config.appId = appId;
        return this;
    }

    public UpdateRequestBuilder setPagePath(String pagePath) {
        config.targetPath = pagePath;
        return this;
    }

    public UpdateRequestBuilder setTargetVersion(String targetVersion) {
        config.targetVersion = targetVersion;
        return this;
    }

    public UpdateRequestBuilder setOfflineMode(boolean offlineMode) {
        config.offlineMode = offlineMode;
        return this;
    }

    public UpdateRequestBuilder setLocalPath(String localPath) {
        config.localPath = localPath;
        return this;
    }

    public UpdateConfig build() {
        return config;
    }
}
