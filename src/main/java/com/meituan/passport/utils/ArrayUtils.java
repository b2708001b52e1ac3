package com.meituan.passport.utils;

import java.util.Arrays;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    /**
     * first followed by each of the others, in order.
     */
    @SafeVarargs
    public static <T> T[] concat(T[] first, T[]... others) {
        int length = first.length;
        for (T[] other : others) {
            length += other.length;
        }
        T[] all = Arrays.copyOf(first, length);
        int at = first.length;
        for (T[] other : others) {
            System.arraycopy(other, 0, all, at, other.length);
            at += other.length;
        }
        return all;
    }
}
