package com.meituan.mmp.lib.api;

import com.meituan.mmp.lib.api.coverview.AnimateCoverViewApi;
import com.meituan.mmp.lib.api.coverview.ImageViewApi;
import com.meituan.mmp.lib.api.coverview.MapApi;
import com.meituan.mmp.lib.api.coverview.TextViewApi;
import com.meituan.mmp.lib.api.device.AudioRecorderModule;
import com.meituan.mmp.lib.api.device.BluetoothModule;
import com.meituan.mmp.lib.api.device.VibrateModule;
import com.meituan.mmp.lib.api.network.RequestApi;

/**
 * The engine's built-in API modules, by slot; a slot may hold none.
 */
final class ApiClassRegistry {
    static Class getFirstApiClass() {
        return VibrateModule.class;
    }

    static Class getSecondApiClass() {
        return RequestApi.class;
    }

    static Class getThirdApiClass() {
        return AudioRecorderModule.class;
    }

    static Class getFourthApiClass() {
        return BluetoothModule.class;
    }

    /**
     * The APIs on the native views laid over the app's pages; each is made for the app's page
     * stack.
     */
    static Class[] getViewApiClasses() {
        return new Class[]{AnimateCoverViewApi.class, MapApi.class, ImageViewApi.class, TextViewApi.class};
    }
}
