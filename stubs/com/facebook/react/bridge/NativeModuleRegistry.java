// Stand-in for React Native's native module registry of one instance. It creates the modules and view managers of
// the instance's packages and takes the calls JS makes: a module method by name with JSON arguments, converted to the
// method's parameter types (a trailing Promise is added and returned). A module's exception goes to the context's
// NativeModuleCallExceptionHandler as a NativeModuleException, as on a device.
package com.facebook.react.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.util.NativeModuleException;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NativeModuleRegistry {
    private final ReactApplicationContext context;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();

    public NativeModuleRegistry(ReactApplicationContext context, List<? extends ReactPackage> packages) {
        this.context = context;
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
    }

    public NativeModule getModule(String name) {
        return modules.get(name);
    }

    public ViewManager getViewManager(String name) {
        return viewManagers.get(name);
    }

    /**
     * Calls module.method with the JSON array's values. Returns the Promise handed to an asynchronous method, or
     * what a synchronous one returns (null when the call failed and the exception handler let it pass).
     */
    public Object call(String moduleName, String methodName, String jsonArgs) {
        NativeModule module = modules.get(moduleName);
        Method method = module == null ? null : findMethod(module, methodName);
        if (method == null) {
            throw new JSApplicationCausedNativeException("No native method " + moduleName + "." + methodName);
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        Promise promise = null;
        try {
            JSONArray json = new JSONArray(jsonArgs == null || jsonArgs.isEmpty() ? "[]" : jsonArgs);
            int jsCount = types.length > 0 && types[types.length - 1] == Promise.class ? types.length - 1 : types.length;
            if (json.length() != jsCount) {
                throw new JSApplicationCausedNativeException(moduleName + "." + methodName + " got " + json.length()
                        + " arguments, expected " + jsCount);
            }
            for (int i = 0; i < jsCount; i++) {
                args[i] = convert(Arguments.fromJava(json.opt(i)), types[i]);
            }
            if (jsCount < types.length) {
                promise = new Promise();
                args[jsCount] = promise;
            }
            Object result = method.invoke(module, args);
            return promise != null ? promise : result;
        } catch (InvocationTargetException e) {
            context.handleException(new NativeModuleException(e.getCause()));
        } catch (JSONException | RuntimeException | IllegalAccessException e) {
            context.handleException(new NativeModuleException(e));
        }
        return promise;
    }

    private static Method findMethod(NativeModule module, String name) {
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                return method;
            }
        }
        return null;
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return value == null ? (type == int.class ? 0 : null) : ((Number) value).intValue();
        } else if (type == double.class || type == Double.class) {
            return value == null ? (type == double.class ? 0d : null) : ((Number) value).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return value == null ? (type == float.class ? 0f : null) : ((Number) value).floatValue();
        } else if (type == long.class || type == Long.class) {
            return value == null ? (type == long.class ? 0L : null) : ((Number) value).longValue();
        } else if (type == boolean.class) {
            return value != null && (Boolean) value;
        }
        if (value != null && !type.isInstance(value)) {
            throw new UnexpectedNativeTypeException("Expected " + type.getSimpleName() + ", got " + value);
        }
        return value;
    }
}
