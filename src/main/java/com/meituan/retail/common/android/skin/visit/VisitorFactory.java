/*
 * Maps a skin attribute name to a new visitor instance that knows how to apply it. The six
 * compound-drawable names share one visitor type, which reads the name again to pick the side.
 */
package com.meituan.retail.common.android.skin.visit;

import android.text.TextUtils;

public class VisitorFactory {

  public static SkinVisitor forAttribute(String attrName) {
    if (TextUtils.equals(attrName, "background")) {
      return new BackgroundVisitor();
    } else if (TextUtils.equals(attrName, "src")) {
      return new ImageSrcVisitor();
    } else if (TextUtils.equals(attrName, "textColor")) {
      return new TextColorVisitor();
    } else if (TextUtils.equals(attrName, "drawableTop")
        || TextUtils.equals(attrName, "drawableBottom")
        || TextUtils.equals(attrName, "drawableLeft")
        || TextUtils.equals(attrName, "drawableRight")
        || TextUtils.equals(attrName, "drawableStart")
        || TextUtils.equals(attrName, "drawableEnd")) {
      return new CompoundDrawableVisitor();
    } else if (TextUtils.equals(attrName, "button")) {
      return new ButtonDrawableVisitor();
    } else {
      // An unknown or null name returns null, so callers must check the result before calling
      // apply.
      return null;
    }
  }
}
