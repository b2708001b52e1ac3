package com.meituan.passport.base.argument;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Arguments handed to a passport page, by the page's key; they outlive the page's recreation.
 */
public class ArgumentManager {
    private static final ArgumentManager INSTANCE = new ArgumentManager();

    private final Map<String, Bundle> arguments = new HashMap<>();

    public static ArgumentManager getInstance() {
        return INSTANCE;
    }

    public synchronized Bundle getArguments(String key) {
        return arguments.get(key);
    }

    public synchronized void moveArguments(String from, String to) {
        Bundle args = arguments.remove(from);
        if (args != null) {
            arguments.put(to, args);
        }
    }

    public synchronized void removeArguments(String key) {
        arguments.remove(key);
    }
}
