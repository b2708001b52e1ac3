package com.meituan.retail.common.android.spi;

import com.meituan.grocery.tide.R;

/**
 * The app's resources that the shared models name: colours and strings.
 */
public final class ColorResources {

    private ColorResources() {
    }

    public static final class color {
        public static final int maicai_service_tag_color_light_purple = R.color.maicai_service_tag_color_light_purple;
        public static final int maicai_service_tag_color_pink = R.color.maicai_service_tag_color_pink;
        public static final int maicai_service_tag_color_dark_gold = R.color.maicai_service_tag_color_dark_gold;
    }

    public static final class Strings {
        public static final int maicai_service_shipping_address_label_male_gender =
                R.string.maicai_service_shipping_address_label_male_gender;
        public static final int maicai_service_shipping_address_label_female_gender =
                R.string.maicai_service_shipping_address_label_female_gender;
    }
}
