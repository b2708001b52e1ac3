/*
 * Sets one skinned compound drawable on a TextView. The attribute name chooses which side gets the
 * resolved id. All four sides are requested from DynamicResources in one call, and the drawables
 * are applied when the callback reports updates. Only sides that come back non-null replace the
 * drawables the view already had.
 */
package com.meituan.retail.common.android.skin.visit;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.android.skin.SkinAttribute;
import com.meituan.retail.common.android.skin.converter.ResourceProvider;
import com.meituan.retail.core.android.dyres.DrawableCallback;
import com.meituan.retail.core.android.dyres.DynamicResources;

/**
 * 文字四周drawable的设置
 */
public class CompoundDrawableVisitor implements SkinVisitor {

  @Override
  public void apply(final View view, SkinAttribute attr, ResourceProvider resourceProvider) {
    if (view == null) {
      return;
    }
    if (!(view instanceof TextView)) {
      return;
    }

    // The current drawables are read once, before loading, and act as the base for the sides that
    // are not updated.
    final Drawable[] compoundDrawables = ((TextView) view).getCompoundDrawables();

    // Sides that do not match the attribute name keep id 0. For example, "drawableTop" with a
    // resolved id R requests {0, R, 0, 0}.
    int left = 0;
    int top = 0;
    int right = 0;
    int bottom = 0;
    if (TextUtils.equals(attr.getName(), "drawableTop")) {
      top = resourceProvider.resolveColorId(attr.getResId());
    } else if (TextUtils.equals(attr.getName(), "drawableBottom")) {
      bottom = resourceProvider.resolveColorId(attr.getResId());
    } else if (TextUtils.equals(attr.getName(), "drawableLeft")) {
      left = resourceProvider.resolveColorId(attr.getResId());
    } else if (TextUtils.equals(attr.getName(), "drawableRight")) {
      right = resourceProvider.resolveColorId(attr.getResId());
    } else if (TextUtils.equals(attr.getName(), "drawableStart")) {
      // Start and end are written into the left and right slots. Layout direction is not taken
      // into account.
      left = resourceProvider.resolveColorId(attr.getResId());
    } else if (TextUtils.equals(attr.getName(), "drawableEnd")) {
      right = resourceProvider.resolveColorId(attr.getResId());
    }

    // The array order is left, top, right, bottom, the same order that
    // setCompoundDrawablesWithIntrinsicBounds expects below, so index i in the callback is the
    // same side as index i here.
    DynamicResources.loadDrawables(new int[]{left, top, right, bottom}, new DrawableCallback() {
      // This is left empty, so the drawables reach the view only through onUpdated.
      @Override
      public void onLoaded(Drawable... drawables) {

      }

      @Override
      public void onUpdated(Drawable... updatedDrawables) {
        super.onUpdated(updatedDrawables);
        // If the update is [null, D, null, null], only the top slot becomes D and the other three
        // sides keep the drawables read earlier.
        for (int i = 0; i < updatedDrawables.length; i++) {
          if (updatedDrawables[i] != null) {
            compoundDrawables[i] = updatedDrawables[i];
          }
        }
        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1],
                compoundDrawables[2], compoundDrawables[3]);
      }
    });

  }
}
