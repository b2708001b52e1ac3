/*
 * Turns a bundle key and one set of performance readings into a JSON string shaped as {"mrnKey":…,
 * "arguments":[{…}]}. The static queue is shared by every instance. Each toString call removes at
 * most one batch of JS function cost records from it and nests that batch inside the readings
 * object, so a batch is reported by only one call.
 */
package com.meituan.android.mrn.debug.websocket.model;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.JsonWriter;

import com.facebook.react.bridge.ReadableArray;

import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class JsPerfReport {

    /**
     * Bounded to 100 batches by the static block below. Each toString call polls one batch out of
     * it.
     */
    public static BlockingQueue<ReadableArray> jsFunctionCostQueue;

    static {
        jsFunctionCostQueue = new LinkedBlockingQueue<>(100);
    }

    public String mrnKey; //环境使用的jsbundle对应的 key
    public PerfData perfData;

    public static class PerfData {
        public String ui;
        public String js;
        public String cpu;
        public String memory;
        public String jsToNativeTime;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public String toString() {
        StringWriter stringWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(stringWriter);

        try {

            // "arguments" is always written as an array. It stays empty when perfData is null, and
            // in that case the queue is not polled at all.
            jsonWriter.beginObject().name("mrnKey").value(mrnKey)
                    .name("arguments").beginArray();
            if (perfData != null) {
                jsonWriter.beginObject()
                        .name("ui").value(perfData.ui)
                        .name("js").value(perfData.js)
                        .name("cpu").value(perfData.cpu)
                        .name("memory").value(perfData.memory)
                        .name("jsToNativeTime").value(perfData.jsToNativeTime);

                //js 函数执行耗时统计
                ReadableArray jsFunctionCostStatistics = jsFunctionCostQueue.poll();
                // poll returns null when the queue is empty. An empty batch has already been
                // removed by poll, so it is dropped without emitting "jsFunctionCost".
                if (jsFunctionCostStatistics != null && jsFunctionCostStatistics.size() > 0) {
                    jsonWriter.name("jsFunctionCost").beginArray();
                    for (int i = 0; i < jsFunctionCostStatistics.size(); i++) {
                        jsonWriter.beginObject();
                        for (Map.Entry<String, Object> entry :
                                jsFunctionCostStatistics.getMap(i).toHashMap().entrySet()) {
                            Object value = entry.getValue();
                            // Numbers keep their JSON number form. Anything else, including a null
                            // value, is written as its String.valueOf text; for example, null
                            // becomes the string "null".
                            if (value instanceof Number) {
                                jsonWriter.name(entry.getKey()).value((Number) entry.getValue());
                            } else if (value instanceof Integer) {
                                jsonWriter.name(entry.getKey()).value((Integer) entry.getValue());
                            } else {
                                jsonWriter.name(entry.getKey()).value(String.valueOf(entry.getValue()));
                            }
                        }
                        jsonWriter.endObject();
                    }
                    jsonWriter.endArray();
                }

                jsonWriter.endObject();
            }

            jsonWriter.endArray().endObject().close();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }

        return stringWriter.toString();
    }
}
