/*
 * Carries one cart operation: a CartOption holding type, source, from and tag, plus an optional
 * cart id, goods keyed by GoodsItem in insertion order, per-sku attributes, scene, entrance and
 * extras. Instances come only from Builder, because the constructor is private. The builder fills
 * its collections call by call, and build supplies a default type. The request has getters only,
 * but they return the same mutable objects it holds.
 */
package com.meituan.retail.sdk.android.spi.trade.shoppingcart;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.meituan.retail.c.android.model.cart.CartGoodsAttribute;
import com.meituan.retail.c.android.model.cart.ServiceInfo;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.goods.GoodsItemWithServiceInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 购物车请求类
 */
public class CartRequest {

  private com.meituan.retail.c.android.model.cart.CartOption cartInfo;
  /**
   * Boxed, and stays null unless setCartId is called.
   */
  private Long cartId;

  //商品信息
  private LinkedHashMap<GoodsItem, CartGoodsAttribute> goodsItems;
  //skuids数组包含关系，key=sku_id，value=extra
  private LongSparseArray<CartGoodsAttribute> skuItems;
  private String scene;
  private String entrance;


  private Map<String, Object> extras;

  /**
   * Stores the references as given, without copying them.
   */
  private CartRequest(final Long cartId, final com.meituan.retail.c.android.model.cart.CartOption cartInfo,
      final LinkedHashMap<GoodsItem, com.meituan.retail.c.android.model.cart.CartGoodsAttribute> goodsItems, LongSparseArray<CartGoodsAttribute> skuItems,
      final String scene, final String entrance, final Map<String, Object> extras) {
    this.cartId = cartId;
    this.cartInfo = cartInfo;
    this.goodsItems = goodsItems;
    this.skuItems = skuItems;
    this.entrance = entrance;
    this.scene = scene;
    this.extras = extras;
  }


  public com.meituan.retail.c.android.model.cart.CartOption getCartInfo() {
    return cartInfo;
  }

  public Long getCartId() {
    return cartId;
  }

  public LinkedHashMap<GoodsItem, CartGoodsAttribute> getGoodsItems() {
    return goodsItems;
  }

  public LongSparseArray<CartGoodsAttribute> getSkuItems() {
    return skuItems;
  }

  public String getScene() {
    return scene;
  }

  public String getEntrance() {
    return entrance;
  }

  public Map<String, Object> getExtras() {
    return extras;
  }

  public static class Builder {
    private Long cartId;
    /**
     * Each Builder starts with a new CartOption and empty collections. setTag, setFrom, setSource
     * and setType write straight into that option.
     */
    private com.meituan.retail.c.android.model.cart.CartOption cartInfo = new com.meituan.retail.c.android.model.cart.CartOption();
    private LinkedHashMap<GoodsItem, CartGoodsAttribute> goodsItems = new LinkedHashMap<>();
    private LongSparseArray<CartGoodsAttribute> skuItems = new LongSparseArray<>();
    private String scene;
    private String entrance;
    private Map<String, Object> extras = new ArrayMap<>();

    public Builder setScene(final String scene) {
      this.scene = scene;
      return this;
    }

    public Builder setEntrance(final String entrance) {
      this.entrance = entrance;
      return this;
    }

    public Builder setCartId(final Long cartId) {
      this.cartId = cartId;
      return this;
    }

    public Builder setTag(final String tag) {
      this.cartInfo.setTag(tag);
      return this;
    }

    public Builder setFrom(final String from) {
      this.cartInfo.setFrom(from);
      return this;
    }

    public Builder setSource(final String source) {
      this.cartInfo.setSource(source);
      return this;
    }

    public Builder setType(final String type) {
      this.cartInfo.setType(type);
      return this;
    }

    public Builder addServiceGoods(GoodsItemWithServiceInfo goodsItemWithServiceInfo) {
      com.meituan.retail.c.android.model.cart.CartGoodsAttribute goodsAttribute = new com.meituan.retail.c.android.model.cart.CartGoodsAttribute();
      goodsAttribute.setProcessService(goodsItemWithServiceInfo.processContent);
      // The item itself is the key, so adding an equal item again replaces its attribute but keeps
      // its original position in the LinkedHashMap.
      this.goodsItems.put(goodsItemWithServiceInfo, goodsAttribute);
      return this;
    }

    /**
     * 新增goods
     *
     * @param goodsItem        goodsItem信息
     * @param quantity         the count chosen (empty: one)
     * @param processServiceId the chosen processing service (empty: none)
     */
    public Builder addGoods(final GoodsItem goodsItem,
        final String quantity,
        final String processServiceId) {
      // quantity goes to the CartGoodsAttribute constructor unchanged. A service is attached only
      // when processServiceId is non-empty, and its second argument is null.
      com.meituan.retail.c.android.model.cart.CartGoodsAttribute goodsAttribute = new com.meituan.retail.c.android.model.cart.CartGoodsAttribute(quantity);
      if (!TextUtils.isEmpty(processServiceId)) {
        goodsAttribute.addServiceInfos(new ServiceInfo(processServiceId, null));
      }
      this.goodsItems.put(goodsItem, goodsAttribute);
      return this;
    }

    /**
     * 新增goods
     *
     * @param goodsItem goodsItem信息
     */
    public Builder addGoods(final GoodsItem goodsItem) {
      // Items with service info go to addServiceGoods, which keeps their processContent. Other
      // items get an attribute built with no arguments.
      if (goodsItem instanceof GoodsItemWithServiceInfo) {
        return addServiceGoods((GoodsItemWithServiceInfo) goodsItem);
      }
      com.meituan.retail.c.android.model.cart.CartGoodsAttribute goodsAttribute = new com.meituan.retail.c.android.model.cart.CartGoodsAttribute();
      this.goodsItems.put(goodsItem, goodsAttribute);
      return this;
    }

    public Builder addSkuExtra(final long skuid, final String extra) {
      // LongSparseArray.put replaces any entry with the same sku id, so the last call for a sku
      // wins.
      this.skuItems.put(skuid, new CartGoodsAttribute(extra));
      return this;
    }

    public Builder addSkuExtraWithCount(final long skuid, final String extras, int count) {
      this.skuItems.put(skuid, new CartGoodsAttribute(extras, count));
      return this;
    }

    public Builder putExtra(String key, Object value) {
      // A repeated key overwrites the earlier value.
      this.extras.put(key, value);
      return this;
    }

    public CartRequest build() {
      // TextUtils.isEmpty is true for both null and "". For example, a builder that only had
      // addGoods called yields type INCREASE, while an explicitly set type is kept.
      if (TextUtils.isEmpty(cartInfo.getType())) {
        cartInfo.setType("INCREASE");
      }
      // The builder's own option and collections are handed over. Builder calls made after build,
      // and any second build, change the same objects the first request holds.
      return new CartRequest(cartId, cartInfo, goodsItems, skuItems, scene, entrance, extras);
    }
  }
}
