/*
 * Holds the launcher-shortcut fields used from API 25 on and copies them into a platform
 * ShortcutInfo. The nested builder fills one private instance through chained setters, and the
 * static toShortcutInfo passes only the set fields to ShortcutInfo.Builder. Because build hands
 * back that same instance, setter calls made after build still change the object already returned.
 */
package com.sankuai.common.utils.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

/**
 * Compat for ShortcutManager
 * Api25+
 */
class ApiShortcut {

  static class ApiShortcutBuilder {

    /**
     * Created once per builder, so every setter writes straight into the object that build
     * returns, with no copy.
     */
    private ApiShortcut target = new ApiShortcut();

    ApiShortcutBuilder setIcon(Icon icon) {
      target.icon = icon;
      return this;
    }

    ApiShortcutBuilder setIntents(Intent[] intents) {
      target.intents = intents;
      return this;
    }

    ApiShortcutBuilder setShortcutId(String shortcutId) {
      target.shortcutId = shortcutId;
      return this;
    }

    ApiShortcutBuilder setRank(int rank) {
      target.rank = rank;
      return this;
    }

    ApiShortcutBuilder setShortLabel(String shortLabel) {
      target.shortLabel = shortLabel;
      return this;
    }

    ApiShortcutBuilder setLongLabel(String longLabel) {
      target.longLabel = longLabel;
      return this;
    }

    ApiShortcutBuilder setDisabledMessage(String disabledMessage) {
      target.disabledMessage = disabledMessage;
      return this;
    }

    ApiShortcut build() {
      return target;
    }
  }

  private ApiShortcut() {
  }

  /**
   * Api25以后使用的快捷方式ID
   */
  private String shortcutId;

  /**
   * 快速方式的短描述
   */
  private String shortLabel;

  /**
   * 快捷方式的长描述
   */
  private String longLabel;

  /**
   * 快捷方式被不可用时的提示信息
   */
  private String disabledMessage;

  /**
   * Api25以后，快捷方式使用icon显示在launcher界面上
   */
  private Icon icon;

  /**
   * Api25以后，点击快捷方式时启动的Intent数组
   */
  private Intent[] intents;

  /**
   * 快捷方式的排序，小于0时按0处理
   */
  private int rank = Integer.MAX_VALUE;

  /**
   * ShortcutInfo and its builder exist only from API 25 (N_MR1), so callers must check the SDK
   * level first.
   */
  @RequiresApi(Build.VERSION_CODES.N_MR1)
  static ShortcutInfo toShortcutInfo(Context context, ApiShortcut shortcut) {
    // The id is handed to the platform builder without any check here.
    ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, shortcut.shortcutId);
    if (null != shortcut.icon) {
      builder.setIcon(shortcut.icon);
    }
    // Null or empty labels and messages are skipped, so those builder fields stay unset rather
    // than being set to empty text.
    if (!TextUtils.isEmpty(shortcut.shortLabel)) {
      builder.setShortLabel(shortcut.shortLabel);
    }
    if (!TextUtils.isEmpty(shortcut.longLabel)) {
      builder.setLongLabel(shortcut.longLabel);
    }
    if (!TextUtils.isEmpty(shortcut.disabledMessage)) {
      builder.setDisabledMessage(shortcut.disabledMessage);
    }
    // Rank is clamped at zero: the default Integer.MAX_VALUE passes unchanged, while a rank of -3
    // becomes 0.
    if (shortcut.rank >= 0) {
      builder.setRank(shortcut.rank);
    }else{
      builder.setRank(0);
    }
    // Intents are set with no null check, unlike the optional fields above.
    builder.setIntents(shortcut.intents);
    return builder.build();
  }

  String getShortcutId() {
    return shortcutId;
  }
}
