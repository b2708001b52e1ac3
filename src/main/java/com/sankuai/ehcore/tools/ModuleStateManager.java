package com.sankuai.ehcore.tools;

import com.sankuai.ehcore.module.core.CoreModule;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The state of each live EH module, taken from its URL flags and whitelist entry.
 */
public final class ModuleStateManager {
    private static final Map<CoreModule, ModuleState> STATES = new WeakHashMap<>();

    public static synchronized void register(CoreModule module) {
        if (!STATES.containsKey(module)) {
            STATES.put(module, new ModuleState());
        }
    }

    public static synchronized void unregister(CoreModule module) {
        STATES.remove(module);
    }

    /**
     * The module's state, or null for a module not registered (or null).
     */
    public static synchronized ModuleState get(CoreModule module) {
        return module == null ? null : STATES.get(module);
    }

    public static class ModuleState {
        private boolean shimmering;
        private String url;
        private String title;
        private boolean ready;
        private boolean loading;
        private boolean cached;
        private boolean enabled;
        private int priority;
        private int size;

        /** The progress bar is hidden while the skeleton shows. */
        public boolean isShimmering() {
            return shimmering;
        }

        public void setShimmering(boolean shimmering) {
            this.shimmering = shimmering;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /** The page has no title bar above it, so the skeleton covers the whole view. */
        public boolean isReady() {
            return ready;
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }

        /** The module shows itself when the page has loaded (autoshow). */
        public boolean isLoading() {
            return loading;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public void setCached(boolean cached) {
            this.cached = cached;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        /** The title bar's height in dp. */
        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }
}
