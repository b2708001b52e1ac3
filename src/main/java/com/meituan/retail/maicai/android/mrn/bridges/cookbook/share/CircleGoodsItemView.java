/*
 * Builds one goods tile for the share poster: a rounded product image, a major or minor ingredient
 * label, a bold price split into currency sign and number, and a struck-through original price.
 * The constructor inflates the layout into this view and caches its children; bindData then fills
 * them. CookbookCircleShare creates one tile per goods item and adds it to its panel.
 */
package com.meituan.retail.maicai.android.mrn.bridges.cookbook.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.retail.c.android.mrn.MrnResources;
import com.meituan.retail.c.android.utils.BitmapUtils;
import com.meituan.retail.c.android.utils.DisplayUtils;

public class CircleGoodsItemView extends ConstraintLayout {
    private ImageView goodsImage;
    private TextView goodsStatus;
    private TextView priceUnit;
    private TextView price;
    private TextView dashPrice;
    /**
     * Pixel size for both the width and height of the rounded image, converted from 80dp once at
     * construction.
     */
    private int imageSize;

    public CircleGoodsItemView(Context context) {
        this(context, null);
    }

    public CircleGoodsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleGoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with this view as parent, so the findViewById calls below can
        // find its children on this view.
        inflate(context, MrnResources.layout.maicai_mrn_cookbook_view_share_circle_goods_item, this);
        // Fixed width of 90dp converted to pixels; the height follows the content.
        setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dp2px(context, 90), ViewGroup.LayoutParams.WRAP_CONTENT));
        //noinspection ConstantConditions
        goodsImage = findViewById(MrnResources.id.goods_img);
        //noinspection ConstantConditions
        goodsStatus = findViewById(MrnResources.id.goods_status);
        //noinspection ConstantConditions
        priceUnit = findViewById(MrnResources.id.goods_price_unit);
        //noinspection ConstantConditions
        price = findViewById(MrnResources.id.goods_price);
        //noinspection ConstantConditions
        dashPrice = findViewById(MrnResources.id.goods_dash_price);
        // Fake bold thickens the glyphs through the paint, so no bold typeface is needed.
        priceUnit.getPaint().setFakeBoldText(true);
        price.getPaint().setFakeBoldText(true);
        // The strike-through flag is ORed in so the paint flags already set are kept.
        dashPrice.setPaintFlags(dashPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        imageSize = DisplayUtils.dp2px(context, 80);
    }

    /**
     * 设置数据
     *
     * @param image       商品图片
     * @param isMajor     是否是主料
     * @param sellPrice   售卖价格
     * @param originPrice 划线价
     */
    public void bindData(final Bitmap image, final boolean isMajor, final String sellPrice, final String originPrice) {
        // The bitmap is drawn rounded at imageSize by imageSize, with 7 as the radius argument.
        goodsImage.setImageDrawable(BitmapUtils.createRoundedDrawable(image, imageSize, imageSize, 7));
        // isMajor picks one of two background, text color and label resources, so the three always
        // match each other.
        goodsStatus.setBackground(getResources().getDrawable(isMajor ? MrnResources.drawable.maicai_mrn_cookbook_bg_circle_goods_major : MrnResources.drawable.maicai_mrn_cookbook_bg_circle_goods_minor));
        goodsStatus.setTextColor(getResources().getColor(isMajor ? MrnResources.color.maicai_mrn_cookbook_share_circle_major_goods_text : MrnResources.color.maicai_mrn_cookbook_share_circle_minor_goods_text));
        goodsStatus.setText(getResources().getString(isMajor ? MrnResources.string.maicai_mrn_cookbook_major_material : MrnResources.string.maicai_mrn_cookbook_minor_material));
        // With a null sellPrice only the image and label are set; the price views and the
        // struck-through price are left as they were.
        if (sellPrice == null) {
            return;
        }
        // Both the half-width and full-width yen signs are split off: "¥12.8" puts "¥" in the unit
        // view and "12.8" in the price view. Any other string goes whole into the price view and
        // the unit view is left untouched.
        if (sellPrice.startsWith("¥") || sellPrice.startsWith("￥")) {
            priceUnit.setText(sellPrice.substring(0, 1));
            price.setText(sellPrice.substring(1));
        } else {
            price.setText(sellPrice);
        }
        dashPrice.setText(originPrice);
        // The struck-through price is hidden when there is no original price, or when either string
        // is longer than 5 characters, sign included. For example, "¥12.80" is 6 characters, so it
        // is hidden.
        dashPrice.setVisibility((originPrice == null || sellPrice.length() > 5 || originPrice.length() > 5) ? GONE : VISIBLE);
    }
}
