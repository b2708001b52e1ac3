package com.meituan.mmp.dev.inspector.storage;

import android.content.Context;

import com.meituan.mmp.dev.inspector.jsonrpc.JsonRpcEndpoint;
import com.meituan.mmp.dev.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.mmp.lib.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The devtools DOMStorage domain over the mini-program's storage: list, set and remove items.
 */
public class DOMStorage extends ChromeDevtoolsDomain {
    private final StorageAdapter storage;

    public DOMStorage(Context context, AppConfig appConfig, StorageAdapter storage) {
        this.storage = storage;
    }

    @Override
    public String getName() {
        return "DOMStorage";
    }

    public JSONObject enable(JsonRpcEndpoint endpoint, JSONObject params) {
        return new JSONObject();
    }

    public JSONObject getDOMStorageItems(JsonRpcEndpoint endpoint, JSONObject params) throws JSONException {
        JSONArray entries = new JSONArray();
        for (Map.Entry<String, ?> entry : storage.getAll().entrySet()) {
            entries.put(new JSONArray().put(entry.getKey()).put(String.valueOf(entry.getValue())));
        }
        return new JSONObject().put("entries", entries);
    }

    public JSONObject setDOMStorageItem(JsonRpcEndpoint endpoint, JSONObject params) {
        storage.put(params.optString("key"), params.optString("value"));
        return new JSONObject();
    }

    public JSONObject removeDOMStorageItem(JsonRpcEndpoint endpoint, JSONObject params) {
        storage.remove(params.optString("key"));
        return new JSONObject();
    }
}
