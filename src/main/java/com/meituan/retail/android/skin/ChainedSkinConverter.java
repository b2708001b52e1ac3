/*
 * Resource provider that asks an optional override provider first and falls back to the default
 * one. It applies skin attributes to views by looking up a SkinVisitor for each attribute name and
 * passing itself as the provider. While overrideConverter is null, every lookup goes straight to
 * the default.
 */
package com.meituan.retail.android.skin;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.meituan.retail.common.android.skin.converter.ResourceProvider;
import com.meituan.retail.common.android.skin.visit.SkinVisitor;
import com.meituan.retail.common.android.skin.visit.VisitorFactory;
import com.meituan.retail.c.android.utils.CollectionUtils;

import java.util.Collection;

public class ChainedSkinConverter implements ResourceProvider {
    private ResourceProvider defaultConverter;
    private ResourceProvider overrideConverter;

    public ChainedSkinConverter(ResourceProvider defaultConverter) {
        this.defaultConverter = defaultConverter;
    }

    public void applyAttr(View view, SkinAttribute attr) {
        if (view == null) {
            return;
        }
        if (attr == null) {
            return;
        }
        // An attribute name with no visitor is skipped without any error.
        SkinVisitor visitor = VisitorFactory.forAttribute(attr.getName());
        if (visitor == null) {
            return;
        }
        visitor.apply(view, attr,this);
    }

    public void applyAttrs(View view, Collection<SkinAttribute> attrs) {
        if (CollectionUtils.isEmpty(attrs)) {
            return;
        }
        for (SkinAttribute attr : attrs) {
            applyAttr(view, attr);
        }
    }

    @Override
    public Drawable getDrawable(int resId) {
        Drawable drawable = null;
        if (overrideConverter != null) {
            drawable = overrideConverter.getDrawable(resId);
        }
        // A null drawable from the override counts as no override and falls through to the default
        // provider.
        return drawable == null ? defaultConverter.getDrawable(resId) : drawable;
    }

    @Override
    public ColorStateList getColorStateList(int resId) {
        ColorStateList colorStateList = null;
        if (overrideConverter != null) {
            colorStateList = overrideConverter.getColorStateList(resId);
        }
        // Same rule as getDrawable: a null color list from the override falls through to the
        // default.
        return colorStateList == null ? defaultConverter.getColorStateList(resId) : colorStateList;
    }

    @Override
    public int resolveColorId(int resId) {
        int color = 0;
        if (overrideConverter != null) {
            color = overrideConverter.resolveColorId(resId);
        }
        // Zero is taken as no override, so an override cannot resolve a color to 0; e.g. override
        // 0 and default 0xFFFF0000 give 0xFFFF0000.
        return color == 0 ? defaultConverter.resolveColorId(resId) : color;
    }
}
