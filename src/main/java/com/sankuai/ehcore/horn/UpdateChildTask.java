/*
 * Carries one child scope and its manifest entry from dispatchChildScopes to the manager's
 * executor. When run, it calls updateChild, which turns the scope into a key and downloads that
 * child's skeleton if shouldUpdate asks for it.
 */
package com.sankuai.ehcore.horn;

import com.google.gson.JsonElement;

final class UpdateChildTask implements Runnable {
    private final HornConfigManager manager;
    private final String scope;
    private final JsonElement element;

    private UpdateChildTask(HornConfigManager manager, String scope, JsonElement element) {
        this.manager = manager;
        this.scope = scope;
        this.element = element;
    }

    public static Runnable create(HornConfigManager manager, String scope, JsonElement element) {
        return new UpdateChildTask(manager, scope, element);
    }

    @Override
    public void run() {
        HornConfigManager.runUpdateChild(manager, scope, element);
    }
}
