/*
 * Holds constants shared by the map core: a default camera target, a fixed US locale, and the
 * event names used in Sniffer reports. It also builds the JSON detail text that exception reports
 * attach, which pairs a message with the SDK and render version strings.
 */
package com.meituan.mtmap.mtsdk.core;

import com.meituan.mtmap.mtsdk.api.MapInitializer;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.rendersdk.InnerInitializer;

import java.util.Locale;

public final class MapSdkInfo {

    public static final LatLng DEFAULT_CENTER = new LatLng(39.90850304161814, 116.39747477070638);

    public static final Locale US_LOCALE = Locale.US;

    /**
     * Builds the JSON detail text attached to sniffer reports.
     */
    public static String buildJsonMessage(String msg) {
        // Backslashes are escaped before quotes, so the backslashes added for quotes are not
        // doubled. For example a"b becomes a\"b, and a null msg becomes the text null.
        String escaped = String.valueOf(msg).replace("\\", "\\\\").replace("\"", "\\\"");
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"msg\":");
        sb.append("\"").append(escaped).append("\"");
        // The SDK version gets a leading v, while the render version is written exactly as
        // returned.
        sb.append(", \"mtmap_version\":\"").append("v" + MapInitializer.getVersion()).append("\"");
        sb.append(", \"render_version\":\"").append(InnerInitializer.getVersion()).append("\"");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Sniffer event types.
     */
    public static final class SnifferEvent {
        public static String INIT_SUCCESS = "MAP_INIT_SUCCESS";
        public static String SO_LOAD_SUCCESS = "MAP_SO_LOAD_SUCCESS";
        public static String CREATE_SUCCESS = "MAP_CREATE_SUCCESS";
        public static String EXCEPTION = "Exception";
    }
}
