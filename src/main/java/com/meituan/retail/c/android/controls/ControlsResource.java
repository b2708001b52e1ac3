package com.meituan.retail.c.android.controls;

/**
 * The controls library's resources under the names its views and pages read them by.
 */
public final class ControlsResource {

    private ControlsResource() {
    }

    public static final class Color {
        public static final int maicai_controls_colorWhite = R.color.maicai_controls_colorWhite;
    }

    public static final class ColorIds {
        public static final int maicai_controls_RGB_8F5E3C = R.color.maicai_controls_RGB_8F5E3C;
        public static final int maicai_controls_comment_tag_text_bg_color = R.color.maicai_controls_comment_tag_text_bg_color;
        public static final int maicai_controls_comment_tag_text_color = R.color.maicai_controls_comment_tag_text_color;
        public static final int maicai_controls_performance_tag_text_bg_color = R.color.maicai_controls_performance_tag_text_bg_color;
        public static final int maicai_controls_promotion_tag_text_bg_color = R.color.maicai_controls_promotion_tag_text_bg_color;
        public static final int maicai_controls_property_tag_text_bg_color = R.color.maicai_controls_property_tag_text_bg_color;
    }

    public static final class DrawableIds {
        public static final int maicai_controls_bg_pull_down_dot = R.drawable.maicai_controls_bg_pull_down_dot;
        public static final int maicai_controls_bg_pull_down_dot_white = R.drawable.maicai_controls_bg_pull_down_dot_white;
        public static final int maicai_controls_bg_text_tag = R.drawable.maicai_controls_bg_text_tag;
        public static final int maicai_controls_common_placeholder = R.drawable.maicai_controls_common_placeholder;
        public static final int maicai_controls_skin_ic_scanner_slide_view = R.drawable.maicai_controls_skin_ic_scanner_slide_view;
    }

    public static final class Id {
        public static final int root = R.id.root;
        public static final int toolbar = R.id.toolbar;
    }

    public static final class Layout {
        public static final int maicai_controls_activity_retail_base = R.layout.maicai_controls_activity_retail_base;
        public static final int maicai_controls_toolbar_center_title_layout = R.layout.maicai_controls_toolbar_center_title_layout;
        public static final int maicai_controls_toolbar_right_layout = R.layout.maicai_controls_toolbar_right_layout;
    }

    public static final class LayoutIds {
        public static final int maicai_controls_view_image_tag = R.layout.maicai_controls_view_image_tag;
        public static final int maicai_controls_view_text_tag = R.layout.maicai_controls_view_text_tag;
    }

    public static final class Str {
        public static final int app_name = R.string.app_name;
    }

    public static final class ViewIds {
        public static final int l_loading_up_module_on_error = R.id.l_loading_up_module_on_error;
        public static final int rpuav_view_container = R.id.rpuav_view_container;
    }

    public static final class ControlsStyleable {
        public static final int[] maicai_controls_MoneyTextView2 = R.styleable.maicai_controls_MoneyTextView2;
        public static final int maicai_controls_MoneyTextView2_maicai_controls_digitTextSize = R.styleable.maicai_controls_MoneyTextView2_maicai_controls_digitTextSize;
        public static final int maicai_controls_MoneyTextView2_maicai_controls_rmbDigitGap = R.styleable.maicai_controls_MoneyTextView2_maicai_controls_rmbDigitGap;
        public static final int maicai_controls_MoneyTextView2_maicai_controls_rmbSymbolSize = R.styleable.maicai_controls_MoneyTextView2_maicai_controls_rmbSymbolSize;
        public static final int[] maicai_controls_PaintView = R.styleable.maicai_controls_PaintView;
        public static final int maicai_controls_PaintView_maicai_controls_pv_actualImageResource = R.styleable.maicai_controls_PaintView_maicai_controls_pv_actualImageResource;
        public static final int maicai_controls_PaintView_maicai_controls_pv_actualImageScaleType = R.styleable.maicai_controls_PaintView_maicai_controls_pv_actualImageScaleType;
        public static final int maicai_controls_PaintView_maicai_controls_pv_commonPlaceholderCornerRadius = R.styleable.maicai_controls_PaintView_maicai_controls_pv_commonPlaceholderCornerRadius;
        public static final int maicai_controls_PaintView_maicai_controls_pv_needPlaceholder = R.styleable.maicai_controls_PaintView_maicai_controls_pv_needPlaceholder;
        public static final int maicai_controls_PaintView_maicai_controls_pv_placeholderImage = R.styleable.maicai_controls_PaintView_maicai_controls_pv_placeholderImage;
        public static final int maicai_controls_PaintView_maicai_controls_pv_placeholderImageScaleType = R.styleable.maicai_controls_PaintView_maicai_controls_pv_placeholderImageScaleType;
        public static final int maicai_controls_PaintView_maicai_controls_pv_roundAsCircle = R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundAsCircle;
        public static final int maicai_controls_PaintView_maicai_controls_pv_roundBottomLeft = R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundBottomLeft;
        public static final int maicai_controls_PaintView_maicai_controls_pv_roundBottomRight = R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundBottomRight;
        public static final int maicai_controls_PaintView_maicai_controls_pv_roundTopLeft = R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundTopLeft;
        public static final int maicai_controls_PaintView_maicai_controls_pv_roundTopRight = R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundTopRight;
        public static final int maicai_controls_PaintView_maicai_controls_pv_roundedCornerRadius = R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundedCornerRadius;
        public static final int maicai_controls_PaintView_maicai_controls_pv_roundedOverlayColor = R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundedOverlayColor;
        public static final int maicai_controls_PaintView_maicai_controls_pv_roundingBorderColor = R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundingBorderColor;
        public static final int maicai_controls_PaintView_maicai_controls_pv_roundingBorderWidth = R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundingBorderWidth;
        public static final int maicai_controls_PaintView_maicai_controls_pv_viewAspectRatio = R.styleable.maicai_controls_PaintView_maicai_controls_pv_viewAspectRatio;
        public static final int[] maicai_controls_RetailPullDownAnimationView = R.styleable.maicai_controls_RetailPullDownAnimationView;
        public static final int maicai_controls_RetailPullDownAnimationView_maicai_controls_animDurationMills = R.styleable.maicai_controls_RetailPullDownAnimationView_maicai_controls_animDurationMills;
        public static final int[] maicai_controls_RetailPullUpAnimationView = R.styleable.maicai_controls_RetailPullUpAnimationView;
        public static final int maicai_controls_RetailPullUpAnimationView_maicai_controls_circle_color = R.styleable.maicai_controls_RetailPullUpAnimationView_maicai_controls_circle_color;
        public static final int maicai_controls_RetailPullUpAnimationView_maicai_controls_stroke_width = R.styleable.maicai_controls_RetailPullUpAnimationView_maicai_controls_stroke_width;
        public static final int[] maicai_controls_TagLinearLayout = R.styleable.maicai_controls_TagLinearLayout;
        public static final int maicai_controls_TagLinearLayout_maicai_controls_tagStyle = R.styleable.maicai_controls_TagLinearLayout_maicai_controls_tagStyle;
    }
}
