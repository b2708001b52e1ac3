/*
 * Holds static registries: EngineBridge listeners, changed only while locked on the list itself; a
 * Handler that runs posted work on the main looper; and ICustomEventDispatch objects keyed by
 * string.
 */
package com.meituan.mmp.main;

import android.os.Handler;
import android.os.Looper;

import com.meituan.mmp.lib.interfaces.EngineBridge;

import java.util.ArrayList;
import java.util.HashMap;

public class ListenerRegistry {
    /**
     * Any other code that reads or iterates this list should lock on it too.
     */
    static final ArrayList<EngineBridge> listeners = new ArrayList<>();
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    static final HashMap<String, ICustomEventDispatch> dispatchers = new HashMap<>();

    public static void addListener(EngineBridge listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void removeListener(EngineBridge listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
