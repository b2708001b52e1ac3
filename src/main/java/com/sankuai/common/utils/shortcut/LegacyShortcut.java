/*
 * Describes a home-screen shortcut in the older, pre-API-25 form and packs it into an Intent of
 * shortcut extras. The builder fills one private instance. createIntent first runs isValid and
 * returns null for anything it rejects, otherwise an Intent carrying the duplicate flag, name,
 * icon resource and launch intent. The returned Intent has no action or target set, so any of
 * these must be added by the caller.
 */
package com.sankuai.common.utils.shortcut;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class LegacyShortcut {

  static class LegacyShortcutBuilder {

    private LegacyShortcut target = new LegacyShortcut();

    public LegacyShortcutBuilder() {

    }

    public LegacyShortcutBuilder setDuplicate(boolean duplicate) {
      target.duplicate = duplicate;
      return this;
    }

    public LegacyShortcutBuilder setLaunchIntent(Intent intent) {
      target.launchIntent = intent;
      return this;
    }

    public LegacyShortcutBuilder setIconResId(int iconResId) {
      target.iconResId = iconResId;
      return this;
    }

    public LegacyShortcutBuilder setName(String name) {
      target.name = name;
      return this;
    }

    public LegacyShortcut build() {
      return target;
    }
  }

  /**
   * Requires a non-empty name and a launch intent that has both a component and a non-empty
   * action; a launch intent with a component but a null action gives false.
   */
  static boolean isValid(LegacyShortcut shortcut) {
    if (null == shortcut || TextUtils.isEmpty(shortcut.name) || null == shortcut.launchIntent) {
      return false;
    }
    return null != shortcut.launchIntent.getComponent() && !TextUtils.isEmpty(
        shortcut.launchIntent.getAction());
  }

  /**
   * This never be used outside
   */
  private LegacyShortcut() {

  }

  /**
   * 待创建的快捷方式名称
   */
  private String name;

  /**
   * 待创建的快捷方式对应的图标的资源ID
   */
  private int iconResId;

  /**
   * 待创建的快捷方式是否允许重复
   */
  private boolean duplicate;

  /**
   * 针对快捷方式的启动intent
   * 此属性为必须有，否则快捷方式无法创建
   * 但是，并不表明快捷方式一定有效
   */
  private Intent launchIntent;

  String getName() {
    return name;
  }

  Intent getLaunchIntent() {
    return launchIntent;
  }

  static Intent createIntent(Context context, LegacyShortcut shortcut) {
    if (!isValid(shortcut)) {
      return null;
    }
    Intent newIntent = new Intent();
    // The duplicate flag uses the plain key "duplicate", not an Intent constant.
    newIntent.putExtra("duplicate", shortcut.duplicate);
    newIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcut.name);
    // The icon resource is resolved against the given context's package; an icon id that was never
    // set stays 0.
    newIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
        Intent.ShortcutIconResource.fromContext(context, shortcut.iconResId));
    newIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut.launchIntent);
    return newIntent;
  }
}
