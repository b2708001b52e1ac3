package com.meituan.met.mercury.load.bean;

import java.util.Map;

/**
 * One bundle as the server lists it: the newest version with its file (url, md5), and the smaller forms it can
 * also come in: a patch over a version kept locally (diff) and, in mode 1, a packed file (xzip).
 */
public class BundleData {
    public String bundleName;
    public String bundleVersion;
    public String md5;
    public String url;
    public int mode;
    public Map<String, String> tags;
    public Diff diff;
    public Xzip xzip;

    public static class Diff {
        public String diffUrl;
        public String diffMd5;
        /** The md5 of the local version the patch applies to. */
        public String oldMd5;
    }

    public static class Xzip {
        public String url;
        public String md5;
    }
}
