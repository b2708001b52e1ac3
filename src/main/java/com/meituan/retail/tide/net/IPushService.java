/*
 * Retrofit service with one POST call that reports a push token. The CallbackModel is serialized
 * as the JSON body, and the user's passport token plus a fixed login-type header go in headers.
 * The reply decodes into BaseResponse2 with String data and BaseError errors.
 */
package com.meituan.retail.tide.net;

import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.c.android.model.base.BaseResponse2;
import com.meituan.retail.tide.push.CallbackModel;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.POST;

public interface IPushService {
    @Headers({"mall-login-type: passport-temp"})
    @POST("efficiency/dingxiang/reportpushtoken")
    rx.Observable<BaseResponse2<String, BaseError>> reportPushToken(@Header("mall-passport-token") String userToken, @Body CallbackModel pushCallback);
}
