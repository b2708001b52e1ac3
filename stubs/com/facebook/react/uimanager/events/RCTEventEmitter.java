// Stand-in for React Native's RCTEventEmitter: the JS module view events go to (ReactContext.getJSModule records them).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
