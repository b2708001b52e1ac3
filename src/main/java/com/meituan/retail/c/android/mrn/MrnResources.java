package com.meituan.retail.c.android.mrn;

import com.meituan.grocery.tide.R;

/**
 * The resources of the app's React Native part (its pages, views and share images) under the names
 * its classes read them by.
 */
public final class MrnResources {

    private MrnResources() {
    }

    public static final class anim {
        public static final int maicai_mrn_dialog_push_bottom_in = R.anim.maicai_mrn_dialog_push_bottom_in;
        public static final int maicai_mrn_dialog_push_bottom_out = R.anim.maicai_mrn_dialog_push_bottom_out;
        public static final int maicai_mrn_dialog_push_center_in = R.anim.maicai_mrn_dialog_push_center_in;
        public static final int maicai_mrn_dialog_push_center_out = R.anim.maicai_mrn_dialog_push_center_out;
        public static final int maicai_mrn_dialog_push_left_in = R.anim.maicai_mrn_dialog_push_left_in;
        public static final int maicai_mrn_dialog_push_left_out = R.anim.maicai_mrn_dialog_push_left_out;
        public static final int maicai_mrn_dialog_push_right_in = R.anim.maicai_mrn_dialog_push_right_in;
        public static final int maicai_mrn_dialog_push_right_out = R.anim.maicai_mrn_dialog_push_right_out;
        public static final int maicai_mrn_dialog_push_top_in = R.anim.maicai_mrn_dialog_push_top_in;
        public static final int maicai_mrn_dialog_push_top_out = R.anim.maicai_mrn_dialog_push_top_out;
    }

    public static final class color {
        public static final int maicai_mrn_cookbook_share_circle_major_goods_text = R.color.maicai_mrn_cookbook_share_circle_major_goods_text;
        public static final int maicai_mrn_cookbook_share_circle_minor_goods_text = R.color.maicai_mrn_cookbook_share_circle_minor_goods_text;
        public static final int white = R.color.white;
    }

    public static final class drawable {
        public static final int maicai_controls_bg_common_shopping_cart_count = R.drawable.maicai_controls_bg_common_shopping_cart_count;
        public static final int maicai_controls_category_header_loading = R.drawable.maicai_controls_category_header_loading;
        public static final int maicai_controls_category_scroll_down_arrow = R.drawable.maicai_controls_category_scroll_down_arrow;
        public static final int maicai_controls_category_scroll_up_arrow = R.drawable.maicai_controls_category_scroll_up_arrow;
        public static final int maicai_mrn_cookbook_bg_circle_goods_major = R.drawable.maicai_mrn_cookbook_bg_circle_goods_major;
        public static final int maicai_mrn_cookbook_bg_circle_goods_minor = R.drawable.maicai_mrn_cookbook_bg_circle_goods_minor;
    }

    public static final class id {
        public static final int btn_net_request_retry = R.id.btn_net_request_retry;
        public static final int capture_view = R.id.capture_view;
        public static final int goods_dash_price = R.id.goods_dash_price;
        public static final int goods_img = R.id.goods_img;
        public static final int goods_price = R.id.goods_price;
        public static final int goods_price_unit = R.id.goods_price_unit;
        public static final int goods_status = R.id.goods_status;
        public static final int iv_scroll_img = R.id.iv_scroll_img;
        public static final int mrn_container = R.id.mrn_container;
        public static final int share_circle_buy_now = R.id.share_circle_buy_now;
        public static final int share_circle_cookbook_img = R.id.share_circle_cookbook_img;
        public static final int share_circle_cookbook_name = R.id.share_circle_cookbook_name;
        public static final int share_circle_goods_panel = R.id.share_circle_goods_panel;
        public static final int share_circle_logo = R.id.share_circle_logo;
        public static final int share_circle_qrcode = R.id.share_circle_qrcode;
        public static final int tv_scroll_tips = R.id.tv_scroll_tips;
    }

    public static final class layout {
        public static final int maicai_controls_category_view_pull_refresh_header = R.layout.maicai_controls_category_view_pull_refresh_header;
        public static final int maicai_controls_include_net_request_failed = R.layout.maicai_controls_include_net_request_failed;
        public static final int maicai_controls_view_loading = R.layout.maicai_controls_view_loading;
        public static final int maicai_mrn_capture = R.layout.maicai_mrn_capture;
        public static final int maicai_mrn_cookbook_share_circle_layout = R.layout.maicai_mrn_cookbook_share_circle_layout;
        public static final int maicai_mrn_cookbook_view_share_circle_goods_item = R.layout.maicai_mrn_cookbook_view_share_circle_goods_item;
        public static final int maicai_mrn_layout_mrn_dialog = R.layout.maicai_mrn_layout_mrn_dialog;
    }

    public static final class string {
        public static final int maicai_controls_category_refresh_scroll_down_loading_tips = R.string.maicai_controls_category_refresh_scroll_down_loading_tips;
        public static final int maicai_controls_category_refresh_scroll_down_release_tips = R.string.maicai_controls_category_refresh_scroll_down_release_tips;
        public static final int maicai_controls_category_refresh_scroll_down_tips = R.string.maicai_controls_category_refresh_scroll_down_tips;
        public static final int maicai_controls_share_fail = R.string.maicai_controls_share_fail;
        public static final int maicai_mrn_cookbook_major_material = R.string.maicai_mrn_cookbook_major_material;
        public static final int maicai_mrn_cookbook_minor_material = R.string.maicai_mrn_cookbook_minor_material;
        public static final int maicai_mrn_cookbook_select_name = R.string.maicai_mrn_cookbook_select_name;
    }
}
