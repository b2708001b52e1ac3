/*
 * Turns a GoodsDetailRequest into a relative route string for the goods detail page and passes it,
 * with the given context, to Navigator.open. The query always carries poi_id, selected_sku_id,
 * tCategory_id and type_id. It adds app_trace, strategy and refer_page_module only when they are
 * not blank. The EXTRA_ constants are public key names for callers.
 */
package com.meituan.retail.common.android.widget.goodsitem.internal;

import android.content.Context;
import android.support.annotation.Keep;

import com.meituan.retail.c.android.utils.Navigator;
import com.meituan.retail.c.android.utils.StringUtils;

@Keep
public final class GoodsDetailOpener {

    public static final String EXTRA_POI_ID = "extra_poi_id";
    public static final String EXTRA_SKU_ID = "extra_sku_id";

    public static final String EXTRA_REQUEST_ID = "extra_request_id";

    public static final String EXTRA_REFER_PM = "extra_refer_page_module";

    public static final String EXTRA_STRATEGY = "extra_strategy";
    public static final String EXTRA_ROUTER_FROM_ROOT = "extra_router_from_root";
    public static final String EXTRA_THIRD_CATEGORY_ID = "extra_third_category_id";
    public static final String EXTRA_TYPE_ID = "extra_type_id";

    private GoodsDetailOpener() {
    }


    public static void openGoodsDetail(Context context, GoodsDetailRequest request) {
        // A null context or request just returns, and nothing is opened.
        if (context == null || request == null) {
            return;
        }
        // Both ids are always present, e.g. poi 5 and sku 9 start the route as
        // "/detail?poi_id=5&selected_sku_id=9".
        StringBuilder url = new StringBuilder()
                .append("/detail")
                .append("?")
                .append("poi_id")
                .append("=")
                .append(request.getPoiId())
                .append("&")
                .append("selected_sku_id")
                .append("=")
                .append(request.getSkuId());

        String appTrace = request.getAppTrace();
        // Values for which StringUtils.isBlank returns true are left out, while the two numeric
        // parameters below are always sent.
        if (!StringUtils.isBlank(appTrace)) {
            url.append("&").append("app_trace").append("=").append(appTrace);
        }
        String strategy = request.getStrategy();
        if (!StringUtils.isBlank(strategy)) {
            url.append("&").append("strategy").append("=").append(strategy);
        }
        String referPageModule = request.getReferPageModule();
        if (!StringUtils.isBlank(referPageModule)) {
            url.append("&").append("refer_page_module").append("=").append(referPageModule);
        }
        // With builder defaults both carry -1; a request made from poi 5 and sku 9 alone yields
        // "/detail?poi_id=5&selected_sku_id=9&tCategory_id=-1&type_id=-1".
        url.append("&").append("tCategory_id").append("=").append(request.getThirdCategoryId());
        url.append("&").append("type_id").append("=").append(request.getTypeId());

        Navigator.open(context, url.toString());
    }

    @Keep
    public static void showDevGoodsDetail(Context context, long poiId, long skuId) {
        // Only the two ids are given, so every optional field keeps its builder default.
        GoodsDetailRequest request = GoodsDetailRequest.newBuilder(poiId, skuId).build();
        GoodsDetailOpener.openGoodsDetail(context, request);
    }
}
