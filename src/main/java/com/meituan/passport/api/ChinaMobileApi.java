package com.meituan.passport.api;

import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.POST;

/**
 * Carrier one-tap login: without a ticket (resultId) the server answers with one for the phone
 * (error ResumeLoginHandler.CODE), with it the account of the phone.
 */
public interface ChinaMobileApi {
    @POST("bizapi/chinamobile/ticketlogin")
    rx.Observable<User> chinamobileTicketLogin(@Field("recId") String recId, @Field("mobile") Mobile phoneInfo, @Field("resultId") String resultId);
}
