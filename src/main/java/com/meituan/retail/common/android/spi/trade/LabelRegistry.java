/*
 * Singleton holder of a map from Long ids to label strings, reached through getInstance.
 */
package com.meituan.retail.common.android.spi.trade;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelRegistry {

  @SuppressLint("UseSparseArrays")
  @NonNull
  private final Map<Long, List<WeakReference<Object>>> listeners = new HashMap<>();

  @SuppressLint("UseSparseArrays")
  @NonNull
  private final Map<Long, String> labels = new HashMap<>();

  @UiThread
  public Map<Long, String> getLabels() {
    // The live map itself is returned, so changes made by callers are visible to every other user
    // of the singleton.
    return labels;
  }

  @NonNull
  public static LabelRegistry getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private LabelRegistry() {
  }

  private static class InstanceHolder {
    private static final LabelRegistry INSTANCE = new LabelRegistry();
  }
}
