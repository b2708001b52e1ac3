package com.meituan.retail.common.scanner;

import com.meituan.retail.c.android.base.R;

/**
 * The scanner's settings: one decoded frame is enough (no multi-frame vote), and decode requests go
 * to the decode thread under R.id.maicai_base_decode.
 */
final class ScanConfig {
    private static final int HISTORY_SIZE = 5;
    private static final int MIN_HITS = 2;

    private ScanConfig() {
    }

    static boolean isMultiScanEnabled() {
        return false;
    }

    /** With multi-scan: how many recent results vote, and how many must agree. */
    static int getHistorySize() {
        return HISTORY_SIZE;
    }

    static int getMinHits() {
        return MIN_HITS;
    }

    static int getDecodeMessageId() {
        return R.id.maicai_base_decode;
    }
}
