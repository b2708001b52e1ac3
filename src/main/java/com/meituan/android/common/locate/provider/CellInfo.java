package com.meituan.android.common.locate.provider;

/**
 * One cell tower as the network locate request sends it.
 */
public class CellInfo {
    public String radio_type;
    public int mcc;
    public int mnc;
    /** location area (GSM/WCDMA), tracking area (LTE/NR) or network id (CDMA) */
    public int lac;
    public long cid;
    public int rss;

    /** "mcc_mnc_lac_cid", the tower's key in the stand-in server's data and the locator's cache. */
    public String key() {
        return mcc + "_" + mnc + "_" + lac + "_" + cid;
    }
}
