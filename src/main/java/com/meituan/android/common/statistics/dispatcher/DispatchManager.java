/*
 * Delivers statistics events to registered listeners as JSON. dispatch merges the common info, the
 * category under "category" and the event under "evs" into one payload, then queues a task on a
 * background executor. That task copies the listener map while holding this instance's lock and
 * calls each listener whose filter accepts the category and payload. register uses the same lock,
 * so registering and taking the copy never overlap.
 */
package com.meituan.android.common.statistics.dispatcher;

import com.meituan.android.common.statistics.entity.EventLevel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 分发引擎，向注册了listener的app分发jsonobject格式的事件信息
 */
public class DispatchManager {

    private static volatile DispatchManager instance = null;
    private final ExecutorService executor;
    /**
     * Keyed by listener, so registering the same listener again replaces its entry with the newer
     * filter instead of adding a second one.
     */
    private HashMap<EventListener, Registration> listeners;

    private DispatchManager() {
        // Listeners are called on this executor's threads, never on the thread that calls
        // dispatch.
        executor = com.sankuai.android.jarvis.Jarvis.newExecutor("LXSDK-DispatchManger");
        initListeners();
    }

    public static DispatchManager getInstance() {
        if (instance == null) {
            synchronized (DispatchManager.class) {
                if (instance == null) {
                    instance = new DispatchManager();
                }
            }
        }
        return instance;
    }

    private void initListeners() {
        listeners = new HashMap<EventListener, Registration>();
    }

    /**
     * 注册需要加锁
     */

    public synchronized void register(EventFilter eventFilter, EventListener eventListener) {
        if (eventListener != null && listeners != null) {
            listeners.put(eventListener, new Registration(eventFilter, eventListener));
        }
    }

    public void dispatch(final String category, EventLevel level, Map<String, String> commonInfo, JSONObject eventInfo) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        JSONObject innerJson = null;
        try {
            // If building the payload throws, the exception is swallowed. When construction itself
            // fails, innerJson stays null and the event is dropped without notice.
            innerJson = new JSONObject(commonInfo);
            innerJson.put("category", category);
            innerJson.put("evs", eventInfo);
        } catch (Throwable e) {
        }
        if (innerJson == null) {
            return;
        }
        // The same payload object goes to every matching listener, so changes one listener makes
        // to it are visible to the listeners called after it.
        final JSONObject payload = innerJson;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<EventListener, DispatchManager.Registration> snapshot;
                synchronized (DispatchManager.this) {
                    // Taking the copy under the lock lets listeners run without holding it, so
                    // register can be called from a callback without changing the map being
                    // iterated.
                    snapshot = new HashMap<EventListener, DispatchManager.Registration>(listeners);
                }
                if (snapshot.size() > 0) {
                    Iterator<Map.Entry<EventListener, DispatchManager.Registration>> it = snapshot.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<EventListener, DispatchManager.Registration> pairs = it.next();
                        Registration registration = pairs.getValue();
                        // A missing registration or a null filter lets every event through.
                        // Otherwise the filter decides, using the original category and the
                        // payload whose "evs" is eventInfo.
                        if (registration == null || (registration.filter == null || registration.filter.matches(category, payload))) {
                            EventListener katalistener = pairs.getKey();
                            if (katalistener != null) {
                                katalistener.onEvent(payload);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Pairs a filter with its listener. dispatch reads only the filter here, and takes the
     * listener from the map key.
     */
    static final class Registration {
        public EventFilter filter = null;
        public EventListener listener = null;

        public Registration(EventFilter filter, EventListener listener) {
            this.filter = filter;
            this.listener = listener;
        }
    }
}
