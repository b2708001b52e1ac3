/*
 * Carries the options for a cart add: type, source, tag, promotion id, goods attributes, a
 * callback and an entry point named from. Setters return this for chaining, except setCallback.
 * The static helpers accept a null option: build substitutes a new one, and each equal helper
 * returns false for null and otherwise compares one field using TextUtils.equals.
 */
package com.meituan.retail.c.android.model.cart;

import android.text.TextUtils;

import com.meituan.retail.sdk.android.spi.trade.shoppingcart.ICartManager;

import java.util.ArrayList;
import java.util.List;

public class CartOption {

    /**
     * Package-private, as is source, so code in the same package can set them directly.
     */
    String type;

    String source; // 购物车添加来源
    /**
     * Defaults to "none", so equalTag(opt, "none") is true for a fresh option.
     */
    private String tag = "none";
    private Long promotionId;
    private List<CartGoodsAttribute> goodsAttributes;
    private ICartManager.Callback callback;
    private String from;    // 添加商品的入口
    
    public static CartOption build(CartOption opt) {
        if (opt == null) {
            opt = new CartOption();
        }
        return opt;
    }
    
    /**
     * TextUtils.equals treats two nulls as equal, so a null name matches an option whose type is
     * unset.
     */
    public static boolean equalOpt(CartOption opt, String name) {
        if (opt == null) {
            return false;
        }
        return TextUtils.equals(name, opt.getType());
    }
    
    /**
     * Whatever the parameter is called, this compares it against tag.
     */
    public static boolean equalTag(CartOption opt, String source) {
        if (opt == null) {
            return false;
        }
        return TextUtils.equals(source, opt.getTag());
    }
    
    /**
     * Compares against source, not the from field.
     */
    public static boolean equalFrom(CartOption opt, String from) {
        if (opt == null) {
            return false;
        }
        return TextUtils.equals(from, opt.getSource());
    }
    
    public String getType() {
        return type;
    }
    
    public CartOption setType(String type) {
        this.type = type;
        return this;
    }
    
    public CartOption setFrom(String from) {
        this.from = from;
        return this;
    }
    
    public String getFrom() {
        return from;
    }
    
    public String getTag() {
        return tag;
    }
    
    public CartOption setTag(String tag) {
        this.tag = tag;
        return this;
    }
    
    /**
     * Returns void, so it cannot sit inside a setter chain.
     */
    public void setCallback(ICartManager.Callback callback) {
        this.callback = callback;
    }
    
    public ICartManager.Callback getCallback() {
        return callback;
    }

    public String getSource() {
        return source;
    }

    public CartOption setSource(String source) {
        this.source = source;
        return this;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public CartOption setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
        return this;
    }

    public List<CartGoodsAttribute> getGoodsAttributes() {
        return goodsAttributes;
    }

    /**
     * Keeps the caller's list object, so later changes to it show here and addGoodsAttribute
     * appends into it.
     */
    public CartOption setGoodsAttributes(List<CartGoodsAttribute> goodsAttributes) {
        this.goodsAttributes = goodsAttributes;
        return this;
    }

    /**
     * A null attribute is skipped and the option comes back unchanged; the list is created on
     * first add.
     */
    public CartOption addGoodsAttribute(CartGoodsAttribute attr) {
        if (attr == null) {
            return this;
        }

        if (goodsAttributes == null) {
            goodsAttributes = new ArrayList<>();
        }
        goodsAttributes.add(attr);
        return this;
    }
    
    /**
     * Leaves out from and callback.
     */
    @Override
    public String toString() {
        return "CartOpt{"
                       + "type='" + type + '\''
                       + ", source='" + source + '\''
                       + ", tag='" + tag + '\''
                       + ", promotionId=" + promotionId
                       + ", goodsAttributes=" + goodsAttributes
                       + '}';
    }
}
