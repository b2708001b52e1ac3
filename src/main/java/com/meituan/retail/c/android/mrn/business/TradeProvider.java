package com.meituan.retail.c.android.mrn.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.meituan.grocery.tide.R;
import com.meituan.retail.c.android.model.goods.CartItem;
import com.meituan.retail.c.android.ui.detail.floating.selection.SkuSpecChoices;
import com.meituan.retail.client.android.app.AppStatusMonitor;
import com.meituan.retail.common.android.spi.trade.IBaseCart;
import com.meituan.retail.common.android.spi.trade.ITradeProvider;
import com.meituan.retail.sdk.android.spi.trade.goods.GoodsSpecsCallback;
import com.meituan.retail.sdk.android.spi.trade.goods.ISelectGoodsSpecsProvider;
import com.meituan.retail.sdk.android.spi.trade.shoppingcart.ICartManager;

import java.util.Collections;

/**
 * The trade services the app's pages find through ServiceLoader (META-INF/services): the cart,
 * the pay-amount question dialog and the goods specification panel.
 */
public class TradeProvider implements ITradeProvider, ISelectGoodsSpecsProvider {

    @Override
    public IBaseCart getCart(int cartType, long poiId) {
        return () -> ShoppingCartManager.getInstance().refresh(cartType);
    }

    @Override
    public ICartManager getCartManage() {
        return ShoppingCartManager.getInstance();
    }

    /**
     * Tells what the amount (in yuan) of the order is and how it is paid.
     */
    @Override
    public void showQuestionDialog(FragmentActivity fa, long amount, boolean isEpay) {
        new AlertDialog.Builder(fa)
                .setTitle(R.string.maicai_trade_question_title)
                .setMessage(fa.getString(isEpay ? R.string.maicai_trade_question_epay
                        : R.string.maicai_trade_question_amount, amount))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Lists the item's specifications on the current page; the one chosen goes back as the item's
     * selected specification.
     */
    @Override
    public void showSelectGoodsSpecs(@NonNull CartItem sku, @Nullable GoodsSpecsCallback goodsSpecsCallback,
            int goodsInfoRequestDataSource) {
        Activity activity = AppStatusMonitor.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        int size = sku.selectedSkuSpecList == null ? 0 : sku.selectedSkuSpecList.size();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = sku.selectedSkuSpecList.get(i).attrValue;
        }
        final int[] chosen = {0};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.maicai_trade_select_specs)
                .setSingleChoiceItems(names, 0, (dialog, which) -> chosen[0] = which)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (size > 0) {
                        SkuSpecChoices choice = sku.selectedSkuSpecList.get(chosen[0]);
                        sku.selectedSkuSpecList = Collections.singletonList(choice);
                    }
                    if (goodsSpecsCallback != null) {
                        goodsSpecsCallback.onCallback(sku);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
