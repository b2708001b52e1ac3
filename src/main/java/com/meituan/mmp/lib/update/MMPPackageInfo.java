package com.meituan.mmp.lib.update;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.mmp.lib.utils.PathUtils;

import java.io.File;

/**
 * One package of a mini-program as the server describes it: the framework (foundation), the app's
 * main package (business) or a sub-package holding the pages under its root.
 */
public class MMPPackageInfo {
    public static final String TYPE_FOUNDATION = "foundation";
    public static final String TYPE_MAIN = "main";
    public static final String TYPE_SUB = "sub";

    public String appId;
    public String name;
    public String version;
    public String type;
    /**
     * The path prefix of a sub-package's pages, e.g. "pkgA/".
     */
    public String root;
    public String url;
    /**
     * SHA-1 of the archive.
     */
    public String hash;
    /**
     * A folder the package is read from as it is, with no download (a local debug package).
     */
    public String localPath;
    public boolean isBuiltIn;
    public boolean enablePreloadPage;
    /**
     * Where this copy came from: "network", "cache" or "local".
     */
    public String sourceType;

    public boolean isFoundation() {
        return TYPE_FOUNDATION.equals(type);
    }

    public boolean isBusiness() {
        return TYPE_MAIN.equals(type);
    }

    public boolean isSubPackage() {
        return TYPE_SUB.equals(type);
    }

    public String getSourceType() {
        return sourceType;
    }

    /**
     * The downloaded archive; it may be deleted once unpacked.
     */
    public String getPath(Context context) {
        File dir = PathUtils.getPackageDir(context, appId, name, version);
        return new File(dir.getParentFile(), dir.getName() + ".zip").getAbsolutePath();
    }

    /**
     * The folder the package's files are in: the local folder, or where the archive is unpacked.
     */
    public String getSourceDir(Context context) {
        if (!TextUtils.isEmpty(localPath)) {
            return localPath;
        }
        return PathUtils.getPackageDir(context, appId, name, version).getAbsolutePath();
    }

    /**
     * Whether the package's files are there to load (unpacking moves them in only when complete).
     */
    public boolean isSourceReady(Context context) {
        File dir = new File(getSourceDir(context));
        String[] files = dir.list();
        return files != null && files.length > 0;
    }

    /**
     * Whether a page path belongs to this sub-package.
     */
    public boolean containsPage(String pagePath) {
        return isSubPackage() && !TextUtils.isEmpty(root) && pagePath != null && pagePath.startsWith(root);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MMPPackageInfo)) {
            return false;
        }
        MMPPackageInfo other = (MMPPackageInfo) o;
        return TextUtils.equals(appId, other.appId) && TextUtils.equals(name, other.name) && TextUtils.equals(version, other.version);
    }

    @Override
    public int hashCode() {
        return (appId + "/" + name + "/" + version).hashCode();
    }

    @Override
    public String toString() {
        return name + "@" + version;
    }
}
