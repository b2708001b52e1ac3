/*
 * Offers a tracing API whose section calls accept names but take no action. The conditional
 * variants check their flag first and call through only when it is true.
 */
package com.meituan.mmp.main;

import android.support.annotation.NonNull;

import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class TraceTimer {
    private static final Map<String, Long> durations = new ConcurrentHashMap<>();
    /**
     * Each thread gets its own empty Stack the first time it calls get, through initialValue
     * calling createStack.
     */
    private static ThreadLocal<Stack<String>> sectionStack = new ThreadLocal<Stack<String>>() {
        @Override
        protected Stack<String> initialValue() {
            return createStack();
        }

        protected Stack<String> createStack() {
            return new Stack<>();
        }
    };

    // The tracing methods below are no-ops.
    public static void startTrace() {}

    public static void beginSection(@NonNull String section) {}

    public static void endSection(@NonNull String section) {}

    public static void markSection(@NonNull String section) {}

    public static void startTraceIf(boolean condition) {
        if (!condition) {
            return;
        }
        startTrace();
    }

    /**
     * When condition is false, the section name is ignored.
     */
    public static void beginSectionIf(@NonNull String section, boolean condition) {
        if (!condition) {
            return;
        }
        beginSection(section);
    }
}
