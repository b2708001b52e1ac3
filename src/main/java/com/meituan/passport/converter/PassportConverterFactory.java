package com.meituan.passport.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.lang.reflect.Type;

/**
 * Reads the passport server's answers: {"data": ...} is the value, {"error": {"code", "message",
 * "data"}} becomes an ApiException.
 */
public final class PassportConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type) {
        return body -> {
            JsonObject answer = JsonParser.parseString(body.string()).getAsJsonObject();
            if (answer.has("error")) {
                JsonObject error = answer.getAsJsonObject("error");
                JsonElement data = error.get("data");
                throw new ApiException(error.get("code").getAsInt(), error.has("message") ? error.get("message").getAsString() : null,
                        data == null || data.isJsonNull() ? null : data.getAsString());
            }
            return gson.fromJson(answer.get("data"), type);
        };
    }
}
