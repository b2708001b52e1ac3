/*
 * Applies a skinned background to any view. The attribute's resource id goes through the
 * provider's resolveColorId and is loaded with DynamicResources. The first drawable handed to the
 * callback becomes the view background.
 */
package com.meituan.retail.common.android.skin.visit;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.meituan.retail.android.skin.SkinAttribute;
import com.meituan.retail.common.android.skin.converter.ResourceProvider;
import com.meituan.retail.core.android.dyres.DrawableCallback;
import com.meituan.retail.core.android.dyres.DynamicResources;

public class BackgroundVisitor implements SkinVisitor {
  @Override
  public void apply(View view, SkinAttribute attr, ResourceProvider resourceProvider) {
    // No type check is done because every View has a background. The id passed on is the resolved
    // one, not the raw attribute id.
    DynamicResources.loadDrawable(resourceProvider.resolveColorId(attr.getResId()), new DrawableCallback() {
      @Override
      public void onLoaded(Drawable... drawables) {
        view.setBackground(drawables[0]);
      }
    });
  }
}
