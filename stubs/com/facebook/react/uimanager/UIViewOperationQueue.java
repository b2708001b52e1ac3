// Stand-in for React Native's UIViewOperationQueue: keeps the extra data queued for each view tag.
package com.facebook.react.uimanager;

import java.util.HashMap;
import java.util.Map;

public class UIViewOperationQueue {
    private final Map<Integer, Object> extraData = new HashMap<>();

    public void enqueueUpdateExtraData(int reactTag, Object data) {
        extraData.put(reactTag, data);
    }

    public Object getExtraData(int reactTag) {
        return extraData.get(reactTag);
    }
}
