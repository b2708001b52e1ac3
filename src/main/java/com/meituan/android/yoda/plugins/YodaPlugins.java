package com.meituan.android.yoda.plugins;

/**
 * The hooks through which the app adjusts the verification SDK; one of each kind, the last
 * registered wins.
 */
public class YodaPlugins {
    private static final YodaPlugins INSTANCE = new YodaPlugins();

    private final Plugin<NetEnvHook> netEnvPlugin = new Plugin<>();

    public static YodaPlugins getInstance() {
        return INSTANCE;
    }

    public Plugin<NetEnvHook> getNetEnvPlugin() {
        return netEnvPlugin;
    }

    public static class Plugin<T> {
        private T hook;

        public void register(T hook) {
            this.hook = hook;
        }

        public T get() {
            return hook;
        }
    }
}
