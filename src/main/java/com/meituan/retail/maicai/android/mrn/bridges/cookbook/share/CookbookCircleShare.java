/*
 * Describes a 375 by 667dp poster for sharing a cookbook to a friend circle: logo, title, cookbook
 * picture, an optional row of three goods tiles, and a QR code. The constructor chooses the goods
 * and converts all sizes to pixels. bindView finds the views that prepareBitmaps later fills, so
 * it must run first. getImageUrls lists the images to load, and prepareBitmaps looks each one up
 * by the same URL in the map it receives.
 */
package com.meituan.retail.maicai.android.mrn.bridges.cookbook.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.mrn.MrnResources;
import com.meituan.retail.android.share.ShareTemplate;
import com.meituan.retail.c.android.utils.BitmapFileUtils;
import com.meituan.retail.c.android.utils.BitmapUtils;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.DisplayUtils;
import com.meituan.retail.c.android.utils.Styles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CookbookCircleShare implements ShareTemplate {
    private LinearLayout goodsPanel;
    private ImageView logoView;
    private TextView cookbookNameView;
    private TextView buyNowView;
    private ImageView cookbookImageView;
    private ImageView qrCodeView;
    private int cookbookImageWidth;
    private int cookbookImageHeightMajor;
    private int cookbookImageHeightMinor;
    private int qrCodeSize;
    private int cardWidth;
    private int cardHeight;
    private String title;
    private String logoUrl;
    private String qrCodeUrl;
    private String cookbookImageUrl;
    private List<GoodsItem> goodsItems;
    /**
     * Number of leading entries in goodsItems taken from the major list, at most 3; tiles at a
     * lower index get the major label.
     */
    private int majorGoodsCount = 0;

    /**
     * @param context        上下文
     * @param cookbookName   食谱名称
     * @param cookbookPicUrl 食谱图片
     * @param majorGoods     实际上的主要食材
     * @param minorGoods     实际上的主要辅材
     * @param qrCodeUrl      二维码内容
     */
    public CookbookCircleShare(Context context, String logoUrl, String cookbookName, String cookbookPicUrl, List<GoodsItem> majorGoods, List<GoodsItem> minorGoods, String qrCodeUrl) {
        this.logoUrl = logoUrl;
        // The title is the string resource formatted with the cookbook name; prepareBitmaps
        // refuses to render when it is empty.
        title = context.getString(MrnResources.string.maicai_mrn_cookbook_select_name, cookbookName);
        cookbookImageUrl = cookbookPicUrl;
        this.qrCodeUrl = qrCodeUrl;
        goodsItems = new ArrayList<>();
        int majorGoodsSize = CollectionUtils.size(majorGoods);
        //只有当主食材数量大于0并且总商品数量不少于3时，才展示商品信息
        if (majorGoodsSize > 0 && (majorGoodsSize + CollectionUtils.size(minorGoods)) >= 3) {
            //统计主要食材数量
            majorGoodsCount = majorGoodsSize > 3 ? 3 : majorGoodsSize;
            //将主食材和辅食材合并,取前三个
            if (!CollectionUtils.isEmpty(minorGoods)) {
                // addAll appends to the caller's own major list, so the caller sees the longer
                // list afterwards.
                majorGoods.addAll(minorGoods);
            }
            // The guard above ensures at least three entries. Example: 2 major and 4 minor give a
            // merged list of 6; the tiles are two major items then one minor, and majorGoodsCount
            // is 2. With 5 major items, all three tiles are major.
            for (int i = 0; i < 3; i++) {
                goodsItems.add(majorGoods.get(i));
            }
        }
        // All sizes are turned into pixels here once; the 214dp image height is used when three
        // goods are shown, and the taller 324dp height when the goods panel is hidden.
        cardWidth = DisplayUtils.dp2px(context, 375);
        cardHeight = DisplayUtils.dp2px(context, 667);
        cookbookImageWidth = DisplayUtils.dp2px(context, 260);
        cookbookImageHeightMajor = DisplayUtils.dp2px(context, 214);
        cookbookImageHeightMinor = DisplayUtils.dp2px(context, 324);
        qrCodeSize = DisplayUtils.dp2px(context, 85);
    }

    @Override
    public int getLayoutRes() {
        return MrnResources.layout.maicai_mrn_cookbook_share_circle_layout;
    }

    @Override
    public void bindView(View root) {
        //noinspection ConstantConditions
        logoView = root.findViewById(MrnResources.id.share_circle_logo);
        //noinspection ConstantConditions
        cookbookNameView = root.findViewById(MrnResources.id.share_circle_cookbook_name);
        //noinspection ConstantConditions
        cookbookImageView = root.findViewById(MrnResources.id.share_circle_cookbook_img);
        //noinspection ConstantConditions
        goodsPanel = root.findViewById(MrnResources.id.share_circle_goods_panel);
        //noinspection ConstantConditions
        qrCodeView = root.findViewById(MrnResources.id.share_circle_qrcode);
        //noinspection ConstantConditions
        buyNowView = root.findViewById(MrnResources.id.share_circle_buy_now);
        cookbookNameView.getPaint().setFakeBoldText(true);
        buyNowView.getPaint().setFakeBoldText(true);
    }

    @Override
    public List<String> getImageUrls() {
        // Order is logo, cookbook picture, then one picture per goods item; with no goods only two
        // URLs are returned.
        List<String> result = new ArrayList<>();
        result.add(logoUrl);
        result.add(cookbookImageUrl);
        for (GoodsItem goodsItem : goodsItems) {
            result.add(goodsItem.picUrl);
        }
        return result;
    }

    @Override
    public boolean prepareBitmaps(final Map<String, Bitmap> bitmaps) {
        // An empty title stops the render before any view is touched.
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        //设置logo
        logoView.setImageBitmap(bitmaps.get(logoUrl));
        //设置食谱标题
        cookbookNameView.setText(title);
        //设置食谱图片
        ViewGroup.LayoutParams cookbookImageParams = cookbookImageView.getLayoutParams();
        cookbookImageParams.width = cookbookImageWidth;
        // goodsItems holds either 0 or 3 entries, so the image height depends only on whether the
        // goods panel is shown.
        cookbookImageParams.height = CollectionUtils.size(goodsItems) == 3 ? cookbookImageHeightMajor : cookbookImageHeightMinor;
        cookbookImageView.setLayoutParams(cookbookImageParams);
        // The rounded drawable is made at the same width and height as the layout params, with 8
        // as the radius argument.
        cookbookImageView.setImageDrawable(BitmapUtils.createRoundedDrawable(bitmaps.get(cookbookImageUrl), cookbookImageParams.width, cookbookImageParams.height, 8));
        //设置推荐商品
        if (CollectionUtils.size(goodsItems) != 3) {
            goodsPanel.setVisibility(View.GONE);
        } else {
            goodsPanel.setVisibility(View.VISIBLE);
            // Each tile uses the application context, and i < majorGoodsCount sets its label: with
            // a count of 2, tiles 0 and 1 are major and tile 2 is minor.
            for (int i = 0; i < CollectionUtils.size(goodsItems); i++) {
                GoodsItem item = goodsItems.get(i);
                CircleGoodsItemView view = new CircleGoodsItemView(AppDelegate.getAppContext());
                view.bindData(bitmaps.get(item.picUrl), i < majorGoodsCount, Styles.getText(item.sellPrice), Styles.getText(item.dashPrice));
                goodsPanel.addView(view);
            }
        }
        //设置二维码
        Bitmap qrCodeBitmap = com.meituan.retail.common.scanner.CodeEncoder.encodeAsBitmap(qrCodeUrl, BarcodeFormat.QR_CODE, qrCodeSize, qrCodeSize, true);
        if (qrCodeBitmap == null) {
            return false;
        }
        qrCodeView.setImageBitmap(qrCodeBitmap);
        return true;
    }

    @Override
    public String getFileName() {
        // Each call builds a new path and ensures its directory exists.
        return createImagePath();
    }

    @Override
    public int getWidth() {
        return cardWidth;
    }

    @Override
    public int getHeight() {
        return cardHeight;
    }

    /**
     * Returns a path relative to the directory managed by BitmapFileUtils, named from the value of
     * com.meituan.android.time.c.a() with a .jpg suffix.
     */
    public String createImagePath() {
        final String SHOPPING_CART_DIR = "cookbook_share_circle";
        BitmapFileUtils.createDir(SHOPPING_CART_DIR);
        return SHOPPING_CART_DIR + File.separator + com.meituan.android.time.c.a() + ".jpg";
    }
}
