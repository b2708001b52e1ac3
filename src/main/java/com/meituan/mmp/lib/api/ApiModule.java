package com.meituan.mmp.lib.api;

import org.json.JSONObject;

/**
 * An API implementation serving the names it lists, with the JSON arguments as they come.
 */
public abstract class ApiModule extends AbsApi {
    public abstract String[] getApiNames();

    /**
     * Runtime permissions a call needs.
     */
    public String[] getPermissions(String apiName, JSONObject data) {
        return null;
    }

    public String[] getRequiredPermissions(String apiName, JSONObject param) {
        return null;
    }
}
