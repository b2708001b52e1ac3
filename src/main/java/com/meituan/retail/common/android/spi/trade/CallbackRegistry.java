/*
 * Keeps callbacks grouped by an int type in a SparseArrayCompat of lists, with duplicates
 * suppressed. forEach runs a Consumer over every non-null callback of one type.
 */
package com.meituan.retail.common.android.spi.trade;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;

import com.meituan.retail.c.android.spi.trade.func.Consumer;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallbackRegistry<E> {

  private SparseArrayCompat<Collection<E>> collections = new SparseArrayCompat<>();

  public void add(int type, E t) {
    Collection<E> collection = collections.get(type);
    if (collection == null) {
      // A copy-on-write list lets a consumer add or remove callbacks during forEach without
      // disturbing the iteration in progress.
      collection = new CopyOnWriteArrayList<>();
      collections.put(type, collection);
    }
    // 防止listener重复
    if (collection.contains(t)) {
      return;
    }

    collection.add(t);
  }

  public void remove(int type, E t) {
    Collection<E> collection = collections.get(type);
    if (collection == null) {
      return;
    }
    // The list is kept after removal even when it becomes empty.
    collection.remove(t);
  }

  public void forEach(int type, @NonNull Consumer<E> consumer) {
    // The @NonNull annotation is not enforced at runtime, so the null case is checked explicitly.
    if (consumer == null) {
      throw new IllegalArgumentException("Consumer 不能为null");
    }
    Collection<E> collection = collections.get(type);
    if (collection == null) {
      return;
    }
    for (E e : collection) {
      // Null entries can be stored, because contains/add accept null, so they are skipped here.
      if (e == null) {
        continue;
      }
      consumer.accept(e);
    }
  }
}
