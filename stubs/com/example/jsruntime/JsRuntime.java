// Stand-in for the JavaScript engine that runs a mini-program's service scripts (the V8/JSC
// runtime of a device): it keeps the Java objects bound to it as globals and the scripts it is
// handed, in order, and runs none of them; each evaluation answers "null", as a script that only
// defines things does. Callers that play the JS side (the launcher, tests) reach the bound objects
// with getBinding, as JS code would through the global of that name.
package com.example.jsruntime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsRuntime {
    private final Map<String, Object> bindings = new ConcurrentHashMap<>();
    private final List<String> scripts = new ArrayList<>();
    private volatile boolean released;

    public void bind(String name, Object javaObject) {
        bindings.put(name, javaObject);
    }

    public Object getBinding(String name) {
        return bindings.get(name);
    }

    /**
     * The value of the script, as JSON text.
     */
    public String evaluate(String script) {
        if (released) {
            throw new IllegalStateException("runtime released");
        }
        synchronized (scripts) {
            scripts.add(script);
        }
        return "null";
    }

    /**
     * The scripts evaluated so far, oldest first.
     */
    public List<String> getScripts() {
        synchronized (scripts) {
            return new ArrayList<>(scripts);
        }
    }

    public void release() {
        released = true;
        bindings.clear();
    }
}
