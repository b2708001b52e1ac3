/*
 * Builds static lookup tables from the MeshMethod-annotated methods of a callback class. Each
 * annotation value serves as an alias: it is listed under the service name and mapped to the Java
 * method name, and the class itself is stored per service.
 */
package com.sankuai.mesh.core;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通过反射读取MeshMethod注解，注册service及其method名
 */
public final class MeshMethodRegistry {
    private static HashMap<String, ArrayList<String>> methodsByService = new HashMap<>();
    private static HashMap<String, Class<? extends MeshResolveCallbacks>> classesByService =
            new HashMap<>();
    private static HashMap<String, String> nameByAlias = new HashMap<>();

    public static <T extends MeshResolveCallbacks> void register(String service, Class<T> clazz) {
        // Only methods declared on the class itself are scanned, not inherited ones; a class with
        // no annotated methods leaves the service unregistered.
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(MeshMethod.class)) {
                ArrayList<String> methods = methodsByService.get(service);
                if (methods == null) {
                    methods = new ArrayList<>();
                    methodsByService.put(service, methods);
                }
                classesByService.put(service, clazz);
                String alias = method.getAnnotation(MeshMethod.class).value();
                // Registering the same class twice lists each alias twice. The alias table is
                // shared across services, so an alias used in two services keeps the method name
                // from the last registration.
                methods.add(alias);
                nameByAlias.put(alias, method.getName());
            }
        }
    }

    public static String dumpServices() {
        return methodsByService.toString();
    }

    public static boolean hasService(String service) {
        return methodsByService.containsKey(service);
    }

    public static boolean hasMethod(String service, String method) {
        // Requires a registered service, since the list is read without a null check.
        return methodsByService.get(service).contains(method);
    }

    public static Class<? extends MeshResolveCallbacks> getServiceClass(String service) {
        return classesByService.get(service);
    }

    public static String getMethodName(String alias) {
        return nameByAlias.get(alias);
    }
}
