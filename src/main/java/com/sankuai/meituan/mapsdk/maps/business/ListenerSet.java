/*
 * Keeps Releasable objects in a copy-on-write set, so adding the same object twice stores it once.
 * On clearing, it can first call release on each member.
 */
package com.sankuai.meituan.mapsdk.maps.business;

import android.support.annotation.NonNull;
import android.support.v4.util.ArraySet;

import com.sankuai.meituan.mapsdk.maps.interfaces.Releasable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerSet {
    private final Set<Releasable> listeners = new CopyOnWriteArraySet<>();

    public void addListener(@NonNull Releasable listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull Releasable listener) {
        listeners.remove(listener);
    }

    public void clear() {
        clearAndNotify(false);
    }

    public void clearAndNotify(boolean notify) {
        if (notify) {
            // Release runs over a snapshot, so a listener that adds or removes itself inside
            // release does not change which ones get released; the live set is emptied afterwards
            // in both branches.
            final Set<Releasable> listenerCopy = new ArraySet<>(listeners);
            for (Releasable listener : listenerCopy) {
                listener.release();
            }
            listenerCopy.clear();
        }
        listeners.clear();
    }
}
