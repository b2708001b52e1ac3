/*
 * Serializes a value into a UTF-8 JSON request body through a Gson TypeAdapter. convert casts the
 * untyped value and hands it to toRequestBody. That method writes JSON into an in-memory okio
 * buffer and copies the bytes into a body labelled application/json.
 */
package com.meituan.android.paybase.retrofit.converter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.paybase.utils.GsonUtils;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okio.Buffer;

/**
 * Gson request body converter.
 */
public final class GsonRequestBodyConverter<T> implements Converter {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final TypeAdapter<T> adapter;

    @Override
    public Object convert(Object value) throws IOException {
        return toRequestBody((T) value);
    }

    public GsonRequestBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public RequestBody toRequestBody(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        // The JsonWriter comes from the shared Gson instance, so that instance's writer settings
        // apply on top of the adapter.
        JsonWriter jsonWriter = GsonUtils.getGson().newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the characters held by the OutputStreamWriter into the buffer, so it
        // must come before the buffer is read.
        jsonWriter.close();
        return RequestBodyBuilder.build(buffer.readByteString().toByteArray(), "application/json; charset=UTF-8");
    }
}
