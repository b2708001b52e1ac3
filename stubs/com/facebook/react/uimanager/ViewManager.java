// Stand-in for React Native's ViewManager: makes the native view of one JS component, applies its props through
// the @ReactProp setters and runs its commands. The host calls createView, updateProperties and receiveCommand.
package com.facebook.react.uimanager;

import android.graphics.Color;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View, C extends LayoutShadowNode> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    public final T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        return view;
    }

    /** Sets each prop in props through its @ReactProp setter (a null value resets it to the default). */
    public void updateProperties(T view, ReadableMap props) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || method.isBridge() || method.getParameterTypes().length != 2
                    || !props.hasKey(prop.name())) {
                continue;
            }
            Object value = ((Map<?, ?>) props).get(prop.name());
            try {
                method.invoke(this, view, propValue(prop, method.getParameterTypes()[1], value));
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException("Error setting prop " + prop.name() + " of " + getName(), e);
            }
        }
        onAfterUpdateTransaction(view);
    }

    private static Object propValue(ReactProp prop, Class<?> type, Object value) {
        if ("Color".equals(prop.customType()) && value instanceof String) {
            value = Color.parseColor((String) value);
        }
        if (type == boolean.class) {
            return value == null ? prop.defaultBoolean() : value;
        } else if (type == int.class || type == Integer.class) {
            return value == null ? (type == int.class ? prop.defaultInt() : null) : ((Number) value).intValue();
        } else if (type == float.class || type == Float.class) {
            return value == null ? (type == float.class ? prop.defaultFloat() : null) : ((Number) value).floatValue();
        } else if (type == double.class || type == Double.class) {
            return value == null ? (type == double.class ? prop.defaultDouble() : null) : ((Number) value).doubleValue();
        }
        return value;
    }

    /** The host is done with the view (it was taken out of the JS tree). */
    public void onDropViewInstance(T view) {
    }

    /** Takes the data the view's layout-side node queued after a layout pass (see UIViewOperationQueue). */
    public void updateExtraData(T root, Object extraData) {
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
