/*
 * Declares user account HTTP calls as annotated methods, each returning an rx Observable with an
 * untyped Object body. One GET reads info, passing the token and a fields string as query
 * parameters. Three POSTs put the token in the URL path and send one form field: birthday,
 * username or avatar. Each POST sets an explicit URL-encoded UTF-8 Content-Type header.
 */
package com.meituan.retail.c.android.mrn.net;

import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface IUserCenterService {

    @GET("user/v1/info")
    Observable<Object> birthdayInfo(@Query("token") String token, @Query("fields") String fields);

    @Headers({"Content-Type: application/x-www-form-urlencoded; charset=UTF-8"})
    @POST("user/userexinfo/{token}")
    Observable<Object> birthdaySetting(@Path("token") String token, @Field("birthday") String birthday);

    @Headers({"Content-Type: application/x-www-form-urlencoded; charset=UTF-8"})
    @POST("user/username/{token}")
    Observable<Object> nameSetting(@Path("token") String token, @Field("username") String username);

    /**
     * The avatar is a PNG, Base64-encoded in the form.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded; charset=UTF-8"})
    @POST("user/avatar/{token}")
    Observable<Object> avatarSetting(@Path("token") String token, @Field("avatar") String avatar);
}
