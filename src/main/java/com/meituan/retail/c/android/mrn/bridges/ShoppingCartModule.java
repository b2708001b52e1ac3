/*
 * Bridges cart operations to JavaScript under the name "RETCart": adding goods (single items,
 * items with service info, presents and exchange items), reading and updating cart counts, listing
 * quantities and available sku ids, merging carts at login, opening the goods-spec panel and
 * playing add-to-cart animations. addCart posts to the main looper, where runAddCart reads the
 * argument map, builds a CartRequest and hands it, with a success callback and the promise, to
 * ShoppingCartAddProcessor. The instance field mType is written during runAddCart and read later
 * inside the success callback to pick which animation plays, so overlapping addCart calls on one
 * instance share it. Most other methods report through the promise, resolving or rejecting on the
 * calling thread or after a post to the main thread.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.utils.JsonUtils;
import com.meituan.retail.android.common.scheduler.Schedulers;
import com.meituan.retail.c.android.model.event.StartPoint;
import com.meituan.retail.c.android.model.goods.CartItem;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.goods.GoodsItemWithServiceInfo;
import com.meituan.retail.c.android.model.style.StyleButton;
import com.meituan.retail.c.android.mrn.MrnResources;
import com.meituan.retail.c.android.mrn.business.CartMergeHelper;
import com.meituan.retail.c.android.mrn.business.ShoppingCartManager;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.common.android.spi.ServiceProvider;
import com.meituan.retail.common.android.spi.trade.CartCountManager;
import com.meituan.retail.common.android.spi.trade.IBaseCart;
import com.meituan.retail.common.android.spi.trade.LabelRegistry;
import com.meituan.retail.sdk.android.spi.trade.goods.GoodsSpecsCallback;
import com.meituan.retail.sdk.android.spi.trade.goods.ISelectGoodsSpecsProvider;
import com.meituan.retail.sdk.android.spi.trade.shoppingcart.CartRequest;
import com.meituan.retail.sdk.android.spi.trade.shoppingcart.ICartManager;
import com.meituan.retail.app.android.ui.main.ShoppingCartAnimator;
import com.meituan.retail.c.android.utils.BusProvider;
import com.meituan.retail.c.android.utils.DisplayUtils;
import com.meituan.retail.c.android.utils.GsonUtils;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.c.android.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ShoppingCartModule extends ReactContextBaseJavaModule {

    /**
     * Log tag for every LogUtils2 call in this class.
     */
    private static String TAG = "ShoppingCartModule";
    /**
     * Keys read from the optional "extra" map in runAddCart; KEY_QUANTITY is also the key for
     * quantities returned by getCartQuantity.
     */
    private static final String KEY_CART_OP_SOURCE = "cartOpSource";
    private static final String KEY_QUANTITY = "quantity";
    private static final String KEY_PROCESS_SERVICE_ID = "processServiceId";
    /**
     * Values of addInfo "type"; any other value builds a request with no goods and a null callback
     * and still sends it.
     */
    private static final int SINGLE_GOODS_ADD_CART = 1;
    private static final int MULTIPLE_GOODS_ADD_CART_SERVICE_INFO = 2;
    /**
     * -1 means no referType was given and selects the plain start-point animation; any other value
     * selects the animation with an end point.
     */
    private int mType = -1;

    public ShoppingCartModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RETCart";
    }

    @ReactMethod
    public void addCart(ReadableMap addInfo, Promise promise) {
        // The promise is not settled here; runAddCart settles it on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = () -> runAddCart(this, addInfo, promise);
        handler.post(runnable);
    }

    static void runAddCart(ShoppingCartModule shoppingCartModule, ReadableMap addInfo, Promise promise) {
        try {
            // Each missing key becomes null instead of throwing.
            String from = addInfo.hasKey("from") ? addInfo.getString("from") : null;
            String source = addInfo.hasKey("source") ? addInfo.getString("source") : null;
            String addTag = addInfo.hasKey("addTag") ? addInfo.getString("addTag") : null;
            String skuItemJson = addInfo.hasKey("skuItemJson") ? addInfo.getString("skuItemJson") : null;
            int type = addInfo.hasKey("type") ? addInfo.getInt("type") : SINGLE_GOODS_ADD_CART;

            // An empty or missing source falls back to "ITEMLIST"; the operation type is always
            // "INCREASE".
            CartRequest.Builder builder = new CartRequest.Builder()
                    .setFrom(from).setSource(TextUtils.isEmpty(source) ? "ITEMLIST" : source).setType("INCREASE");
            if (!TextUtils.isEmpty(addTag)) {
                builder.setTag(addTag);
            }

            // Defaults are empty strings, so the comparisons and the goods-detail path below never
            // receive null.
            String cartOpSource = "";
            String quantity = "";
            String processServiceId = "";

            shoppingCartModule.mType = -1;
            // Any exception while reading extra is swallowed and keeps whatever was set before it;
            // for example, if referType holds a string, getInt throws, mType stays -1 and entrance
            // and scene are never set on the builder.
            try {
                ReadableMap extra = addInfo.hasKey("extra") ? addInfo.getMap("extra") : null;
                if (extra != null) {
                    String entrance = extra.hasKey("referPageCid") ? extra.getString("referPageCid") : null;
                    String scene = extra.hasKey("referAddCartBid") ? extra.getString("referAddCartBid") : null;
                    // mType was reset to -1 above, so without extra or referType it stays -1.
                    shoppingCartModule.mType = extra.hasKey("referType") ? extra.getInt("referType") : -1;
                    String cookbookId = extra.hasKey("cookbook_id") ? extra.getString("cookbook_id") : "";
                    String cookbookType = extra.hasKey("type") ? extra.getString("type") : "";
                    builder.setEntrance(entrance).setScene(scene);
                    builder.putExtra("cookbook_id", cookbookId).putExtra("type", cookbookType);
                    // nullToEmpty turns a present-but-null value into "" so all three values stay
                    // non-null.
                    cartOpSource = extra.hasKey(KEY_CART_OP_SOURCE) ? StringUtils.nullToEmpty(extra.getString(KEY_CART_OP_SOURCE)) : "";
                    quantity = extra.hasKey(KEY_QUANTITY) ? StringUtils.nullToEmpty(extra.getString(KEY_QUANTITY)) : "";
                    processServiceId = extra.hasKey(KEY_PROCESS_SERVICE_ID) ? StringUtils.nullToEmpty(extra.getString(KEY_PROCESS_SERVICE_ID)) : "";
                }
            } catch (Exception e) {
                // do nothing
            }

            // Checked only after extra is read; a missing or empty skuItemJson rejects with "-1"
            // and no request is built.
            if (TextUtils.isEmpty(skuItemJson)) {
                promise.reject("-1", "params is invalid");
                return;
            }

            ICartManager.ICartCallback callback = null;
            if (type == SINGLE_GOODS_ADD_CART) {
                // A parse failure, or a null sellButton in the check below, throws into the outer
                // catch and rejects the promise with the exception.
                final GoodsItem item = JsonUtils.getGson().fromJson(skuItemJson, GoodsItem.class);

                // Goods-detail adds skip the sold-out check and the animation, and use a separate
                // request carrying the quantity and processServiceId from extra.
                if (TextUtils.equals(cartOpSource, "ITEMDETAIL")) {
                    addGoodsToShoppingCartFromGoodsDetailDirectly(item, quantity, processServiceId, promise);
                    return;
                }
                //置灰商品直接返回false，不添加购物车
                if (item.sellButton.status == StyleButton.STATUS_GOODS_SOLD_OUT) {
                    promise.resolve(false);
                    return;
                }

                builder.addGoods(item);
                // The animation plays only when addInfo carries "pos", and mType is read when the
                // cart reports success, not when the request is built.
                callback = new ICartManager.ICartCallback() {
                    @Override
                    public void onSuccess() {
                        ReadableMap pos = addInfo.hasKey("pos") ? addInfo.getMap("pos") : null;
                        if (pos == null) {
                            return;
                        }
                        if (shoppingCartModule.mType == -1) {
                            shoppingCartModule.showAddCartAnimation(pos);
                        } else {
                            shoppingCartModule.showAddCartAnimationWithBottom(pos);
                        }
                    }
                };
            } else if (type == MULTIPLE_GOODS_ADD_CART_SERVICE_INFO) {
                // The anonymous TypeToken keeps the generic element type so Gson builds
                // GoodsItemWithServiceInfo objects instead of maps.
                Type listType = new TypeToken<List<GoodsItemWithServiceInfo>>() {
                }.getType();
                List<GoodsItemWithServiceInfo> items = new Gson().fromJson(skuItemJson, listType);
                // A null list, as for the JSON text "null", adds no goods, but the empty request
                // is still built and processed.
                if (items != null) {
                    for (GoodsItemWithServiceInfo goodsItemWithServiceInfo : items) {
                        builder.addServiceGoods(goodsItemWithServiceInfo);
                    }
                }
                // The multiple-goods path always uses the end-point animation, whatever mType
                // holds.
                callback = () -> showAddCartAnimationFromPos(shoppingCartModule, addInfo);
            }
            CartRequest request = builder.build();
            // Only the presence of a cart manager is checked here; the promise is passed on to
            // ShoppingCartAddProcessor and not settled in this branch.
            if (ServiceProvider.getCartManager() != null) {
                ShoppingCartAddProcessor.process(request, callback, promise);
            } else {
                LogUtils2.error(TAG, "cartManager == null can not add goods item to shopping cart!!!");
                promise.reject("-1", "cartManager == null can not add goods item to shopping cart!!!");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception escaping the steps above rejects with the exception itself.
            promise.reject(e);
        }
    }

    /**
     * show shopping cart animation
     *
     * @param addInfo goods information to add to shopping cart
     */
    static void showAddCartAnimationFromPos(ShoppingCartModule shoppingCartModule, ReadableMap addInfo) {
        // Without "pos" no animation runs.
        ReadableMap pos = addInfo.hasKey("pos") ? addInfo.getMap("pos") : null;
        if (pos != null) {
            shoppingCartModule.showAddCartAnimationWithBottom(pos);
        }

    }

    /**
     * add goods to shopping cart directly
     *
     * @param goodsItem    goods item
     * @param quantity     服务类商品所选数量
     * @param processServiceId 处理serviceId
     */
    private static void addGoodsToShoppingCartFromGoodsDetailDirectly(GoodsItem goodsItem, @Nullable String quantity,
                                                                      @NonNull String processServiceId, Promise promise) {
        // Source is fixed to "ITEMDETAIL" and the callback is null, so no animation follows this
        // add.
        CartRequest request = new CartRequest.Builder()
                .setSource("ITEMDETAIL").setType("INCREASE").addGoods(goodsItem, quantity, processServiceId).build();
        if (ServiceProvider.getCartManager() != null) {
            ShoppingCartAddProcessor.process(request, null, promise);
        } else {
            LogUtils2.error(TAG, "cartManager == null can not add goods item to shopping cart!!!");
            promise.reject("-1", "cartManager == null can not add goods item to shopping cart!!!");
        }

    }

    /**
     * add present
     *
     * @param addInfo {promotionId: 12345, skuId: 12, promotionType: 2}
     */
    @ReactMethod
    public void addPresent(ReadableMap addInfo, final Promise promise) {
        final CartRequest.Builder builder = new CartRequest.Builder();
        try {
            // The builder is filled once here so that missing keys throw early and reject with
            // "params parse error"; the same builder is built again inside the runnable.
            // promotionId and skuId arrive as JavaScript numbers and are cast to long, so 12345.0
            // becomes 12345.
            builder.setSource("CART")
                    .setType("INCREASE")
                    .setCartId((long) addInfo.getDouble("promotionId"))
                    .addSkuExtraWithCount((long) addInfo.getDouble("skuId"), "", addInfo.getInt("promotionType"))
                    .build();
        } catch (Exception e) {
            promise.reject("-1", "params parse error");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ICartManager cartManager = ServiceProvider.getCartManager();
                if (cartManager != null) {
                    // addGoods gets a null callback, so the true below only means the request was
                    // handed over.
                    cartManager.addGoods(builder.build(), null);
                    promise.resolve(true);
                } else {
                    promise.reject("-2", "cartManager not exist");
                }
            }
        };

        // A zero delay still defers the work to the main scheduler rather than running it on the
        // bridge thread.
        Schedulers.main().postDelayed(runnable, 0L);
    }

    /**
     * add goods to exchange
     *
     * @param addInfo promotionId and skuItems, each with skuId and count
     */
    @ReactMethod
    public void addExchange(ReadableMap addInfo) {
        // No promise is taken, so JavaScript gets no result or error from this call.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = () -> runAddExchange(addInfo);
        handler.post(runnable);
    }

    /**
     * Any failure is swallowed: a missing promotionId or skuItems, a bad item, or a null cart
     * manager leads to nothing being added and nothing being reported.
     */
    static void runAddExchange(ReadableMap addInfo) {
        final CartRequest.Builder builder = new CartRequest.Builder();
        try {
            builder.setSource("EXCHANGEPAGE")
                    .setCartId((long) addInfo.getDouble("promotionId"))
                    .setType("REDEMPTION");
            ReadableArray skuItems = addInfo.getArray("skuItems");
            int size = skuItems.size();
            for (int i = 0; i < size; i++) {
                ReadableMap skuItem = skuItems.getMap(i);
                // Every item is added to the builder before addGoods runs, so an exception partway
                // through the loop adds none of them; count is passed on as a string.
                builder.addSkuExtra((long) skuItem.getDouble("skuId"), skuItem.getString("count"));
            }

            ICartManager cartManager = ServiceProvider.getCartManager();
            if (cartManager != null) {
                cartManager.addGoods(builder.build(), null);
            }

        } catch (Exception e) {
            // do nothing
        }
    }

    @ReactMethod
    @Deprecated
    public void getCartCount(int cartType, Promise promise) {
        try {
            // A non-positive cartType is replaced by the current POI id, narrowed to int. That
            // value then goes in the second argument, where getCartCountByType passes the POI id,
            // while the first argument is fixed at CART_TYPE_ONLINE.
            if (cartType <= 0) {
                cartType = (int) PoiManager.getInstance().getPoiId();
            }
            promise.resolve(CartCountManager.getInstance().getCartCount(ShoppingCartManager.CART_TYPE_ONLINE, cartType));
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void updateCartCount(int cartType, Double poi, int count) {
        LogUtils2.debug(TAG, "updateCartCount() called with cartType = [" + cartType + "], poi = [" + poi + "], count = [" + count + "]");
        try {
            CartCountManager.getInstance().setCartCount(cartType, poi.longValue(), count);
        } catch (Exception e) {
            // do nothing
        }
    }

    @ReactMethod
    public void getCartCountByType(int cartType, Promise promise) {
        try {
            // Unlike getCartCount, cartType is used as given and the POI id always comes from
            // PoiManager.
            promise.resolve(CartCountManager.getInstance().getCartCount(cartType, PoiManager.getInstance().getPoiId()));
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void updateCartCountAuto(Promise promise) {
        // Refreshes the online cart for the current POI. The promise resolves true even when no such
        // cart exists.
        IBaseCart cart = ServiceProvider.getCart(ShoppingCartManager.CART_TYPE_ONLINE, PoiManager.getInstance().getPoiId());
        if (null != cart) {
            cart.refreshCount();
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void getCartQuantity(Promise promise) {
        try {
            // Each label entry becomes a map {skuId, quantity}; skuId is stored as a double
            // because bridge maps have no long type, so ids above 2^53 lose precision.
            Map<Long, String> quantityMap = LabelRegistry.getInstance().getLabels();
            WritableArray writableMapArray = new WritableNativeArray();
            for (Map.Entry<Long, String> entry : quantityMap.entrySet()) {
                WritableMap writableMap = new WritableNativeMap();
                writableMap.putDouble("skuId", entry.getKey());
                writableMap.putString(KEY_QUANTITY, entry.getValue());
                writableMapArray.pushMap(writableMap);
            }
            promise.resolve(writableMapArray);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getNormalSkuIds(Promise promise) {
        try {
            WritableArray writableMapArray = new WritableNativeArray();
            ICartManager cartManager = ServiceProvider.getCartManager();

            // A missing cart manager and an empty or null id list both resolve an empty array
            // instead of rejecting.
            if (cartManager == null) {
                promise.resolve(writableMapArray);
                return;
            }

            List<Long> skuIds = cartManager.getAvailableSkuIds();
            if (skuIds == null || skuIds.size() == 0) {
                promise.resolve(writableMapArray);
                return;
            }
            for(Long skuId : skuIds) {
                writableMapArray.pushDouble(skuId);
            }

            promise.resolve(writableMapArray);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getAll(Promise promise) {
        // Resolves whatever getAll returns, with no conversion or error handling.
        promise.resolve(ShoppingCartManager.getInstance().getAll());
    }

    @ReactMethod
    public void operate(String skuId, String operation, Promise promise) {
        ShoppingCartManager.getInstance().operate(skuId, operation);
        // Resolves true as soon as operate returns; its outcome is not inspected.
        promise.resolve(true);
    }

    @ReactMethod
    public void loginAndMerge(final Promise promise) {
        // Merge success resolves true, merge failure rejects "-1" and login failure rejects "-2";
        // login success leaves the promise open for the merge callbacks.
        ShoppingCartManager.getInstance().loginAndMerge(new CartMergeHelper.Callback() {
            @Override
            public void onMergeCartSuccess() {
                promise.resolve(true);
            }

            @Override
            public void onMergeCartFail() {
                promise.reject("-1", "MergeCartFail");
            }

            @Override
            public void onLoginFail() {
                promise.reject("-2", "LoginFail");
            }

            @Override
            public void onLoginSuccess() {

            }
        });
    }

    @ReactMethod
    public void animate(ReadableMap addCartInfo, Promise promise) {
        // Always resolves true, even when the animation is skipped for a missing activity or
        // negative values.
        showAddCartAnimationWithBottom(addCartInfo);
        promise.resolve(true);
    }

    @ReactMethod
    public void startSelectGoodsAttributes(String goodsItemInfoJson, Promise promise) {
        final CartItem cartItem = GsonUtils.getGson().fromJson(goodsItemInfoJson, CartItem.class);
        // Gson returns null for empty input, which rejects with "-1" before any thread switch.
        if (cartItem == null) {
            LogUtils2.debug(TAG, "current selectedGoodsAttributes is not valid, startSelectGoodsAttributes aborted!");
            promise.reject("-1", "params is invalid");
            return;
        }

        // Both branches end in showSelectGoodsAttributePanel on the main thread; the post is
        // needed only when the bridge calls in from another thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Schedulers.main().postDelayed(() -> runSelectGoodsAttributes(cartItem, promise), 0L);
        } else {
            showSelectGoodsAttributePanel(cartItem, promise);
        }
    }

    static void runSelectGoodsAttributes(CartItem cartItem, Promise promise) {
        showSelectGoodsAttributePanel(cartItem, promise);
    }

    private static void showSelectGoodsAttributePanel(@NonNull CartItem cartItem, final Promise promise) {
        ISelectGoodsSpecsProvider provider = ServiceProvider.getSelectGoodsSpecsProvider();
        // Without a specs provider nothing is shown and the promise is rejected.
        if (provider == null) {
            promise.reject("-1", "selectGoodsSpecsProvider not exist");
            return;
        }
        provider.showSelectGoodsSpecs(cartItem, new GoodsSpecsCallback() {
            @Override
            public void onCallback(Object originFullSkuItem) {
                // The promise resolves with the chosen item serialized as JSON text, not as a
                // bridge map.
                promise.resolve(GsonUtils.getGson().toJson(originFullSkuItem));
            }
        }, 0);
    }

    //=======================animate=========================================
    private void showAddCartAnimation(ReadableMap addCartInfo) {
        // fromX, fromY and toX, toY are converted from dp to px; a missing key makes getInt throw
        // out of this method.
        int startX = DisplayUtils.dp2px(getReactApplicationContext(), addCartInfo.getInt("fromX"));
        int startY = DisplayUtils.dp2px(getReactApplicationContext(), addCartInfo.getInt("fromY"));
        int duration = addCartInfo.getInt("duration");
        boolean paramsInvalid = startX < 0 || startY < 0 || duration < 0;
        // With no activity, or with a negative start coordinate or duration, the animation is
        // dropped silently.
        if (getCurrentActivity() == null) {
            return;
        }

        if (paramsInvalid) {
            return;
        }

        ShoppingCartAnimator shoppingCartAnimator = new ShoppingCartAnimator(getCurrentActivity());

        Handler handler = new Handler(Looper.getMainLooper());
        // This path only posts a StartPoint event with the start coordinates; duration is
        // validated but not passed on.
        handler.post(() -> postStartPoint(startX, startY));
    }

    static void postStartPoint(int startX, int startY) {
        StartPoint startPoint = new StartPoint(startX, startY);
        BusProvider.getInstance().post(startPoint);
    }

    private void showAddCartAnimationWithBottom(ReadableMap addCartInfo) {
        int startX = DisplayUtils.dp2px(getReactApplicationContext(), addCartInfo.getInt("fromX"));
        int startY = DisplayUtils.dp2px(getReactApplicationContext(), addCartInfo.getInt("fromY"));
        // End coordinates are converted but not validated; only the start point and the duration
        // are checked.
        final int endX = DisplayUtils.dp2px(getReactApplicationContext(), addCartInfo.getInt("toX"));
        final int endY = DisplayUtils.dp2px(getReactApplicationContext(), addCartInfo.getInt("toY"));
        int duration = addCartInfo.getInt("duration");
        boolean paramsInvalid = startX < 0 || startY < 0 || duration < 0;

        if (getCurrentActivity() == null) {
            return;
        }

        if (paramsInvalid) {
            return;
        }

        ShoppingCartAnimator shoppingCartAnimator = new ShoppingCartAnimator(getCurrentActivity());

        Handler handler = new Handler(Looper.getMainLooper());
        // The animator is created here and started on the main looper.
        handler.post(() -> animateWithBottom(shoppingCartAnimator, startX, startY, endX, endY, duration));
    }

    static void animateWithBottom(ShoppingCartAnimator shoppingCartAnimator, int startX, int startY, int endX, int endY, int duration) {
        // The moving image is always the same cart-count drawable.
        shoppingCartAnimator.animateFromResource(MrnResources.drawable.maicai_controls_bg_common_shopping_cart_count, startX, startY, endX, endY, duration);
    }
}
