package com.meituan.mtmap.mtsdk.core.utils;

/**
 * What a renderer log line is about; the renderer sends the ordinal.
 */
public enum Event {
    General, Style, HttpRequest, Render
}
