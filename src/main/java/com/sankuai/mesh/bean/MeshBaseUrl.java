package com.sankuai.mesh.bean;

import android.net.Uri;

import com.google.gson.JsonObject;

/**
 * A mesh service call or answer: mesh://{businessId}/{service}/{api}?parameters={json}&uniqueId={id}.
 */
public class MeshBaseUrl {
    private String businessId;
    private String service;
    private String api;
    private JsonObject parameters;
    private String uniqueId;

    public MeshBaseUrl(String businessId, String service, String api, JsonObject parameters) {
        this.businessId = businessId;
        this.service = service;
        this.api = api;
        this.parameters = parameters;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getService() {
        return service;
    }

    public String getApi() {
        return api;
    }

    public JsonObject getParameters() {
        return parameters;
    }

    public void setParameters(JsonObject parameters) {
        this.parameters = parameters;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        Uri.Builder builder = new Uri.Builder().scheme("mesh").authority(businessId).appendPath(service).appendPath(api);
        if (parameters != null) {
            builder.appendQueryParameter("parameters", parameters.toString());
        }
        if (uniqueId != null) {
            builder.appendQueryParameter("uniqueId", uniqueId);
        }
        return builder.build().toString();
    }
}
