/*
 * Hands out base addresses for the image upload, open, pay, mobile API, main API and mall
 * services. Each getter checks AppDelegate.isOneKeyEnabled: when it is off the production address
 * is returned directly, and when it is on the production and test addresses are passed to
 * AppDelegate.resolveRuleUrl and its result is returned. The first four nested classes hardcode
 * both addresses, while MainApiUrls and MallUrls read them from the AppDelegate environment.
 * MallUrls also checks which prefix the resolved mall address starts with.
 */
package com.meituan.retail.c.android.utils;

import com.meituan.retail.client.android.AppDelegate;

public final class ServerUrls {

    /**
     * 我们目前使用了PIC、Open、APIMobile、Pay等互联网接口，需要单独配置策略。
     * 当前的策略如下：
     *
     * 开启环境切换时：由规则从线上地址和测试地址中解析出实际使用的地址
     * 未开启时：走互联网的原始配置
     *
     * 注：如果有新的互联网接口需要接入遵循这一策略
     */

    /**
     * 图片上报
     */
    public static final class PicUploadUrls {
        public static String getPicUploadUrl() {
            // The argument order is production first and test second; every resolveRuleUrl call
            // here keeps that order.
            if (AppDelegate.isOneKeyEnabled()) {
                return AppDelegate.resolveRuleUrl(
                        "http://image-upload.example",
                        "http://image-upload.test.example"
                );
            }
            return "http://image-upload.example";
        }
    }

    /**
     * open地址
     */
    public static final class OpenUrls {
        public static String getOpenUrl() {
            if (AppDelegate.isOneKeyEnabled()) {
                return AppDelegate.resolveRuleUrl(
                        "https://open.example/",
                        "http://open.test.example/"
                );
            }
            return "https://open.example/";
        }
    }

    /**
     * 支付地址
     */
    public static final class PayUrls {
        public static String getPayUrl() {
            if (AppDelegate.isOneKeyEnabled()) {
                return AppDelegate.resolveRuleUrl(
                        "https://pay.example",
                        "http://cashier.qa.example"
                );
            }
            return "https://pay.example";
        }
    }

    //apiMobileUrl
    public static final class ApiMobileUrls {
        public static String getApiMobileUrl() {
            if (AppDelegate.isOneKeyEnabled()) {
                return AppDelegate.resolveRuleUrl(
                        "https://api-mobile.example/",
                        "http://api-mobile.test.example/"
                );
            }
            return "https://api-mobile.example/";
        }
    }

    public static class MainApiUrls{
        public static String getMainUrl(){
            // The production address is read first because it is both the fallback and the first
            // candidate passed to the rule.
            String url = AppDelegate.getEnvironment().getMainApiUrl();
            if(AppDelegate.isOneKeyEnabled()){
                return AppDelegate.resolveRuleUrl(url,AppDelegate.getEnvironment().getMainApiTestUrl());
            }
            return url;
        }
    }
    //Mall地址
    public static class MallUrls {

        public static String getMallUrl(){
            String mallUrl = AppDelegate.getEnvironment().getMallUrl();
            if(AppDelegate.isOneKeyEnabled()){
                return AppDelegate.resolveRuleUrl(mallUrl,AppDelegate.getEnvironment().getMallTestUrl());
            }
            return mallUrl;
        }

        /**
         * Passes the same url as both candidates, so the rule alone decides any rewrite; with the
         * switch off the input comes back unchanged.
         */
        public static String resolveUrl(String url){
            if (AppDelegate.isOneKeyEnabled()) {
                return AppDelegate.resolveRuleUrl(url, url);
            }
            return url;
        }

        /**
         * Reports whether the resolved mall address still points at the configured production one.
         * With the switch off it is always true. With the switch on it is true only if
         * getMallUrl's result starts with the production mall url, and false if that result is
         * null.
         */
        public static boolean isMainUrl(){
            if (AppDelegate.isOneKeyEnabled()) {
                String url = getMallUrl();
                if(url != null){
                    return url.startsWith(AppDelegate.getEnvironment().getMallUrl());
                }
                return false;
            }
            return true;
        }
        /**
         * Same shape as isMainUrl but matches against a fixed staging prefix, so with the switch
         * off it also answers true.
         */
        public static boolean isConsumerMallUrl(){
            if (AppDelegate.isOneKeyEnabled()) {
                String url = getMallUrl();
                if(url != null){
                    return url.startsWith("http://mall.staging.example/");
                }
                return false;
            }
            return true;
        }
    }
}
