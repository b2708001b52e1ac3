package com.meituan.retail.common.scanner;

/**
 * A code found by the scanner: its text and the times of the scan (ms).
 */
public class RetailResult {
    public String code;
    /** How long the decode of the frame took. */
    public long decodeTime;
    /** When the preview (re)started looking for a code. */
    public long previewStartTime;
    /** When the camera took the first frame of this scan. */
    public long autoFocusStartTime;

    public RetailResult(String code, long decodeTime, long autoFocusStartTime) {
        this.code = code;
        this.decodeTime = decodeTime;
        this.autoFocusStartTime = autoFocusStartTime;
    }
}
