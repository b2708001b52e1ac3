package com.meituan.mmp.lib.api;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.ResultData;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * An API implementation with typed arguments and result: P's public fields are read from the call's
 * JSON (Empty: none), R's are the answer.
 */
public abstract class ApiBase<P extends ResultData, R extends ResultData> extends AbsApi {
    private static final Gson gson = new GsonBuilder().registerTypeAdapter(JSONObject.class, new JsonDeserializer<JSONObject>() {
        @Override
        public JSONObject deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            try {
                return new JSONObject(json.toString());
            } catch (JSONException e) {
                throw new JsonParseException(e);
            }
        }
    }).create();

    protected abstract void handle(String apiName, P param, IApiCallback callback);

    @Override
    public void invoke(String apiName, JSONObject params, IApiCallback callback) {
        P param;
        try {
            param = gson.fromJson(params.toString(), paramType());
        } catch (RuntimeException e) {
            callback.onFail(codeJson(-1, "bad arguments: " + e.getMessage()));
            return;
        }
        handle(apiName, param, callback);
    }

    private Type paramType() {
        Class<?> clazz = getClass();
        while (clazz.getSuperclass() != ApiBase.class) {
            clazz = clazz.getSuperclass();
        }
        return ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * Answers success with the result's fields.
     */
    public void returnResult(R result, IApiCallback callback) {
        try {
            callback.onSuccess(result == null ? new JSONObject() : new JSONObject(gson.toJson(result)));
        } catch (JSONException e) {
            callback.onFail(codeJson(-1, e.getMessage()));
        }
    }

    public void startActivity(Intent intent) {
        handler.startActivity(intent);
    }

    /**
     * Starts a screen; the call fails if no screen takes the intent, else its answer is the
     * caller's.
     */
    public void startActivity(Intent intent, IApiCallback callback) {
        try {
            handler.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            callback.onFail(codeJson(-1, "activity not found"));
        }
    }

    /**
     * Starts a screen; its result comes to onActivityResult with this callback.
     */
    public void startActivityForResult(Intent intent, IApiCallback callback) {
        handler.startActivityForResult(this, intent, callback);
    }

    public void onActivityResult(int resultCode, Intent data, IApiCallback callback) {
    }

}
