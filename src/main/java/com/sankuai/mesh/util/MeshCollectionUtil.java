package com.sankuai.mesh.util;

import java.util.Collection;

public final class MeshCollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
