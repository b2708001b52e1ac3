/*
 * Holds one strategy response; AbTestManager stores only name.
 */
package com.meituan.retail.android.model.abtest;

import com.google.gson.annotations.SerializedName;

public class AbTestStrategyResult {
    @SerializedName("name")
    public String name;
    @SerializedName("ratio")
    public String ratio;
}
