package com.meituan.passport.api;

import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.response.MobileLoginResponse;
import com.meituan.passport.sso.SSOInfo;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.Map;

/**
 * The passport server's account endpoints.
 */
public interface AccountApi {
    /** Account (or phone) and password. */
    @POST("bizapi/loginv7")
    rx.Observable<User> loginv7(@QueryMap Map<String, String> params, @Field("token") String token, @Field("recId") String recId,
                                @Field("validCode") String validCode, @Field("fingerprint") String fingerPrint);

    /** Sends an SMS code to the phone, for mobileLoginv3. */
    @POST("bizapi/mobilelogin/code")
    rx.Observable<MobileLoginResponse> sendMobileLoginCode(@Field("mobile") String mobile, @Field("countrycode") String countryCode,
                                                          @Field("fingerprint") String fingerPrint);

    /** Phone and SMS code, under the token of the code's request. */
    @POST("bizapi/mobilelogin/v3")
    rx.Observable<User> mobileLoginv3(@QueryMap Map<String, String> params, @Field("token") String token, @Field("pairToken") String pairToken,
                                      @Field("fingerprint") String fingerPrint);

    /** Third-party account. */
    @POST("bizapi/oauthlogin")
    rx.Observable<User> oauthLogin(@QueryMap Map<String, String> params, @Field("fingerprint") String fingerPrint);

    /** Who another app's session token belongs to, for this app (clientId: the joint-login key). */
    @POST("bizapi/sharelogin/v2")
    rx.Observable<SSOInfo> shareLoginV2(@Field("token") String token, @Field("requestCode") String requestCode, @Field("clientId") String clientId);
}
