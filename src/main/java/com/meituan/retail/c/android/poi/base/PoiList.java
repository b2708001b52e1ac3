/*
 * Generic base whose only state is a package-private linked list of items, empty at creation.
 */
package com.meituan.retail.c.android.poi.base;

import java.util.LinkedList;
import java.util.List;

public class PoiList<T> {
    List<T> items = new LinkedList<>();
}
