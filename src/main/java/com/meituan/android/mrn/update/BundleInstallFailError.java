package com.meituan.android.mrn.update;

/**
 * Why a bundle install failed: how it was installed and a code (1 download failed, 5 unzip failed, others from
 * the install service).
 */
public class BundleInstallFailError extends Exception {
    public final BundleInstallType installType;
    public final int code;

    public BundleInstallFailError(BundleInstallType installType, int code) {
        super(installType + " install failed: " + code);
        this.installType = installType;
        this.code = code;
    }
}
