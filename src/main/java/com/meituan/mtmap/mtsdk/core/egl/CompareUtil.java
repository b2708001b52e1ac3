/*
 * Three-way comparisons returning -1, 0 or 1, with true ordered above false.
 */
package com.meituan.mtmap.mtsdk.core.egl;

class CompareUtil {
    static int compareBoolean(Boolean b1, Boolean b2) {
        return b1 == b2 ? 0 : (b1 ? 1 : -1);
    }

    static int compareInt(int i1, int i2) {
        return (i1 < i2) ? -1 : ((i1 == i2) ? 0 : 1);
    }
}
