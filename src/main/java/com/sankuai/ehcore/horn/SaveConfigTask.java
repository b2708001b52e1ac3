/*
 * Holds the raw config JSON text and, when it runs on the manager's executor, writes that text to
 * the config cache file.
 */
package com.sankuai.ehcore.horn;

final class SaveConfigTask implements Runnable {
    private final String configJson;

    private SaveConfigTask(String configJson) {
        this.configJson = configJson;
    }

    public static Runnable create(String configJson) {
        return new SaveConfigTask(configJson);
    }

    @Override
    public void run() {
        HornConfigManager.persistConfig(configJson);
    }
}
