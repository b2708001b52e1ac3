/*
 * Holds the debug-mode strings for the connect header, of which DevToolsConnection sends
 * nativePure, and the MessageResult payload for JavaScript evaluation replies.
 */
package com.meituan.mmp.dev;

import com.meituan.mmp.dev.json.annotation.JsonProperty;

/**
 * Debug mode names sent to the developer tools.
 */
public class EngineMode {

    public static String nativePure = "NATIVE_PURE";
    public static String nativeMixedAll = "NATIVE_MIXED_ALL";
    public static String nativeMixedWebview = "NATIVE_MIXED_WEBVIEW";
    public static String nativeMixedV8 = "NATIVE_MIXED_V8";
    public static String nativeMixedJsc = "NATIVE_MIXED_JSC";

    public static class MessageResult {
        @JsonProperty(required = true)
        public String result;
        /**
         * Keeps "0" in replies, since the evaluation callback sets only result.
         */
        @JsonProperty(required = true)
        public String targetId = "0";
    }
}
