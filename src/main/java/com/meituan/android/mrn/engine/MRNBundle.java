/*
 * Describes one unpacked bundle directory, whose identity is its name plus its version.
 * loadFromDir reads meta.json into memory and copies its fields, dependency list and font paths
 * into a new instance. It returns null when meta.json or index.js is missing, when reading yields
 * no text, or when parsing throws. isInUse asks the instance manager for the instance registered
 * under this name, and the debug-loading flag is stored per name and version in
 * BundleDebugInfoStore.
 */
package com.meituan.android.mrn.engine;

import android.text.TextUtils;

import com.meituan.android.mrn.debug.BundleDebugInfo;
import com.meituan.android.mrn.debug.BundleDebugInfoStore;
import com.meituan.android.mrn.debug.DebugFlags;
import com.meituan.android.mrn.utils.JsonUtils;
import com.meituan.android.mrn.utils.PathUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MRN Bundle 数据管理类
 */
public class MRNBundle implements Serializable {

    public boolean isLocked = false;

    public String location;
    public String dir;
    public String name;
    public String version;
    public String biz;
    public String entry;
    public String md5;
    public long timestamp;
    public String cliVersion;
    public String rnVersion;
    public boolean isInvalid;

    public String metaInfo;

    public boolean manualStopLoading;

    /**
     * Filled in meta.json order. Array elements that are not JSON objects are skipped.
     */
    public List<MRNBundleDependency> dependencies = new ArrayList<>(3);

    public int bundleType;

    /**
     * Maps each font family to an absolute path. It stays null unless meta.json has a "fonts"
     * object.
     */
    private Map<String, String> mFonts;

