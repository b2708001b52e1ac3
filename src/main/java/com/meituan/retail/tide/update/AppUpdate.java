/*
 * Holds the update-check reply that Gson parses from JSON, with the update details under the
 * "versioninfo" key. AppUpdateManager caches the whole object to a file and reads it back later.
 */
package com.meituan.retail.tide.update;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Server reply to an update check. checkUpdate also writes it whole to a cache file with Java
 * serialization, so this class and VersionInfo must stay Serializable.
 */
public class AppUpdate implements Serializable {

    /**
     * If this value changes, a cache file written earlier no longer deserializes, and
     * showUpdateDialog logs the read error and shows nothing.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("versioninfo")
    public VersionInfo versioninfo;

    public static class VersionInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String appurl;
        public String changeLog;
        public int currentVersion;
        /**
         * AppUpdateManager treats any nonzero value as a forced update.
         */
        public int forceupdate;
        public boolean isUpdated;
        public String versionname;
        /**
         * If this is empty, the manager skips comparing it with the downloaded file's md5.
         */
        public String md5;

        @Override
        public String toString() {
            return "VersionInfo{" +
                    "appurl='" + appurl + '\'' +
                    ", changeLog='" + changeLog + '\'' +
                    ", currentVersion=" + currentVersion +
                    ", forceupdate=" + forceupdate +
                    ", isUpdated=" + isUpdated +
                    ", versionname='" + versionname + '\'' +
                    ", md5='" + md5 + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "AppUpdateConfig{" +
                "versioninfo=" + versioninfo +
                '}';
    }
}
