/*
 * Gson-mapped result of an app update check. A single versioninfo object holds the download URL,
 * change log, version code and name, a force-update value, an update flag and an md5 value, and
 * both toString methods nest these details into one string.
 */
package com.meituan.retail.c.android.model.update;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppUpdate implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("versioninfo")
    public VersionInfo versioninfo;

    public static class VersionInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * These fields have no SerializedName, so Gson matches JSON keys to the exact Java names,
         * for example appurl and forceupdate.
         */
        public String appurl;
        public String changeLog;
        public int currentVersion;
        public int forceupdate;
        public boolean isUpdated;
        public String versionname;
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
        // Concatenation calls VersionInfo.toString, or prints null when versioninfo is absent.
        return "AppUpdate{" +
                "versioninfo=" + versioninfo +
                '}';
    }
}
