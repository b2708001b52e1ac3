package com.meituan.retail.c.android.mrn.business;

import android.support.v4.util.LongSparseArray;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.c.android.model.base.BaseResponse2;
import com.meituan.retail.c.android.model.cart.CartGoodsAttribute;
import com.meituan.retail.c.android.model.cart.CartOption;
import com.meituan.retail.c.android.model.cart.SkuQuantity;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.mrn.net.ICartService;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.spi.mrn.IMRNProvider;
import com.meituan.retail.c.android.utils.GsonUtils;
import com.meituan.retail.common.android.spi.ServiceProvider;
import com.meituan.retail.common.android.spi.trade.CartCountManager;
import com.meituan.retail.common.android.spi.trade.LabelRegistry;
import com.meituan.retail.core.android.network.FailResult;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.core.android.network.ResponseSubscriber;
import com.meituan.retail.sdk.android.spi.trade.shoppingcart.CartDisplayInfo;
import com.meituan.retail.sdk.android.spi.trade.shoppingcart.CartObserver;
import com.meituan.retail.sdk.android.spi.trade.shoppingcart.CartRequest;
import com.meituan.retail.sdk.android.spi.trade.shoppingcart.EventStatusListener;
import com.meituan.retail.sdk.android.spi.trade.shoppingcart.ICartManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;

/**
 * The cart behind ICartManager (the trade provider hands it out). Adds, operations and merges go to
 * the cart server; each answer is the whole cart, whose count, quantities and sku ids are kept and
 * told to CartCountManager, LabelRegistry and the React Native side (IMRNProvider). Answers arrive
 * on the main thread.
 */
public class ShoppingCartManager implements ICartManager {
    /** The online cart, the one the RN pages count. */
    public static final int CART_TYPE_ONLINE = 2;

    private final List<EventStatusListener> eventStatusListeners = new CopyOnWriteArrayList<>();
    private final List<CartObserver> observers = new CopyOnWriteArrayList<>();
    private volatile Cart cart = new Cart();

    /** The cart server's answer: the goods count, each sku's quantity, the skus that can be bought now. */
    public static class Cart {
        public int count;
        public List<SkuQuantity> items = new ArrayList<>();
        public List<Long> normalSkuIds = new ArrayList<>();
    }

    private static class InstanceHolder {
        private static final ShoppingCartManager INSTANCE = new ShoppingCartManager();
    }

    public static ShoppingCartManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ShoppingCartManager() {
    }

    private static ICartService service() {
        return Networks.getService(ICartService.class);
    }

    /**
     * Sends the request's goods (and skus with their counts) with its option; the option's callback
     * hears the answer.
     */
    @Override
    public <T extends CartGoodsBase> void addGoods(CartRequest request, T goods) {
        CartOption option = request.getCartInfo();
        JsonObject body = new JsonObject();
        body.addProperty("type", option.getType());
        body.addProperty("source", option.getSource());
        body.addProperty("from", option.getFrom());
        body.addProperty("tag", option.getTag());
        body.addProperty("promotionId", request.getCartId());
        body.addProperty("scene", request.getScene());
        body.addProperty("entrance", request.getEntrance());
        body.add("extra", GsonUtils.getGson().toJsonTree(request.getExtras()));
        JsonArray items = new JsonArray();
        for (Map.Entry<GoodsItem, CartGoodsAttribute> entry : request.getGoodsItems().entrySet()) {
            items.add(item(entry.getKey().skuId, entry.getValue()));
        }
        LongSparseArray<CartGoodsAttribute> skus = request.getSkuItems();
        for (int i = 0; i < skus.size(); i++) {
            items.add(item(skus.keyAt(i), skus.valueAt(i)));
        }
        body.add("goods", items);
        send(service().add(body), option, CART_TYPE_ONLINE);
    }

    private static JsonObject item(long skuId, CartGoodsAttribute attribute) {
        JsonObject item = GsonUtils.getGson().toJsonTree(attribute).getAsJsonObject();
        item.addProperty("skuId", skuId);
        return item;
    }

    @Override
    public List<Long> getAvailableSkuIds() {
        return new ArrayList<>(cart.normalSkuIds);
    }

    /** Asks the server for the cart again (its count goes to CartCountManager under this type). */
    public void refresh(int cartType) {
        send(service().getCart(cartType), null, cartType);
    }

    /** The cart's goods as JS gets them: [{skuId, quantity}]. */
    public WritableArray getAll() {
        WritableArray all = Arguments.createArray();
        for (SkuQuantity item : cart.items) {
            WritableMap map = Arguments.createMap();
            map.putDouble("skuId", item.skuId);
            map.putString("quantity", item.quantity);
            all.pushMap(map);
        }
        return all;
    }

    /** INCREASE, DECREASE or DELETE one sku. */
    public void operate(String skuId, String operation) {
        send(service().operate(skuId, operation), null, CART_TYPE_ONLINE);
    }

    public void loginAndMerge(CartMergeHelper.Callback callback) {
        CartMergeHelper.loginAndMerge(callback);
    }

    void merge(CartMergeHelper.Callback callback) {
        service().merge().subscribe(new ResponseSubscriber<Cart, BaseError>() {
            @Override
            public void onResponse(Cart answer) {
                update(answer, CART_TYPE_ONLINE);
                callback.onMergeCartSuccess();
            }

            @Override
            public void onFailed(FailResult<BaseError> failResult) {
                callback.onMergeCartFail();
            }
        });
    }

    private void send(Observable<BaseResponse2<Cart, BaseError>> call, CartOption option, int cartType) {
        call.subscribe(new ResponseSubscriber<Cart, BaseError>() {
            @Override
            public void onResponse(Cart answer) {
                update(answer, cartType);
                tell(option, true, 0, "");
            }

            @Override
            public void onFailed(FailResult<BaseError> failResult) {
                tell(option, false, failResult.code, failResult.getDefaultMessage());
            }
        });
    }

    private void update(Cart answer, int cartType) {
        if (answer == null) {
            return;
        }
        cart = answer;
        Map<Long, String> labels = LabelRegistry.getInstance().getLabels();
        labels.clear();
        for (SkuQuantity item : answer.items) {
            labels.put(item.skuId, item.quantity);
        }
        CartCountManager.getInstance().setCartCount(cartType, PoiManager.getInstance().getPoiId(), answer.count);
        IMRNProvider provider = ServiceProvider.getService(IMRNProvider.class);
        if (provider != null) {
            provider.notifyCartSkuQuantityChanged(answer.items);
        }
    }

    private static void tell(CartOption option, boolean success, int code, String msg) {
        if (option == null) {
            return;
        }
        IMRNProvider provider = ServiceProvider.getService(IMRNProvider.class);
        if (provider != null) {
            provider.notifyCartChanged(new CartDisplayInfo(option), success, code, msg);
        }
        if (option.getCallback() != null) {
            option.getCallback().onResult(success, code, msg);
        }
    }

    @Override
    public void addEventStatusListener(EventStatusListener listener) {
        eventStatusListeners.add(listener);
    }

    @Override
    public void removeEventStatusListener(EventStatusListener listener) {
        eventStatusListeners.remove(listener);
    }

    @Override
    public void addObserver(CartObserver observer) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(CartObserver observer) {
        observers.remove(observer);
    }
}
