// Stand-in for React Native's DeviceEventManagerModule: only its JS-side emitter interface is called.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** The JS event emitter; ReactContext.getJSModule records what native code emits. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
