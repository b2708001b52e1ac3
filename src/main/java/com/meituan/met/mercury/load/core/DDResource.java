package com.meituan.met.mercury.load.core;

import android.text.TextUtils;

import com.meituan.met.mercury.load.utils.FileUtils2;

import java.io.File;
import java.util.Map;

/**
 * A bundle kept on the device: its business (the download directory), name, version, md5 and local file.
 */
public class DDResource {
    private String business;
    private String name;
    private String version;
    private String md5;
    private String url;
    private int mode;
    private Map<String, String> tags;
    private String localPath;
    /** True only for a resource just downloaded; one read back from the cache is not. */
    private transient boolean fromNet;

    public String getBusiness() {
        return business;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMd5() {
        return md5;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isFromNet() {
        return fromNet;
    }

    /** The local file is still there and unchanged. */
    public boolean isLocalCacheValid() {
        return !TextUtils.isEmpty(localPath) && new File(localPath).isFile() && FileUtils2.checkMd5(new File(localPath), md5);
    }

    public static class Builder {
        private final DDResource resource = new DDResource();

        public Builder downloadDir(String downloadDir) {
            resource.business = downloadDir;
            return this;
        }

        public Builder bundleName(String bundleName) {
            resource.name = bundleName;
            return this;
        }

        public Builder bundleVersion(String bundleVersion) {
            resource.version = bundleVersion;
            return this;
        }

        public Builder md5(String md5) {
            resource.md5 = md5;
            return this;
        }

        public Builder tags(Map<String, String> tags) {
            resource.tags = tags;
            return this;
        }

        public Builder url(String url) {
            resource.url = url;
            return this;
        }

        public Builder mode(int mode) {
            resource.mode = mode;
            return this;
        }

        public Builder localPath(String localPath) {
            resource.localPath = localPath;
            return this;
        }

        public Builder fromNet(boolean fromNet) {
            resource.fromNet = fromNet;
            return this;
        }

        public DDResource build() {
            return resource;
        }
    }
}
