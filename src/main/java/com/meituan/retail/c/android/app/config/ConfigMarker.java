package com.meituan.retail.c.android.app.config;

/**
 * Declares no members, so implementing it adds no obligations.
 */
public interface ConfigMarker {
}
