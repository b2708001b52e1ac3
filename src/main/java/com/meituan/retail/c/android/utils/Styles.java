/*
 * Applies server-defined Style records to TextViews: text, border stroke, solid or gradient
 * background, text colour, underline or strike-through, and tag backgrounds at "|" separators.
 * setTextWithStyle looks a style up by id and calls applyStyle. applyStyle changes the background
 * only when it is a GradientDrawable, or a ColorDrawable for solid colours, then hands the text
 * work to applyTextStyle. Colour strings go through parseColor, which turns empty or malformed
 * input into white.
 */
package com.meituan.retail.c.android.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.widget.TextView;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.model.style.GradientColor;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.common.android.widget.richtext.TagBackgroundSpan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 对各个控件实现Style控制
 */
public class Styles {
    public static final String TAG = Styles.class.getSimpleName();
    private static Map<String, Map<String, Style>> styleMap = new HashMap<>();

    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleModule {
    }

    private Styles() {
    }

    public static void setTextWithStyle(TextView textView, @Nullable StyleText styleText, Map<String, Style> styleMap) {
        if (styleText == null || StringUtils.isBlank(styleText.text)) {
            textView.setText("");
            return;
        }
        // Plain text is set first so it stays visible when the map, style id or style is null or
        // empty; applyStyle later replaces it with a spannable.
        textView.setText(styleText.text);
        if (styleMap == null || styleMap.isEmpty() || TextUtils.isEmpty(styleText.styleId)) {
            return;
        }
        Style style = styleMap.get(styleText.styleId);
        if (style == null) {
            return;
        }
        // supportTag is true here, so "|" separators in the text become tag spans.
        applyStyle(textView, style, styleText.text, true);
    }

    /**
     * 应用Style到控件上
     */
    public static void applyStyle(@NonNull TextView view, @NonNull Style style, @NonNull String text, boolean supportTag) {
        //参数校验
        if (TextUtils.isEmpty(text)) {
            Log.w(TAG, "style or view or text is null !!!");
            return; //非法Style则不应用
        }

        //设置边框
        String borderColor = style.borderColor;
        // Width is in dp. An empty border colour becomes transparent with width 0, which leaves no
        // visible stroke.
        float borderWidth = 0.5f;
        if (TextUtils.isEmpty(borderColor)) {
            borderColor = "#00000000";
            borderWidth = 0f;
        }
        int borderColorValue = Styles.parseColor(borderColor);
        Drawable bgDrawable = view.getBackground();
        boolean supportGradient = bgDrawable instanceof GradientDrawable;
        if (supportGradient) {
            int width = DisplayUtils.dp2px(AppDelegate.getAppContext(), borderWidth);
            // mutate gives this view its own drawable state, so stroke and colour changes do not
            // leak to other views sharing the same background resource.
            GradientDrawable gradientDrawable = (GradientDrawable) bgDrawable.mutate();
            gradientDrawable.setStroke(width, borderColorValue);
        }

        //设置背景色
        if (style.gradientColor != null && style.gradientColor.isValid()) {
            // A valid gradient on a non-gradient background changes nothing, and the solid-colour
            // branch is skipped too.
            if (supportGradient) {
                GradientColor colors = style.gradientColor;
                int startColor = Styles.parseColor(colors.fromColor);
                int endColor = Styles.parseColor(colors.toColor);
                int[] gradientColor = new int[]{startColor, endColor};
                GradientDrawable gradientDrawable = (GradientDrawable) bgDrawable.mutate();
                gradientDrawable.setOrientation(colors.getOrientation());
                gradientDrawable.setColors(gradientColor);
            }
        } else {
            int bgColor;
            if (!TextUtils.isEmpty(style.backgroundColor)) {
                bgColor = Styles.parseColor(style.backgroundColor);
            } else {
                // Transparent is passed explicitly because parseColor would turn an empty string
                // into white.
                bgColor = Styles.parseColor("#00000000");
            }
            if (supportGradient) {
                GradientDrawable gradientDrawable = ((GradientDrawable) bgDrawable.mutate());
                gradientDrawable.setColor(bgColor);
            } else if (bgDrawable instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) bgDrawable.mutate();
                colorDrawable.setColor(bgColor);
            }
        }

        //设置文字色、带背景的TAG样式
        applyTextStyle(view, text, style.color, style.textDecoration, supportTag); // 设置文字颜色
    }

    @ColorInt
    public static int parseColor(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return Color.WHITE;
        }
        // Color.parseColor throws IllegalArgumentException on bad input; like an empty string,
        // that yields white.
        try {
            return Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Style color error!!!" + e.getMessage());
            return Color.WHITE;
        }
    }

    /**
     * 应用文字颜色与装饰，支持时以“|”分割的文案（如：“价格|到手价”）会在分割符处设置TAG样式。
     *
     * @param view    最终显示的View
     * @param text    文案
     * @param color   字体颜色
     * @param support 是否支持标签样式
     */
    private static void applyTextStyle(@NonNull TextView view, String text, String color, String textDecoration, boolean support) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Without a style colour, the view's current text colour is kept and still used to tint
        // tag spans.
        int textColor = view.getCurrentTextColor();
        if (!TextUtils.isEmpty(color)) {
            textColor = Styles.parseColor(color);
            //设置字体颜色
            view.setTextColor(textColor);
        }
        // 变色处理
        SpannableString textSpan = new SpannableString(text);
        boolean containTag = text.contains("|");
        // Without tag support or a separator, the decoration covers the whole text, separators
        // included.
        if (support && containTag) { // 需要设置支持标签样式 && 包含分割符
            applySegmentDecoration(textSpan, textColor, text, textDecoration);
        } else {
            applyDecoration(textSpan, textDecoration, 0, text.length());
        }
        view.setText(textSpan);
    }

    private static void applyDecoration(SpannableString spannable, String textDecoration, int start, int end) {
        if (TextUtils.isEmpty(textDecoration)) {
            return;
        }
        // Only the exact values underline and line-through are handled; any other decoration is
        // ignored.
        if ("underline".equals(textDecoration)) {
            spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("line-through".equals(textDecoration)) {
            spannable.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void applySegmentDecoration(SpannableString spannable, int textColor, String text, String textDecoration) {
        int currentIndex = 0;
        // Example: "A|BC" splits into "A" and "BC". Decoration covers [0,1) and [2,4), and a
        // TagBackgroundSpan covers [1,2), the separator itself, which stays in the text. split
        // drops trailing empty strings, so a trailing "|" gets no tag span, while "A||B" tags both
        // separators.
        String[] segments = text.split("\\|");
        for (int i = 0; i < segments.length; i++) {
            String segment = segments[i];
            applyDecoration(spannable, textDecoration, currentIndex, currentIndex + segment.length());
            currentIndex += segment.length();
            if (i != segments.length - 1) {
                TagBackgroundSpan span = new TagBackgroundSpan(textColor);
                // The pre-increment makes the span end one past the separator and moves
                // currentIndex onto the next segment's first character.
                spannable.setSpan(span, currentIndex, ++currentIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @NonNull
    public static String getText(@Nullable StyleText styleText) {
        // A null StyleText or null text yields an empty string.
        return styleText != null && styleText.text != null ? styleText.text : "";
    }
}
