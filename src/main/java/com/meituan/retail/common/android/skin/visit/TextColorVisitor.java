/*
 * Sets a TextView's text color from the provider's ColorStateList. This happens directly, with no
 * DynamicResources callback.
 */
package com.meituan.retail.common.android.skin.visit;

import android.view.View;
import android.widget.TextView;

import com.meituan.retail.android.skin.SkinAttribute;
import com.meituan.retail.common.android.skin.converter.ResourceProvider;

public class TextColorVisitor implements SkinVisitor {
  @Override
  public void apply(View view, SkinAttribute attr, ResourceProvider resourceProvider) {
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      // The raw attribute id is used here, without resolveColorId, unlike the drawable visitors.
      text.setTextColor(resourceProvider.getColorStateList(attr.getResId()));
    }
  }
}
