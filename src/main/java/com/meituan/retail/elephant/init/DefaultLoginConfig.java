/*
 * Gives LoginConfig fixed answers: SMS prefix id 0, an empty join key, two constant custom-service
 * strings and two third-party sign-in entries. Nothing is read from the device or from other
 * configuration.
 */
package com.meituan.retail.elephant.init;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.passport.pojo.OAuthItem;
import com.meituan.retail.elephant.R;

import java.util.Arrays;
import java.util.List;

public class DefaultLoginConfig implements LoginConfig {

    @Override
    public int getSmsPrefixId() {
        return 0;
    }

    @NonNull
    @Override
    public String getJoinKey() {
        return "";
    }

    @NonNull
    @Override
    public String getCustomServiceAppKey() {
        return "YOUR_CUSTOM_SERVICE_APP_KEY";
    }

    @NonNull
    @Override
    public String getCustomServiceAppName() {
        return "YOUR_CUSTOM_SERVICE_APP_NAME";
    }

    @Nullable
    @Override
    public List<OAuthItem> getOAuthItems() {
        // A new list is built on each call. Arrays.asList makes it fixed-size, so add or remove on
        // it throws. Each entry pairs a key, a label and a drawable.
        return Arrays.asList(
                new OAuthItem("weixin", "微信", R.drawable.passport_weichat_button_selecter),
                new OAuthItem("tencent", "QQ", R.drawable.passport_qq_button_selecter));
    }

}
