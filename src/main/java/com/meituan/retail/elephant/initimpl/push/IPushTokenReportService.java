package com.meituan.retail.elephant.initimpl.push;

import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.c.android.model.base.BaseResponse2;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The mall server's push reports: a user's push token, and the clicks on push notifications (at the push
 * callback address PushServiceConfig gives the SDK).
 */
public interface IPushTokenReportService {
    @POST("api/c/activity/push/token")
    Observable<BaseResponse2<String, BaseError>> reportToken(@Header("t") String token, @Query("os") String os,
            @Query("pkg") String pkg, @Query("pushToken") String pushToken);

    @POST("api/c/activity/push/callback")
    Observable<BaseResponse2<Object, BaseError>> reportPushClick(@Body CallbackModel callbackModel);
}
