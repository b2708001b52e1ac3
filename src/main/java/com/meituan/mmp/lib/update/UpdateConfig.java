package com.meituan.mmp.lib.update;

/**
 * One update request, as UpdateRequestBuilder makes it.
 */
public class UpdateConfig {
    public String appId;
    public String targetPath;
    public String targetVersion;
    public boolean offlineMode;
    public String localPath;
}
