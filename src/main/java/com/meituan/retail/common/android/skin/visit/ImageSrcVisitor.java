/*
 * Sets the image of an ImageView from a skinned drawable. The resolved resource id is loaded
 * through DynamicResources and the first drawable returned is applied. Views that are not
 * ImageViews are skipped without loading anything.
 */
package com.meituan.retail.common.android.skin.visit;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.meituan.retail.android.skin.SkinAttribute;
import com.meituan.retail.common.android.skin.converter.ResourceProvider;
import com.meituan.retail.core.android.dyres.DrawableCallback;
import com.meituan.retail.core.android.dyres.DynamicResources;

public class ImageSrcVisitor implements SkinVisitor {
  @Override
  public void apply(View view, SkinAttribute attr, ResourceProvider resourceProvider) {
    // The check comes before the load, so no resource request is made for views of other types.
    if (view instanceof ImageView) {
      DynamicResources.loadDrawable(resourceProvider.resolveColorId(attr.getResId()), new DrawableCallback() {
        @Override
        public void onLoaded(Drawable... drawables) {
          ((ImageView) view).setImageDrawable(drawables[0]);
        }
      });
    }
  }
}
