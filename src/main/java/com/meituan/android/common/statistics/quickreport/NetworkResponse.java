/*
 * Result of a network request. code defaults to -1, and success sets
 * QuickReportController.enabled.
 */
package com.meituan.android.common.statistics.quickreport;

import com.google.gson.JsonElement;

public class NetworkResponse
{
    public int code;
    public boolean success;
    public JsonElement data;
    
    public NetworkResponse() {
        this.code = -1;
    }
}