    /**
     * 从目录中的 meta.json 和 index.js 构建 bundle，读取失败时返回 null
     */
    public static MRNBundle loadFromDir(File dir) {
        File metaFile;
        BufferedInputStream bis = null;
        ByteArrayOutputStream os = null;
        File jsFile = null;
        try {
            // Both paths are built from the absolute directory, so location and dir end up
            // absolute.
            metaFile = new File(dir.getAbsoluteFile() + File.separator + "meta.json");
            jsFile = new File(dir.getAbsoluteFile() + File.separator + "index.js");
            if (!metaFile.exists() || !metaFile.isFile() || !jsFile.exists() || !jsFile.isFile()) {
                com.facebook.react.util.e.a("MRNLogan", "fromFile file or jsFile is null");
                return null;
            }
            // If anything before this line throws (for example, dir is null), os stays null and
            // the check after the finally block returns null.
            os = new ByteArrayOutputStream();
            bis = new BufferedInputStream(new FileInputStream(metaFile));
            // Copies meta.json in 4096-byte chunks until read returns -1.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = bis.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            os.flush();
        } catch (Throwable e) {
            com.facebook.react.util.b.a("mrn_fromFile_write_error", e);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        if (os == null || jsFile == null || !jsFile.exists() || !jsFile.isFile()) {
            com.facebook.react.util.e.a("MRNLogan", "fromFile null");
            return null;
        }
        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
        String metaJson = os.toString();
        if (TextUtils.isEmpty(metaJson)) {
            com.facebook.react.util.e.a("MRNLogan", "fromFile metaJson is empty");
            return null;
        }
        try {
            MRNBundle bundle = new MRNBundle();
            JSONObject metaJSON = JsonUtils.toJSONObject(metaJson);
            bundle.metaInfo = metaJson;
            bundle.name = metaJSON.optString("name");
            bundle.biz = metaJSON.optString("biz");
            // entry is the third underscore-separated part of the name; for example, "a_b_c_d"
            // gives "c". A name with fewer than three parts, including the empty string returned
            // for a missing name, leaves entry null.
            String[] tmpNames = bundle.name.split("_");
            if (tmpNames.length >= 3) {
                bundle.entry = bundle.name.split("_")[2];
            }
            bundle.version = metaJSON.optString("version");
            // Missing keys fall back to the opt defaults: "" for strings, 0 for numbers and false
            // for booleans.
            bundle.bundleType = metaJSON.optInt("bundleType");
            bundle.cliVersion = metaJSON.optString("cliVersion");
            bundle.rnVersion = metaJSON.optString("RNVersion");
            try {
                // Without a "hashSum" object, optJSONObject returns null and the resulting
                // exception is caught here. md5 then stays null while the rest of the parse
                // continues.
                bundle.md5 = metaJSON.optJSONObject("hashSum").optString("index.js");
            } catch (Throwable tr) {
                com.facebook.react.util.b.a("getIndexMd5", tr);
            }
            bundle.timestamp = metaJSON.optLong("timestamp");
            bundle.manualStopLoading = metaJSON.optBoolean("manualStopLoading");
            bundle.location = jsFile.getAbsolutePath();
            bundle.dir = dir.getAbsolutePath();
            JSONArray dependencies = metaJSON.optJSONArray("dependencies");
            if (dependencies != null) {
                for (int i = 0; i < dependencies.length(); i++) {
                    JSONObject dependenciesJSON = dependencies.optJSONObject(i);
                    if (dependenciesJSON != null) {
                        MRNBundleDependency dependency = new MRNBundleDependency();
                        dependency.name = dependenciesJSON.optString("name");
                        dependency.version = dependenciesJSON.optString("version");
                        bundle.dependencies.add(dependency);
                    }
                }
            }
            JSONObject fonts = metaJSON.optJSONObject("fonts");
            // Must run after bundle.dir is assigned, because font paths are resolved against it.
            bundle.parseFonts(fonts);
            return bundle;
        } catch (Throwable e) {
            // Any exception while building the bundle falls through to the null return below.
            com.facebook.react.util.b.a("mrn_fromFile_bundle_error", e);
        }
        com.facebook.react.util.e.a("MRNLogan", "fromFile null");
        return null;
    }

    private void parseFonts(JSONObject fonts) {
        if (fonts == null) {
            return;
        }
        mFonts = new HashMap<>();
        Iterator<String> keys = fonts.keys();
        while (keys.hasNext()) {
            String family = keys.next();
            // optString falls back to an empty string rather than null, so this check lets every
            // listed family through.
            String path = fonts.optString(family);
            if (path != null) {
                String absolutePath = PathUtils.resolvePath(dir, path);
                mFonts.put(family, absolutePath);
            }
        }
    }

    /**
     * Only name and version count, so copies of the same version in different directories compare
     * equal. hashCode uses the same two fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MRNBundle that = (MRNBundle) o;
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        return version != null ? version.equals(that.version) : that.version == null;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0, which keeps hashCode consistent with the null handling in
        // equals.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (version != null ? version.hashCode() : 0);
        return result;
    }

    /**
     * True while a page shows an instance that runs this bundle version.
     */
    public boolean isInUse() {
        // The lookup is by name only. The equals check then also requires the instance's bundle to
        // have the same version.
        MRNInstance instance = MRNInstanceManager.getInstance().findInstance(name);
        return instance != null && instance.state == MRNInstanceState.USED && equals(instance.bundle);
    }

    public boolean isDebugLoadingEnabled() {
        // When debug mode is off and prod mode is on, the store is not consulted and the result is
        // false.
        if (DebugFlags.isDebugMode() || !DebugFlags.isProdMode()) {
            try {
                return BundleDebugInfoStore
                        .INSTANCE
                        .getDebugInfo(name, version)
                        .isLocked();
            } catch (Throwable tr) {
                // Any exception from the lookup is logged, and the method then reports false.
                com.facebook.react.util.b.a("mrn_getBundleDebugInfo_error", tr);
            }
        }
        return false;
    }

    public void setDebugLoadingEnabled(boolean enabled) {
        // Unlike the getter, there is no mode check and no catch here, so exceptions propagate.
        // The modified info is written back under the same name and version.
        BundleDebugInfo bundleDebugInfo = BundleDebugInfoStore
                .INSTANCE
                .getDebugInfo(name, version);
        bundleDebugInfo.setLocked(enabled);
        BundleDebugInfoStore.INSTANCE.putDebugInfo(name, version, bundleDebugInfo);
    }

    /**
     * meta.json 中 fonts 字段解析出的字体映射，未声明时为 null
     */
    public Map<String, String> getFonts() {
        return mFonts;
    }

    @Override
    public String toString() {
        // Includes only name, version and location.
        return "MRNBundle{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                ", location='" + location + '\'' +
                '}';
    }

    /**
     * Compared by name and version, the same rule the enclosing bundle uses.
     */
    public static class MRNBundleDependency implements Serializable {
        public String name;
        public String version;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            MRNBundleDependency that = (MRNBundleDependency) o;
            if (name != null ? !name.equals(that.name) : that.name != null) {
                return false;
            }
            return version != null ? version.equals(that.version) : that.version == null;
        }

        @Override
        public int hashCode() {
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (version != null ? version.hashCode() : 0);
            return result;
        }
    }

}
