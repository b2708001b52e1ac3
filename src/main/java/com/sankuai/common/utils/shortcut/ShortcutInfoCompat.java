/*
 * A public Parcelable that carries both the API 25+ shortcut fields and the older launcher fields,
 * so one object can become either an ApiShortcut through toShortcutInfo or a LegacyShortcut
 * through toLegacyShortcut. The public CompatBuilder sets only the id, short label, intents, icon,
 * legacy name and launch intent. The remaining fields keep their defaults (rank Integer.MAX_VALUE,
 * duplicate false, iconResId 0) unless they are restored from a Parcel. writeToParcel and the
 * Parcel constructor read and write the fields in one shared order, so adding or moving a field
 * means changing both in step.
 */
package com.sankuai.common.utils.shortcut;

import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class ShortcutInfoCompat implements Parcelable {

  public static class CompatBuilder {

    /**
     * build returns this same instance, so later setter calls on the builder still change it.
     */
    private ShortcutInfoCompat info = new ShortcutInfoCompat();

    public CompatBuilder setIntent(Intent intent) {
      info.intent = intent;
      return this;
    }

    public CompatBuilder setLegacyName(String legacyName) {
      info.legacyName = legacyName;
      return this;
    }

    public CompatBuilder setShortcutId(String shortcutId) {
      info.shortcutId = shortcutId;
      return this;
    }

    public CompatBuilder setShortLabel(String shortLabel) {
      info.shortLabel = shortLabel;
      return this;
    }

    public CompatBuilder setIntents(Intent[] intents) {
      info.intents = intents;
      return this;
    }

    public CompatBuilder setIcon(Icon icon) {
      info.icon = icon;
      return this;
    }

    public ShortcutInfoCompat build() {
      return info;
    }
  }

  /**
   * The Parcelable framework uses this creator to rebuild instances and arrays on the receiving
   * side.
   */
  public static final Parcelable.Creator<ShortcutInfoCompat> CREATOR =
      new Parcelable.Creator<ShortcutInfoCompat>() {
        @Override
        public ShortcutInfoCompat createFromParcel(Parcel source) {
          return new ShortcutInfoCompat(source);
        }

        @Override
        public ShortcutInfoCompat[] newArray(int size) {
          return new ShortcutInfoCompat[size];
        }
      };

  String getShortcutId() {
    return shortcutId;
  }

  String getLegacyName() {
    return this.legacyName;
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
   * The default puts the shortcut last in ordering; ApiShortcut clamps only negative values, to 0.
   */
  private int rank = Integer.MAX_VALUE;

  /**
   * 极老Launcher支持的方式使用的快捷方式名称
   */
  private String legacyName;

  /**
   * 极老Launcher支持的方式
   */
  private boolean duplicate;

  /**
   * 极老Launcher支持的方式
   * 当前的Intent字段，待设置为快捷方式使用
   */
  private Intent intent;

  private int iconResId;

  private Intent extraIntent;

  private ShortcutInfoCompat() {

  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them. The icon slot is read only on
   * API 25 or later, which is the same condition the writer uses.
   */
  protected ShortcutInfoCompat(Parcel in) {
    shortcutId = in.readString();
    shortLabel = in.readString();
    longLabel = in.readString();
    disabledMessage = in.readString();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
      icon = in.readParcelable(Icon.class.getClassLoader());
    }
    // A null array written by writeTypedArray comes back here as null.
    intents = in.createTypedArray(Intent.CREATOR);
    rank = in.readInt();
    legacyName = in.readString();
    // The duplicate flag travels as one byte: 1 for true, 0 for false.
    duplicate = in.readByte() != 0;
    intent = in.readParcelable(Intent.class.getClassLoader());
    iconResId = in.readInt();
    extraIntent = in.readParcelable(Intent.class.getClassLoader());
  }

  /**
   * Copies only the older-launcher fields. The result can still fail LegacyShortcut.isValid, for
   * example when intent has no action.
   */
  LegacyShortcut toLegacyShortcut() {
    LegacyShortcut.LegacyShortcutBuilder builder = new LegacyShortcut.LegacyShortcutBuilder();
    return builder.setName(legacyName)
        .setLaunchIntent(intent)
        .setIconResId(iconResId)
        .setDuplicate(duplicate)
        .build();
  }

  /**
   * Returns the intermediate ApiShortcut, not a platform ShortcutInfo. The real conversion needs a
   * Context and happens in ApiShortcut.toShortcutInfo.
   */
  ApiShortcut toShortcutInfo() {
    ApiShortcut.ApiShortcutBuilder builder = new ApiShortcut.ApiShortcutBuilder();
    return builder.setShortcutId(shortcutId)
        .setShortLabel(shortLabel)
        .setLongLabel(longLabel)
        .setDisabledMessage(disabledMessage)
        .setIcon(icon)
        .setIntents(intents)
        .setRank(rank)
        .build();
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so 0 is returned.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(shortcutId);
    dest.writeString(shortLabel);
    dest.writeString(longLabel);
    dest.writeString(disabledMessage);
    // The icon is written under the same SDK check the Parcel constructor reads with, which keeps
    // the two field orders aligned.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
      dest.writeParcelable(icon, flags);
    }
    dest.writeTypedArray(intents, flags);
    dest.writeInt(rank);
    dest.writeString(legacyName);
    dest.writeByte((byte) (duplicate ? 1 : 0));
    dest.writeParcelable(intent, flags);
    dest.writeInt(iconResId);
    dest.writeParcelable(extraIntent, flags);
  }

  Intent getIntent() {
    return intent;
  }
}
