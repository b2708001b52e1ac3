/*
 * Inflater factory that creates each view from a layout and skins it at once. The AppCompat
 * delegate or a reflective fallback builds the view, then resource-reference attributes it
 * carries, directly or through a style, go to SkinManager, which applies and records them. Views
 * the factory cannot build are left to the inflater's default creation and are not skinned.
 */
package com.meituan.retail.android.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 换肤功能，替换背景、图片、字体颜色等资源
 * style 文字(textColor\background\drawableLeft\drawableRight\drawableTop\drawableBottom\drawableStart\drawableEnd) 图片(background\src)
 */

public class SkinLayoutFactory implements LayoutInflater.Factory2 {

    /**
     * Set only by install() for AppCompatActivity hosts, so compat widgets are still built by the
     * AppCompat delegate.
     */
    private LayoutInflater.Factory2 delegate;

    @Nullable
    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        View view = null;
        if (delegate != null) {
            view = delegate.onCreateView(parent, name, context, attrs);
        }
        // Without AppCompat, or when the delegate returns null, the factory builds the view
        // itself.
        if (view == null) {
            view = createView(context, name, attrs);
        }

        applySkin(view, context, attrs);

        return view;
    }

    private void setDelegate(final LayoutInflater.Factory2 delegate) {
        this.delegate = delegate;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        // The inflater calls the four-argument overload on a Factory2, so this one only opts out
        // by returning null.
        return null;
    }

    /**
     * 使用context的LayoutInflater从XMl中创建相应的view
     */
    private View createView(Context context, String name, AttributeSet attrs) {
        View view = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A dotted name such as com.example.MyView is used as is. Bare names are tried under
            // android.view. (only View, ViewStub and ViewGroup), then android.widget., then
            // android.webkit., so Button becomes android.widget.Button and WebView ends up as
            // android.webkit.WebView.
            if (-1 != name.indexOf('.')) {
                view = inflater.createView(name, null, attrs);
            } else {
                if ("View".equals(name) || "ViewStub".equals(name) || "ViewGroup".equals(name)) {
                    view = inflater.createView(name, "android.view.", attrs);
                }
                if (view == null) {
                    // Any other failure is caught by the outer handler and yields null.
                    try {
                        view = inflater.createView(name, "android.widget.", attrs);
                    } catch (Exception ignored) {
                        // Not a widget class, so the webkit package is tried next.
                    }
                }
                if (view == null) {
                    view = inflater.createView(name, "android.webkit.", attrs);
                }
            }
        } catch (Exception ignored) {
            view = null;
        }
        return view;
    }

    private void applySkin(View view, Context context, AttributeSet attrs) {
        if (view == null) {
            return;
        }
        // Style and direct attributes are kept apart so direct ones win: putAll below overwrites
        // style entries of the same name.
        Map<String, SkinAttribute> skinMap = new HashMap<>();
        Map<String, SkinAttribute> styleSkinMap = new HashMap<>();
        String attributeName;
        String attributeValue;

        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            attributeName = attrs.getAttributeName(i);
            attributeValue = attrs.getAttributeValue(i);
            // Only resource references, values starting with @, are skinned; literal colors such
            // as #FF0000 are ignored.
            if (attributeValue.startsWith("@")) {
                if (TextUtils.equals(attributeName, "style")) {
                    // Any TextView subclass, such as Button or EditText, reads the text style set;
                    // every other view reads the image style set.
                    if (view instanceof TextView)
                        collectTextStyle(context, attributeValue, styleSkinMap);
                    else
                        collectImageStyle(context, attributeValue, styleSkinMap);
                } else if (isSkinAttr(attributeName)) {
                    SkinAttribute skinItem = SkinResourceHelper.parseAttribute(attributeName, attributeValue);
                    if (skinItem != null) {
                        skinMap.put(attributeName, skinItem);
                    }
                }
            }
        }
        // Example: a style giving background A plus a layout attribute background B leaves B in
        // the map, while a style-only src stays.
        styleSkinMap.putAll(skinMap);
        // Applies and records the merged values through SkinManager, which needs init() to have
        // run.
        SkinManager.getInstance().applyAttrs(view, styleSkinMap.values());
    }

    /**
     * Compared without a namespace prefix, as getAttributeName returns them, so android:textColor
     * arrives as textColor.
     */
    private boolean isSkinAttr(String attributeName) {
        return TextUtils.equals(attributeName, "textColor") ||
                TextUtils.equals(attributeName, "src") ||
                TextUtils.equals(attributeName, "background") ||
                TextUtils.equals(attributeName, "button") ||
                TextUtils.equals(attributeName, "drawableTop") ||
                TextUtils.equals(attributeName, "drawableBottom") ||
                TextUtils.equals(attributeName, "drawableLeft") ||
                TextUtils.equals(attributeName, "drawableRight") ||
                TextUtils.equals(attributeName, "drawableStart") ||
                TextUtils.equals(attributeName, "drawableEnd");
    }

    @NonNull
    private void collectImageStyle(Context context, String attributeValue, Map<String, SkinAttribute> skinMap) {
        // The value is "@<id>" as inflated from a compiled layout, or "@style/Card".
        int styleId = SkinResourceHelper.getIdentifier(context, attributeValue, "style");
        // Index 0 is read as background and 1 as src, so SkinStyleables.IMAGE_STYLE must list them
        // in that order; -1 marks an attribute the style does not set.
        TypedArray typedArray = context.obtainStyledAttributes(styleId, SkinStyleables.IMAGE_STYLE);
        int background = typedArray.getResourceId(0, -1);
        int src = typedArray.getResourceId(1, -1);
        typedArray.recycle();
        if (background != -1) {
            skinMap.put("background", new SkinAttribute("background", background));
        }
        if (src != -1) {
            skinMap.put("src", new SkinAttribute("src", src));
        }
    }

    private void collectTextStyle(Context context, String attributeValue, Map<String, SkinAttribute> skinMap) {
        int textStyleId = SkinResourceHelper.getIdentifier(context, attributeValue, "style");
        // Indices 0 to 7 are read in order as textColor, background, drawableLeft, drawableRight,
        // drawableTop, drawableBottom, drawableStart and drawableEnd, so SkinStyleables.TEXT_STYLE
        // must match that order.
        TypedArray array = context.obtainStyledAttributes(textStyleId, SkinStyleables.TEXT_STYLE);
        int textColor = array.getResourceId(0, -1);
        int background = array.getResourceId(1, -1);
        int drawableLeft = array.getResourceId(2, -1);
        int drawableRight = array.getResourceId(3, -1);
        int drawableTop = array.getResourceId(4, -1);
        int drawableBottom = array.getResourceId(5, -1);
        int drawableStart = array.getResourceId(6, -1);
        int drawableEnd = array.getResourceId(7, -1);
        array.recycle();
        if (textColor != -1) {
            skinMap.put("textColor", new SkinAttribute("textColor", textColor));
        }

        if (background != -1) {
            skinMap.put("background", new SkinAttribute("background", background));
        }

        if (drawableLeft != -1) {
            skinMap.put("drawableLeft", new SkinAttribute("drawableLeft", drawableLeft));
        }
        if (drawableRight != -1) {
            skinMap.put("drawableRight", new SkinAttribute("drawableRight", drawableRight));
        }
        if (drawableTop != -1) {
            skinMap.put("drawableTop", new SkinAttribute("drawableTop", drawableTop));
        }
        if (drawableBottom != -1) {
            skinMap.put("drawableBottom", new SkinAttribute("drawableBottom", drawableBottom));
        }
        if (drawableStart != -1) {
            skinMap.put("drawableStart", new SkinAttribute("drawableStart", drawableStart));
        }
        if (drawableEnd != -1) {
            skinMap.put("drawableEnd", new SkinAttribute("drawableEnd", drawableEnd));
        }
    }

    /**
     * LayoutInflater.setFactory2 throws if the inflater already has a factory. This must therefore
     * run before any factory is set, which for an AppCompatActivity means before super.onCreate.
     */
    public static void install(final Activity activity) {
        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        final SkinLayoutFactory factory = new SkinLayoutFactory();

        if (activity instanceof AppCompatActivity) {
            final AppCompatDelegate compatDelegate = ((AppCompatActivity) activity).getDelegate();
            factory.setDelegate(new LayoutInflater.Factory2() {
                @Nullable
                @Override
                public View onCreateView(@Nullable final View parent, @NonNull final String name, @NonNull final Context context, @NonNull final AttributeSet attrs) {
                    return compatDelegate.createView(parent, name, context, attrs);
                }

                @Nullable
                @Override
                public View onCreateView(@NonNull final String name, @NonNull final Context context, @NonNull final AttributeSet attrs) {
                    return null;
                }
            });
        }

        layoutInflater.setFactory2(factory);
    }
}
