/*
 * Adapts an Android Context to the ResourceProvider interface used by the skin visitors. Drawables
 * and color state lists are looked up through ContextCompat against the held context, and ids are
 * passed through unchanged.
 */
package com.meituan.retail.common.android.skin.converter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ContextResourceProvider implements ResourceProvider {
  private Context context;

  public ContextResourceProvider(Context context) {
    this.context = context;
  }

  @Override
  public Drawable getDrawable(int resId) {
    return ContextCompat.getDrawable(context, resId);
  }

  @Override
  public ColorStateList getColorStateList(int resId) {
    return ContextCompat.getColorStateList(context, resId);
  }

  @Override
  public int resolveColorId(int colorId) {
    // This is an identity mapping, so the visitors load exactly the id stored in the skin
    // attribute when this provider is in use.
    return colorId;
  }
}
