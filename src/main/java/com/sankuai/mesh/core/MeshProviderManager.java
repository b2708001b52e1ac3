/*
 * A lazily created singleton that forwards app name and version queries to an IMeshProvider set at
 * runtime.
 */
package com.sankuai.mesh.core;

public final class MeshProviderManager implements IMeshProvider {

    private IMeshProvider provider;

    private MeshProviderManager() {
    }

    public static MeshProviderManager getInstance() {
        // The holder class is initialized on the first call, and the JVM makes that initialization
        // thread-safe.
        return SingletonHolder.INSTANCE;
    }

    public void setProvider(IMeshProvider provider) {
        this.provider = provider;
    }

    @Override
    public String getAppName() {
        checkProvider();
        return provider.getAppName();
    }

    @Override
    public String getAppVersion() {
        checkProvider();
        return provider.getAppVersion();
    }

    /**
     * setProvider must run before any query; until it does, each query throws a RuntimeException.
     */
    private void checkProvider() {
        if (provider == null) {
            throw new RuntimeException("MeshProvider shouldn't be null");
        }
    }

    private static final class SingletonHolder {
        private static final MeshProviderManager INSTANCE = new MeshProviderManager();
    }

}
