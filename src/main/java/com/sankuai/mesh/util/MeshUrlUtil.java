package com.sankuai.mesh.util;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sankuai.mesh.bean.MeshBaseUrl;

import java.util.List;

public final class MeshUrlUtil {
    /**
     * Reads a mesh call; null when the text is not mesh://{businessId}/{service}/{api} with object
     * parameters.
     */
    public static MeshBaseUrl parse(String scheme) {
        try {
            Uri uri = Uri.parse(scheme);
            List<String> path = uri.getPathSegments();
            if (!"mesh".equals(uri.getScheme()) || uri.getAuthority() == null || path.size() != 2) {
                return null;
            }
            String raw = uri.getQueryParameter("parameters");
            JsonObject parameters = raw == null ? new JsonObject() : new JsonParser().parse(raw).getAsJsonObject();
            MeshBaseUrl url = new MeshBaseUrl(uri.getAuthority(), path.get(0), path.get(1), parameters);
            url.setUniqueId(uri.getQueryParameter("uniqueId"));
            return url;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The answer of a failed call: mesh://mesh/error/fail with the message.
     */
    public static MeshBaseUrl createErrorUrl(String message) {
        JsonObject parameters = new JsonObject();
        parameters.addProperty("message", message);
        return new MeshBaseUrl("mesh", "error", "fail", parameters);
    }
}
