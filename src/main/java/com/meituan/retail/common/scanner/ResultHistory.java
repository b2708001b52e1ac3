package com.meituan.retail.common.scanner;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The last results of a multi-frame scan (at least the latest one), and the one seen most often.
 */
final class ResultHistory {
    private final int size;
    private final Deque<String> results = new ArrayDeque<>();

    ResultHistory(int size) {
        this.size = Math.max(size, 1);
    }

    void add(String result) {
        results.addLast(result);
        while (results.size() > size) {
            results.removeFirst();
        }
    }

    /** The most frequent result with its count; a tie goes to the latest. Null while empty. */
    Map.Entry<String, Integer> getTopEntry() {
        Map<String, Integer> counts = new HashMap<>();
        Map.Entry<String, Integer> top = null;
        for (String result : results) {
            int count = counts.containsKey(result) ? counts.get(result) + 1 : 1;
            counts.put(result, count);
            if (top == null || count >= top.getValue()) {
                top = new AbstractMap.SimpleEntry<>(result, count);
            }
        }
        return top;
    }
}
