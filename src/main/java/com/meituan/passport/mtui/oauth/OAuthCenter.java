/*
 * Decides which third-party login entries the login screens show and whether the carrier one-tap
 * entry is offered. Items come from the OAuth plugin in ConfigHolder and pass through
 * filterOAuthItems, which takes out every CHINA_MOBILE entry and may put one back at the head of
 * the list. Whether it goes back depends on the shared securityPhone, the A/B strategy string and
 * the carrier feature switch. Only initChinaMobileLogin writes securityPhone, so that call must
 * come first; until then every phone check is false.
 */
package com.meituan.passport.mtui.oauth;

import android.content.Context;
import android.text.TextUtils;

import com.example.carrier.CarrierAuth;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.PassportDebug;
import com.meituan.passport.PassportUIConfig;
import com.meituan.passport.mtui.R;
import com.meituan.passport.mtui.login.LoginRecord;
import com.meituan.passport.plugins.ConfigHolder;
import com.meituan.passport.pojo.OAuthItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * OAuth管理中心
 */
public enum OAuthCenter {
    /**
     * 单例
     */
    INSTANCE;

    /**
     * 此变量 控制是否支持一键获取号码登录
     */
    private String securityPhone;

    /**
     * OAuth是否可用
     */
    public boolean isOAuthAvailable() {

        // 在 mobike 应用中且未设置渠道时不可用
        boolean isNoCxrRequest = !(ContextSingleton.getInstance() != null
                && TextUtils.equals(ContextSingleton.getInstance().getPackageName(), "com.mobike.mobikeapp")
                && !PassportUIConfig.hasChannel());

        // OAuth also needs at least one entry left after filtering, so an empty or null plugin
        // list makes it unavailable.
        List<OAuthItem> items = getOAuthItems();
        boolean isOAuthItemNotEmpty = items != null && items.size() > 0;

        return isNoCxrRequest && isOAuthItemNotEmpty;
    }

    public List<OAuthItem> getOAuthItems() {
        return getOAuthItems(null);
    }

    public List<OAuthItem> getOAuthItems(LoginRecord.LoginType defaultLoginType) {
        List<OAuthItem> items = ConfigHolder.getInstance().getOAuthPlugin().getOAuthItems();
        return filterOAuthItems(items, defaultLoginType);
    }

    private List<OAuthItem> filterOAuthItems(List<OAuthItem> items, LoginRecord.LoginType defaultLoginType) {
        // Null or empty input is returned as is, so callers can still get null back.
        if (items == null || items.size() == 0){
            return items;
        }

        // 1.去掉中国移动item
        List<OAuthItem> altered = new ArrayList<>(items);
        // Works on a copy, so the plugin's list is left untouched. If there are several
        // CHINA_MOBILE entries, all of them are removed and only the last one is remembered.
        Iterator<OAuthItem> iterator = altered.iterator();
        OAuthItem chinaMobileItem = null;
        while (iterator.hasNext()) {
            OAuthItem item = iterator.next();
            if (OAuthCenter.OAuthType.fromUniqueCode(item.type) == OAuthCenter.OAuthType.CHINA_MOBILE) {
                iterator.remove();
                chinaMobileItem = item;
            }
        }

        // 2.把中国移动item放到列表第一个
        if (chinaMobileItem != null) {
            // A CHINA_MOBILE default puts a freshly built createChinaMobileItem entry first, in
            // place of the plugin's one. Otherwise the plugin's entry comes back only when
            // shouldShowChinaMobileFirst holds, and is dropped if not. Example: [weixin,
            // china_mobile, tencent] with default CHINA_MOBILE gives [new china_mobile, weixin,
            // tencent].
            if (defaultLoginType == LoginRecord.LoginType.CHINA_MOBILE) {
                altered.add(0, createChinaMobileItem());
            } else if (shouldShowChinaMobileFirst()) {
                altered.add(0, chinaMobileItem);
            }
        }

        return altered;
    }

