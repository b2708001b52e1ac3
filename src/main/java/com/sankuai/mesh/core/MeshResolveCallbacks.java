package com.sankuai.mesh.core;

import com.sankuai.mesh.bean.MeshBaseUrl;

/**
 * Base of the native mesh services; their {@link MeshMethod} methods answer through a ResolveCallback.
 */
public abstract class MeshResolveCallbacks {
    public interface ResolveCallback {
        void onResolved(MeshBaseUrl url);
    }
}
