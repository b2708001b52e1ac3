package com.meituan.android.yoda.bean;

import java.util.Map;

/**
 * An answer of the verify server: status 1 with its data.
 */
public class YodaResult {
    public int status;
    public Map<String, Object> data;
}
