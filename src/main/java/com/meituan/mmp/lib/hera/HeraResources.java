package com.meituan.mmp.lib.hera;

import com.meituan.grocery.tide.R;

/**
 * The engine's resources, by the names its views and dialogs use.
 */
public final class HeraResources {
    public static final class LayoutRes2 {
        public static final int hera_main_activity = R.layout.hera_main_activity;
        public static final int mmp_dialog_auth = R.layout.mmp_dialog_auth;
        public static final int hera_debugview_dialog = R.layout.hera_debugview_dialog;
        public static final int mmp_dev_connection_view = R.layout.mmp_dev_connection_view;
        public static final int hera_performance_dialog = R.layout.hera_performance_dialog;
        public static final int mmp_dialog_more_data = R.layout.mmp_dialog_more_data;
        public static final int mmp_setting_background_authgroup = R.layout.mmp_setting_background_authgroup;
    }

    public static final class IdRes {
        public static final int container = R.id.container;
        public static final int mmp_loading = R.id.mmp_loading;
        public static final int mmp_loading_bg = R.id.mmp_loading_bg;
        public static final int mmp_title = R.id.mmp_title;
        public static final int mmp_icon = R.id.mmp_icon;
        public static final int mmp_auth_icon = R.id.mmp_auth_icon;
        public static final int mmp_auth_app_name = R.id.mmp_auth_app_name;
        public static final int mmp_auth_scope = R.id.mmp_auth_scope;
        public static final int mmp_auth_scope_reason = R.id.mmp_auth_scope_reason;
        public static final int mmp_auth_phone = R.id.mmp_auth_phone;
        public static final int mmp_auth_phone_from = R.id.mmp_auth_phone_from;
        public static final int mmp_auth_refuse = R.id.mmp_auth_refuse;
        public static final int mmp_auth_agree = R.id.mmp_auth_agree;
        public static final int mmp_auth_about = R.id.mmp_auth_about;
        public static final int debug_view_text_view = R.id.debug_view_text_view;
        public static final int status_circle = R.id.status_circle;
        public static final int status_text = R.id.status_text;
        public static final int function_button = R.id.function_button;
        public static final int expand_button = R.id.expand_button;
        public static final int fold_button = R.id.fold_button;
        public static final int hided_view = R.id.hided_view;
        public static final int mmp_setting_back = R.id.mmp_setting_back;
        public static final int mmp_auth_explain = R.id.mmp_auth_explain;
        public static final int mmp_select_group = R.id.mmp_select_group;
        public static final int mmp_agree = R.id.mmp_agree;
        public static final int mmp_run_time = R.id.mmp_run_time;
        public static final int mmp_refuse = R.id.mmp_refuse;
        public static final int mmp_more_data_webview = R.id.mmp_more_data_webview;
        public static final int performance_data = R.id.performance_data;
        public static final int cpu_use_rate = R.id.cpu_use_rate;
        public static final int memory_usage = R.id.memory_usage;
        public static final int page_switching_time = R.id.page_switching_time;
        public static final int startup_time_consuming = R.id.startup_time_consuming;
        public static final int firstrender_time = R.id.firstrender_time;
        public static final int frame_rate = R.id.frame_rate;
        public static final int data_cache = R.id.data_cache;
        public static final int file_cache = R.id.file_cache;
    }

    public static final class StringRes {
        public static final int mmp_agree = R.string.mmp_agree;
        public static final int mmp_refuse = R.string.mmp_refuse;
        public static final int mmp_details = R.string.mmp_details;
        public static final int mmp_dev_status_connected = R.string.mmp_dev_status_connected;
        public static final int mmp_dev_status_connecting = R.string.mmp_dev_status_connecting;
        public static final int mmp_dev_status_connect_failed = R.string.mmp_dev_status_connect_failed;
        public static final int mmp_unit_cpu_use_rate = R.string.mmp_unit_cpu_use_rate;
        public static final int mmp_back = R.string.mmp_back;
        public static final int mmp_unit_memory_usage = R.string.mmp_unit_memory_usage;
        public static final int mmp_unit_milli_second = R.string.mmp_unit_milli_second;
        public static final int mmp_unit_frame_rate = R.string.mmp_unit_frame_rate;
        public static final int mmp_unit_cache_data = R.string.mmp_unit_cache_data;
    }

    public static final class StyleRes {
        public static final int MMPDialogExitAnimation = R.style.MMPDialogExitAnimation;
        public static final int MMPDialogLikePage = R.style.MMPDialogLikePage;
    }

    public static final class AnimRes {
        public static final int mmp_dialog_show = R.anim.mmp_dialog_show;
    }

    public static final class layout {
        public static final int hera_loading_dialog = R.layout.hera_loading_dialog;
        public static final int hera_action_sheet_dialog = R.layout.hera_action_sheet_dialog;
        public static final int hera_loading_indicator = R.layout.hera_loading_indicator;
    }

    public static final class id {
        public static final int loading_message = R.id.loading_message;
        public static final int indicator_top_icon = R.id.indicator_top_icon;
        public static final int indicator_title = R.id.indicator_title;
        public static final int indicator_image = R.id.indicator_image;
    }

    public static final class dimen {
        public static final int action_sheet_item_lr_padding = R.dimen.action_sheet_item_lr_padding;
        public static final int action_sheet_item_tb_padding = R.dimen.action_sheet_item_tb_padding;
        public static final int action_sheet_item_text_size = R.dimen.action_sheet_item_text_size;
    }

    public static final class string {
        public static final int mmp_load_package = R.string.mmp_load_package;
    }

    public static final class style {
        public static final int TransparentDialog = R.style.TransparentDialog;
        public static final int ModalDialog = R.style.ModalDialog;
    }
}
