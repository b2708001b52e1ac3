// Stand-in for React Native's ImageLoadEvent: the image load event types and their event names.
package com.facebook.react.views.image;

public class ImageLoadEvent {
    public static final int ON_ERROR = 1;
    public static final int ON_LOAD = 2;
    public static final int ON_LOAD_END = 3;
    public static final int ON_LOAD_START = 4;

    public static String eventNameForType(int eventType) {
        switch (eventType) {
            case ON_ERROR:
                return "topError";
            case ON_LOAD:
                return "topLoad";
            case ON_LOAD_END:
                return "topLoadEnd";
            case ON_LOAD_START:
                return "topLoadStart";
            default:
                throw new IllegalStateException("Invalid image event: " + eventType);
        }
    }
}
