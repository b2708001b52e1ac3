package com.meituan.mtmap.mtsdk.core.utils;

/**
 * How serious a renderer log line is; the renderer sends the ordinal.
 */
public enum EventSeverity {
    Debug, Info, Warning, Error
}
