package com.meituan.android.yoda.data;

import com.meituan.android.yoda.bean.YodaResult;

/**
 * What is known of a verification request before its page asks the server (its info answer).
 */
public class CachedData {
    public YodaResult result;
}
