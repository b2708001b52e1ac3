package com.sankuai.mesh.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a mesh service as the api of the given name. The method takes (Context, MeshBaseUrl,
 * MeshResolveCallbacks.ResolveCallback).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MeshMethod {
    String value();
}
