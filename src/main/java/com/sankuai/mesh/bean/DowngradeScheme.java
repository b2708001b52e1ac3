package com.sankuai.mesh.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The "mesh" remote config: the downgrade rules.
 */
public class DowngradeScheme {
    @SerializedName("sDowngradeBeans")
    public ArrayList<DowngradeBean> mDowngradeBeans = new ArrayList<>();
}
