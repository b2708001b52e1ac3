package com.meituan.mmp.lib.api;

import com.meituan.mmp.lib.api.device.VibrateModule;

/**
 * The engine's built-in API modules, by slot; a slot may hold none.
 */
final class ApiClassRegistry {
    static Class getFirstApiClass() {
        return VibrateModule.class;
    }

    static Class getSecondApiClass() {
        return null;
    }

    static Class getThirdApiClass() {
        return null;
    }

    static Class getFourthApiClass() {
        return null;
    }
}
