package com.meituan.android.common.dfingerprint;

/**
 * What the app tells the device-fingerprint collector about itself.
 */
public interface DFPInfoProvider {

    String getPushToken();

    String getChannel();

    String getUUID();

    String business();

    String getMagicNumber();

    String optional();

    String source();

    String dpid();
}
