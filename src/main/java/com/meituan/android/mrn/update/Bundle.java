/*
 * Describes one bundle entry from an update check: its name and version, the hashes and download
 * URLs for the legacy, whole-package and diff install paths, its tags, and any meta bundles it
 * carries. getUrl and getHash return the URL and MD5 that match a BundleInstallType, and hasDiff
 * decides whether the diff choice is available. equals, hashCode and getUniqueKey all rest only on
 * bundleName and bundleVersion.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

@Keep
public class Bundle implements Serializable {

    /**
     * Optional diff-update data, used only when hasDiff finds all of its fields and md5Zip0 filled
     * in.
     */
    public BundleDiff diff;
    /**
     * 已废弃的旧协议 url
     */
    @Deprecated
    public String url;
    /**
     * 旧协议下 bundle 的 md5
     */
    public String md5;
    /**
     * 包名
     */
    public String bundleName;
    /**
     * 包的版本
     */
    public String bundleVersion;
    public String version;
    /**
     * zip0 和 zip9 合并后的 MD5
     */
    public String md5Zip0Zip9;
    /**
     * 全量包的下载地址
     */
    public String zip0zip9Url;
    /**
     * zip0 的 MD5
     */
    public String md5Zip0;
    /**
     * bundle 的标签
     */
    public String tags;
    /**
     * bundle 的标签列表
     */
    public List<String> tagList;

    /**
     * BundleInstallSynergyController.addBundleSynergyTask sets this to true on each entry of a
     * bundle's meta list, and needsInstall reads it when BundleFinder returns this bundle.
     */
    public boolean isMetaType = false;

    /**
     * 元包实体
     */
    public List<Bundle> meta;

    @Keep
    public static class BundleDiff implements Serializable {
        public final String oldOriginMd5;
        public final String diffUrl;
        public final String diffMd5;

        public BundleDiff(String oldOriginMd5, String diffUrl, String diffMd5) {
            this.oldOriginMd5 = oldOriginMd5;
            this.diffUrl = diffUrl;
            this.diffMd5 = diffMd5;
        }
    }

    /**
     * A diff install needs four values: the base's original MD5, the diff URL, the diff MD5 and
     * this bundle's md5Zip0. Any null or empty one gives false, and getUrl and getHash then return
     * null for DIFF.
     */
    public boolean hasDiff() {
        return diff != null
            && !TextUtils.isEmpty(diff.oldOriginMd5)
            && !TextUtils.isEmpty(md5Zip0)
            && !TextUtils.isEmpty(diff.diffUrl)
            && !TextUtils.isEmpty(diff.diffMd5);
    }

    public boolean hasZip0Zip9() {
        return !TextUtils.isEmpty(md5Zip0Zip9)
            && !TextUtils.isEmpty(md5Zip0);
    }

    /**
     * LOCAL and any other type fall to default and give null. WHOLE and LEGACY return their field
     * without checking it, so the result may itself be null.
     */
    public String getUrl(BundleInstallType type) {
        switch (type) {
            case DIFF:
                return hasDiff() ? diff.diffUrl : null;
            case WHOLE:
                return zip0zip9Url;
            case LEGACY:
                return url;
            default:
                return null;
        }
    }

    public String getHash(BundleInstallType type) {
        switch (type) {
            case DIFF:
                return hasDiff() ? diff.diffMd5 : null;
            case WHOLE:
                return md5Zip0Zip9;
            case LEGACY:
                return md5;
            default:
                return null;
        }
    }

    /**
     * Only name and version are compared, so two entries for the same version with different URLs
     * or hashes count as equal, for example in a HashSet.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Bundle bundle = (Bundle) o;

        if (bundleName != null ? !bundleName.equals(bundle.bundleName) : bundle.bundleName != null) return false;
        return bundleVersion != null ? bundleVersion.equals(bundle.bundleVersion) : bundle.bundleVersion == null;
    }

    @Override
    public int hashCode() {
        int result = bundleName != null ? bundleName.hashCode() : 0;
        result = 31 * result + (bundleVersion != null ? bundleVersion.hashCode() : 0);
        return result;
    }

    /**
     * String concatenation renders a null field as "null": name foo with a null version gives
     * foo_null.
     */
    public String getShortBundleInfo() {
        return this.bundleName + "_" + this.bundleVersion;
    }

    /**
     * 获取包的唯一 key
     */
    public String getUniqueKey() {
        return getShortBundleInfo();
    }
}
