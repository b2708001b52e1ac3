/*
 * Replaces the check-mark or radio drawable of a CompoundButton with a skinned drawable. The
 * resolved resource id is loaded through DynamicResources. Other view types are ignored.
 */
package com.meituan.retail.common.android.skin.visit;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;

import com.meituan.retail.android.skin.SkinAttribute;
import com.meituan.retail.common.android.skin.converter.ResourceProvider;
import com.meituan.retail.core.android.dyres.DrawableCallback;
import com.meituan.retail.core.android.dyres.DynamicResources;

public class ButtonDrawableVisitor implements SkinVisitor {

  @Override
  public void apply(View view, SkinAttribute attr, ResourceProvider resourceProvider) {
    // Returning here also means a null view is ignored, because instanceof is false for null.
    if (!(view instanceof CompoundButton)) {
      return;
    }

    // The callback casts without checking again; it is only registered after the instanceof test
    // above passed.
    DynamicResources.loadDrawable(resourceProvider.resolveColorId(attr.getResId()), new DrawableCallback() {
      @Override
      public void onLoaded(Drawable... drawables) {
        ((CompoundButton) view).setButtonDrawable(drawables[0]);
      }
    });
  }
}
