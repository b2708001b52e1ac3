/*
 * Orders annotations by ascending z-index, so sorting puts lower values first; compare casts both
 * arguments to IAnnotation, so any other type throws ClassCastException.
 */
package com.meituan.mtmap.mtsdk.core.utils;

import com.meituan.mtmap.mtsdk.core.interfaces.IAnnotation;

import java.util.Comparator;

public class AnnotationZIndexComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareZIndex((IAnnotation) lhs, (IAnnotation) rhs);
    }

    public int compareZIndex(IAnnotation lhs, IAnnotation rhs) {
        if (lhs.getZIndex() < rhs.getZIndex()) {
            return -1;
        } else if (lhs.getZIndex() == rhs.getZIndex()) {
            return 0;
        }
        return 1;
    }
}
