package com.meituan.retail.elephant.initimpl.app;

import com.meituan.retail.c.android.app.config.ConfigMarker;

/**
 * Has no body, so ConfigMarker needs no methods implemented here.
 */
public class ConfigMarkerImpl implements ConfigMarker {
}
