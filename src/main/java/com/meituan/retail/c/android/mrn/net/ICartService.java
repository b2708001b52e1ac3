package com.meituan.retail.c.android.mrn.net;

import com.google.gson.JsonObject;
import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.c.android.model.base.BaseResponse2;
import com.meituan.retail.c.android.mrn.business.ShoppingCartManager;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The cart server, on the mall host. The cart is the signed-in user's (token header), else this
 * device's (uuid parameter); each call answers with the whole cart.
 */
public interface ICartService {

    @GET("api/c/cart")
    Observable<BaseResponse2<ShoppingCartManager.Cart, BaseError>> getCart(@Query("cartType") int cartType);

    @POST("api/c/cart/add")
    Observable<BaseResponse2<ShoppingCartManager.Cart, BaseError>> add(@Body JsonObject request);

    @POST("api/c/cart/operate")
    Observable<BaseResponse2<ShoppingCartManager.Cart, BaseError>> operate(@Query("skuId") String skuId,
            @Query("operation") String operation);

    /**
     * Moves the goods this device added before signing in into the user's cart.
     */
    @POST("api/c/cart/merge")
    Observable<BaseResponse2<ShoppingCartManager.Cart, BaseError>> merge();
}
