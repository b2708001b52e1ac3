/*
 * Carries the details of a failed payment request as an IOException. The fields come either from
 * the four-argument constructor, which leaves extra null, or from a Gson JSON error element, where
 * absent keys get defaults. getMessage returns the stored message rather than the empty string
 * passed to the superclass.
 */
package com.meituan.android.paybase.retrofit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Exception carrying the code, message, level and type of a failed payment request.
 */
public class PayException extends IOException {

    private static final long serialVersionUID = 5764939423622053276L;

    private int code;
    private String message;
    private int level;
    private String extra;
    private String type;

    public PayException(int code, String message, int level, String type) {
        super("");
        this.code = code;
        this.message = message;
        this.level = level;
        this.type = type;
    }

    /**
     * A non-object element leaves every field at its Java default: code and level 0, and message,
     * type and extra null. Missing keys in an object fall back to code 400, level 1 and empty
     * strings.
     */
    public PayException(JsonElement errorElement) {
        super("");
        if (errorElement.isJsonObject()) {
            JsonObject errorObject = errorElement.getAsJsonObject();
            code = errorObject.has("code") ? errorObject.get("code").getAsInt() : 400;
            message = errorObject.has("message") ? errorObject.get("message").getAsString() : "";
            type = errorObject.has("type") ? errorObject.get("type").getAsString() : "";
            level = errorObject.has("level") ? errorObject.get("level").getAsInt() : 1;
            extra = errorObject.has("extra") ? errorObject.get("extra").getAsString() : "";
        }
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getLevel() {
        return level;
    }

    public String formatCode() {
        // For example, code 500 gives "(500)".
        return "(" + code + ")";
    }

}
