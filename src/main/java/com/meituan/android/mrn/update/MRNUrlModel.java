/*
 * Serializable holder of a status code, an error message, a response time and a response byte
 * count.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.Keep;

import java.io.Serializable;

@Deprecated
@Keep
public class MRNUrlModel implements Serializable {

    // 废弃字段

    public int code;
    public String errorMsg;
    public int responseTime;
    public int responseBytes;
}