    /**
     * Strategy "a" accepts any login type, while strategy "b" accepts only CHINA_MOBILE or
     * DYNAMIC. A non-empty securityPhone and an enabled carrier switch are also required.
     */
    public boolean supportChinaMobileLogin(LoginRecord.LoginType loginType) {
        String securityPhone = this.securityPhone;
        boolean hasPhoneNumber = !TextUtils.isEmpty(securityPhone);
        String abStrategy = ConfigHolder.getInstance().getAbTestPlugin().getAbStrategy();
        boolean hitABStrategy = TextUtils.equals(abStrategy, "a")
                || (TextUtils.equals(abStrategy, "b")
                && (loginType == LoginRecord.LoginType.CHINA_MOBILE
                || loginType == LoginRecord.LoginType.DYNAMIC));
        boolean hornEnable = isCarrierLoginEnabled();
        if (PassportDebug.isEnabled()) {
            System.out.println("OAuthCenter:supportChinaMobileLogin:[securityPhone:"
                    + securityPhone + ";hitABStrategy:"
                    + hitABStrategy + ";hasPhoneNumber:" + hasPhoneNumber
                    + ";hornEnable" + hornEnable);
        }

        return hitABStrategy && hasPhoneNumber && hornEnable;
    }

    /**
     * Looser than supportChinaMobileLogin: strategy "a" or "b" counts whatever the login type is.
     */
    public boolean isChinaMobileAbHit() {
        String abStrategy = ConfigHolder.getInstance().getAbTestPlugin().getAbStrategy();
        boolean hitABStrategy = TextUtils.equals(abStrategy, "a")
                || TextUtils.equals(abStrategy, "b");
        if (PassportDebug.isEnabled()) {
            System.out.println("OAuthCenter:initChinaMobileLogin:[hitABStrategy:" + hitABStrategy + "]");
        }

        return hitABStrategy;
    }

    /**
     * A missing carrier plugin, or a carrier type other than "0" or "1", means disabled. "0" reads
     * the china_telecom feature flag and "1" reads the china_mobile one.
     */
    private boolean isCarrierLoginEnabled() {
        boolean enable = false;
        if (ConfigHolder.getInstance().getCarrierPlugin() != null) {
            String carrierType = ConfigHolder.getInstance().getCarrierPlugin().getCarrierType();
            if (TextUtils.equals(carrierType, "0")) {
                enable = PassportConfig.isFeatureEnabled("china_telecom");
            } else if (TextUtils.equals(carrierType, "1")) {
                enable = PassportConfig.isFeatureEnabled("china_mobile");
            }
        }

        return enable;
    }

    /**
     * Uses the same gate as initChinaMobileLogin plus a non-empty securityPhone, so it stays false
     * until that call has stored a number.
     */
    public boolean shouldShowChinaMobileFirst() {
        return !TextUtils.isEmpty(this.securityPhone) && isChinaMobileAbHit() && isCarrierLoginEnabled();
    }

    /**
     * 构造中移OAuthItem
     */
    public OAuthItem createChinaMobileItem() {
        return new OAuthItem(OAuthCenter.OAuthType.CHINA_MOBILE.uniqueCode, "验证码/密码", R.drawable.passport_chinamobile_button_selecter);
    }

    /**
     * Reads the SIM's number (shown masked) when carrier login may be offered; it stays empty
     * otherwise, and no carrier entry shows.
     */
    public void initChinaMobileLogin(Context context) {
        // The number is read only when the A/B check and the carrier switch both pass; otherwise
        // null is handed to mask.
        String phone = isChinaMobileAbHit() && isCarrierLoginEnabled() ? CarrierAuth.getPhoneNumber(context) : null;
        securityPhone = CarrierAuth.mask(phone);
    }

    public String getSecurityPhone() {
        return securityPhone;
    }

    public enum OAuthType {
        /**
         * 其他
         */
        OTHER("other"),

        /**
         * 微信
         */
        WEIXIN("weixin"),
        /**
         * QQ
         */
        QQ("tencent"),

        /**
         * ChinaMobile
         */
        CHINA_MOBILE("china_mobile");

        /**
         * Compared against OAuthItem.type values, and it is the code OAuthFragment sends to click
         * tracking.
         */
        String uniqueCode;

        OAuthType(String code) {
            this.uniqueCode = code;
        }

        /**
         * code must not be null, because a switch on a null String throws NullPointerException;
         * any unknown code maps to OTHER.
         */
        public static OAuthType fromUniqueCode(String code) {
            switch (code) {
                case "weixin":
                    return WEIXIN;
                case "tencent":
                    return QQ;
                case "china_mobile":
                    return CHINA_MOBILE;
                default:
                    return OTHER;
            }

        }
    }
}
