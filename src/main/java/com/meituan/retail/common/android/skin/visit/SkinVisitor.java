package com.meituan.retail.common.android.skin.visit;

import android.view.View;

import com.meituan.retail.android.skin.SkinAttribute;
import com.meituan.retail.common.android.skin.converter.ResourceProvider;

/**
 * Applies one skinnable attribute to a view with the resources of a provider.
 */
public interface SkinVisitor {

    void apply(View view, SkinAttribute attr, ResourceProvider resourceProvider);
}
