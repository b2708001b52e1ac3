/*
 * Creates an object by class name through its declared constructor matching params, made
 * accessible so private constructors also work. Any failure is printed, sent to MapLog.error and
 * turned into a null result.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import java.lang.reflect.Constructor;

public final class ReflectionUtils {

    private static final ReflectionUtils instance = new ReflectionUtils();

    private ReflectionUtils() {
    }

    public static Object createInstance(String className, Class[] params, Object... args) {
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getDeclaredConstructor(params);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
            MapLog.error(e.toString());
            return null;
        }
    }
}
