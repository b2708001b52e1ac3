package com.meituan.android.common.unionid.oneid.network;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.Url;

/**
 * The union-id server: POST registers this install, PUT brings a known id up to date; pms and analyticsPms say which
 * of the device's permissions the values were read with.
 */
public interface ReportApiRetrofitService {
    @POST
    Call<ResponseBody> postData(@Url String url, @Body RequestBody body, @Query("pms") String pms,
                                @Query("analyticsPms") String analyticsPms);

    @PUT
    Call<ResponseBody> putData(@Url String url, @Body RequestBody body, @Query("pms") String pms,
                               @Query("analyticsPms") String analyticsPms);
}
